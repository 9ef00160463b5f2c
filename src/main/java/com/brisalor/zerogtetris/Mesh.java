/*
 * Holds a drawable object's colour, position, axis-angle rotation and scale, and bakes them into a
 * 16-float column-major model matrix for android.opengl.Matrix and GLES. The position, rotation
 * and scale setters change their part and then call computeModelMatrix. setColor and setTransform
 * do not recompute, so a stored transform takes effect only at the next recompute. Subclasses
 * supply draw and restore.
 */
package com.brisalor.zerogtetris;

import android.opengl.Matrix;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Matrix4f;
import javax.vecmath.Point3f;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;
import javax.vecmath.Vector4f;

public abstract class Mesh implements Drawable {
    /**
     * Column-major layout: the element at row r and column c sits at index c*4+r, the order
     * android.opengl.Matrix and GLES matrix uniforms expect.
     */
    float[] modelMatrix;

    int color;
    Point3f position;
    AxisAngle4f rotation;
    Vector3f scale;

    Matrix4f transform;

    /**
     * The position and scale objects are kept by reference, so later setPosition and setScale
     * calls write into the caller's objects. rotation.w goes through Util.toRadians to become the
     * axis-angle's angle, and x, y, z are the axis.
     */
    public Mesh(int color, Point3f position, Vector4f rotation, Vector3f scale) {
        this.modelMatrix = new float[16];
        this.color = color;
        this.position = position;
        this.scale = scale;

        float angle = Util.toRadians(rotation.w);
        this.rotation = new AxisAngle4f(rotation.x, rotation.y, rotation.z, angle);

        computeModelMatrix();
    }

    public void computeModelMatrix() {
        // A set transform replaces position and rotation entirely. Its row i, column j moves to
        // index j*4+i, which transposes vecmath's row-major fields into column order; scale is
        // still applied below.
        if (transform != null) {
            for (int i = 0; i < 4; i++) {
                for (int j = 0; j < 4; j++) {
                    modelMatrix[j * 4 + i] = transform.getElement(i, j);
                }
            }
        }
        else {
            // Converts the axis-angle to a quaternion and builds rotation plus translation with a
            // uniform scale of 1, so the translation lands in m03, m13 and m23.
            Quat4f rot = new Quat4f();
            Vector3f pos = new Vector3f(position);
            Matrix4f matrix = new Matrix4f();
            rot.set(rotation);
            matrix.set(rot, pos, 1f);
            // Each mRC goes to index C*4+R, the same layout as the transform branch.
            modelMatrix[0] = matrix.m00; modelMatrix[4] = matrix.m01; modelMatrix[8] = matrix.m02; modelMatrix[12] = matrix.m03;
            modelMatrix[1] = matrix.m10; modelMatrix[5] = matrix.m11; modelMatrix[9] = matrix.m12; modelMatrix[13] = matrix.m13;
            modelMatrix[2] = matrix.m20; modelMatrix[6] = matrix.m21; modelMatrix[10] = matrix.m22; modelMatrix[14] = matrix.m23;
            modelMatrix[3] = matrix.m30; modelMatrix[7] = matrix.m31; modelMatrix[11] = matrix.m32; modelMatrix[15] = matrix.m33;
        }

        // scaleM multiplies on the right, so vertices are scaled in the mesh's own axes before
        // rotation and translation; scale (2,1,1) stretches along the local x axis.
        Matrix.scaleM(modelMatrix, 0, scale.x, scale.y, scale.z);
    }

    /**
     * The base version returns -1 for every line.
     */
    public float collisionDistance(Line line) {
        return -1;
    }

    public Point3f getPosition() {
        return position;
    }

    public void setPosition(Point3f position) {
        this.position.set(position);
        computeModelMatrix();
    }

    /**
     * Degrees become radians as in the constructor, and the existing rotation object is
     * overwritten in place.
     */
    public void setRotation(Vector4f r) {
        float angle = Util.toRadians(r.w);
        rotation.set(r.x, r.y, r.z, angle);
        computeModelMatrix();
    }

    public void setScale(Point3f scale) {
        this.scale.set(scale);
        computeModelMatrix();
    }

    public void setPosition(float x, float y, float z) {
        position.set(x, y, z);
        computeModelMatrix();
    }

    public void setScale(float x, float y, float z) {
        scale.set(x, y, z);
        computeModelMatrix();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Only stores the matrix. Any position, rotation or scale setter, or a direct
     * computeModelMatrix call, applies it. Passing null returns to the position and rotation mode
     * at the next recompute.
     */
    public void setTransform(Matrix4f transform) {
        this.transform = transform;
    }

    public abstract void draw(float[] projection, float[] view);
    public abstract void restore();
}
