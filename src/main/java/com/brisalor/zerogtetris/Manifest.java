/*
 * Holds a permission name as a string constant for other code to reference.
 */
package com.brisalor.zerogtetris;

public final class Manifest {
    public final static class permission {
        public final static String C2D_MESSAGE = "com.example.zerogtetris.permission.C2D_MESSAGE";
    }
}
