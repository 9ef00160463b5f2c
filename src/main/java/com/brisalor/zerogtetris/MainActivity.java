package com.brisalor.zerogtetris;

import android.app.Activity;
import android.os.Bundle;

/**
 * The launcher activity: the whole game lives in one MyGLSurfaceView.
 */
public class MainActivity extends Activity {
    MyGLSurfaceView surfaceView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Util.setContext(this);
        surfaceView = new MyGLSurfaceView(this);
        Util.setSurfaceView(surfaceView);
        setContentView(surfaceView);
    }

    /**
     * The press is handled on the GL thread, in the next frame.
     */
    @Override
    public void onBackPressed() {
        surfaceView.getRenderer().incBackPending();
    }

    @Override
    protected void onPause() {
        super.onPause();
        surfaceView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        surfaceView.onResume();
    }
}
