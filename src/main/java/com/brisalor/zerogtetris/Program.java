/*
 * Builds a GLES 2.0 shader program from two sources, basename plus "_vert" and "_frag", read
 * through Util.slurp. Compile and link failures are only logged with the GL info log, and the
 * program handle is kept either way. checkError drains and logs every queued GL error. All calls
 * need a thread with a current GL context.
 */
package com.brisalor.zerogtetris;

import android.opengl.GLES20;

public class Program {
    int object;

    public static void checkError() {
        // glGetError returns one flag per call and several may be set, so it is called until it
        // returns GL_NO_ERROR.
        while (true) {
            int ret = GLES20.glGetError();

            if (ret == GLES20.GL_NO_ERROR) {
                return;
            }

            switch (ret) {
                case GLES20.GL_INVALID_ENUM:
                    Util.log("OpenGL Error: INVALID_ENUM");
                    break;
                case GLES20.GL_INVALID_VALUE:
                    Util.log("OpenGL Error: INVALID_VALUE");
                    break;
                case GLES20.GL_INVALID_OPERATION:
                    Util.log("OpenGL Error: INVALID_OPERATION");
                    break;
                case GLES20.GL_INVALID_FRAMEBUFFER_OPERATION:
                    Util.log("OpenGL Error: GL_INVALID_FRAMEBUFFER_OPERATION");
                    break;
                case GLES20.GL_OUT_OF_MEMORY:
                    Util.log("OpenGL Error: OUT_OF_MEMORY");
                    break;
                default:
                    Util.log("OpenGL Error: OTHER");
                    break;
            }
        }
    }

    public static void checkShader(int shader) {
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);

        // Only a failed compile logs; the shader is still returned and attached.
        if (status[0] != GLES20.GL_TRUE) {
            Util.log(GLES20.glGetShaderInfoLog(shader));
        }
    }

    public static void checkProgram(int program) {
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);

        if (status[0] != GLES20.GL_TRUE) {
            Util.log(GLES20.glGetProgramInfoLog(program));
        }
    }

    public static int loadShader(int type, String filename) {
        int shader = GLES20.glCreateShader(type);

        String source = Util.slurp(filename);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);

        checkShader(shader);

        return shader;
    }

    /**
     * The vertex shader loads before the fragment shader, then both attach to a new program that
     * is linked and checked. Its handle is kept whether or not the link succeeds.
     */
    public Program(String basename) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, basename + "_vert");
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, basename + "_frag");

        object = GLES20.glCreateProgram();
        GLES20.glAttachShader(object, vertexShader);
        GLES20.glAttachShader(object, fragmentShader);
        GLES20.glLinkProgram(object);

        checkProgram(object);
    }

    public int getObject() {
        return object;
    }
}
