/*
 * Base class for meshes drawn as line segments with the "wireframe" shader program. Subclasses
 * supply a flat array of xyz vertices, where each consecutive pair forms one segment. restore
 * fetches the program, createVertices takes the subclass's vertices and createBuffers uploads them
 * to a GL buffer. These must run, with a current GL context, before draw. draw combines the
 * projection, view and inherited model matrices and draws the segments in one flat color.
 */
package com.brisalor.zerogtetris;

import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.Matrix;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4f;

public abstract class WireframeMesh extends Mesh {
    abstract public float[] getVertices();

    Program program;
    float[] vertices;
    IntBuffer vbos;

    float[] mvpMatrix = new float[16];
    float[] mvMatrix = new float[16];

    public WireframeMesh(int color, Point3f position, Vector4f rotation, Vector3f scale) {
        super(color, position, rotation, scale);
    }

    public void restore() {
        program = ProgramManager.getProgram("wireframe");
    }

    public void createVertices() {
        vertices = getVertices();
    }

    public void createBuffers() {
        FloatBuffer verticesBuffer = Util.arrayToFloatBuffer(vertices);

        vbos = IntBuffer.allocate(1);

        GLES20.glGenBuffers(1, vbos);

        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbos.get(0));
        // The size is in bytes, 4 per float, matching the direct buffer from
        // Util.arrayToFloatBuffer.
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER, vertices.length * 4, verticesBuffer,
                            GLES20.GL_STATIC_DRAW);
    }

    public void draw(float[] pMatrix, float[] vMatrix) {
        int position_handle = GLES20.glGetAttribLocation(program.getObject(), "position");
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, vbos.get(0));
        GLES20.glVertexAttribPointer(position_handle, 3, GLES20.GL_FLOAT, false, 0, 0);
        GLES20.glEnableVertexAttribArray(position_handle);

        GLES20.glUseProgram(program.getObject());

        // Builds projection * view * model in two steps; the order matters because matrix
        // multiplication does not commute.
        Matrix.multiplyMM(mvMatrix, 0, vMatrix, 0, modelMatrix, 0);
        Matrix.multiplyMM(mvpMatrix, 0, pMatrix, 0, mvMatrix, 0);

        int handle = GLES20.glGetUniformLocation(program.getObject(), "mvp_matrix");
        GLES20.glUniformMatrix4fv(handle, 1, false, mvpMatrix, 0);

        handle = GLES20.glGetUniformLocation(program.getObject(), "material_color");
        // Splits the packed ARGB color into channels scaled to 0..1, so an alpha of 255 becomes
        // 1.0.
        GLES20.glUniform4f(handle,
                           Color.red(color) / 255.0f,
                           Color.green(color) / 255.0f,
                           Color.blue(color) / 255.0f,
                           Color.alpha(color) / 255.0f);

        // The vertex count is floats / 3: 36 floats give 12 vertices and 6 segments.
        GLES20.glDrawArrays(GLES20.GL_LINES, 0, vertices.length / 3);
    }
}
