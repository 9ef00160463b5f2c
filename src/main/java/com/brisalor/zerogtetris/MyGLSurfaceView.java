/*
 * GL view that requests an OpenGL ES 2 context with a custom config chooser and translucent
 * surface, installs a World renderer that draws only when a frame is requested, and hands every
 * touch event to that renderer.
 */
package com.brisalor.zerogtetris;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

public class MyGLSurfaceView extends GLSurfaceView {
    private final MyGLRenderer renderer;

    public MyGLSurfaceView(Context context) {
        super(context);

        setEGLContextClientVersion(2);

        setEGLConfigChooser(new MyConfigChooser());

        getHolder().setFormat(PixelFormat.TRANSLUCENT);

        renderer = new World();
        setRenderer(renderer);

        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public MyGLRenderer getRenderer() {
        return renderer;
    }

    public boolean onTouchEvent(MotionEvent e) {
        renderer.onTouchEvent(e);
        return true;
    }
}
