/*
 * Static cache of Programs keyed by basename; addProgram rebuilds and replaces any entry of that
 * name, and clear only empties the map.
 */
package com.brisalor.zerogtetris;

import java.util.HashMap;

public class ProgramManager {
    static HashMap<String, Program> programs = new HashMap<>();

    public static void addProgram(String name) {
        programs.put(name, new Program(name));
    }

    public static Program getProgram(String name) {
        return programs.get(name);
    }

    public static void clear() {
        programs.clear();
    }
}
