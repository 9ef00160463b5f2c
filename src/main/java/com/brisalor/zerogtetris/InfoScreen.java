/*
 * Shows a full-screen information picture that is rasterized off the UI thread. loadImage clears
 * the image and starts a Task, and draw shows the loading bitmap until onPostExecute stores the
 * result and asks for a render. Once the picture is shown, a dark frame is drawn around the screen
 * edges, and the 'seen_info' log is sent once per screen object.
 */
package com.brisalor.zerogtetris;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;

class InfoScreen extends Screen {
    Bitmap image;
    Bitmap loading;
    float x, y;
    boolean logged;

    class TaskParams {
        int sw, sh;
    }

    class Task extends AsyncTask<TaskParams, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(TaskParams... params) {
            // The picture is fitted to the screen width when the width/height ratio is below 2.08
            // and to the height otherwise; a 1920x1080 screen gives 1.78, so it is fitted to width
            // 1920.
            int w = params[0].sw;
            int h = params[0].sh;

            Bitmap b;

            float ratio = (float)w / h;
            if (ratio < 2.08) {
                b = SVGRasterizer.widthRasterize("info", w);
            }
            else {
                b = SVGRasterizer.heightRasterize("info", h);
            }

            return b;
        }

        /**
         * AsyncTask runs this on the UI thread, so the image field is set there before the render
         * is requested.
         */
        protected void onPostExecute(Bitmap b) {
            InfoScreen.this.image = b;
            Util.render();
        }
    }

    public InfoScreen(World world) {
        super(world);

        int h = Util.getScreenHeight();

        this.image = null;
        this.loading = SVGRasterizer.heightRasterize("loading", h);
        this.logged = false;
    }

    /**
     * This is the only place where x and y are set, to the center of the given width and height.
     */
    public void loadImage(int width, int height) {
        this.image = null;
        this.x = width / 2;
        this.y = height / 2;

        TaskParams params = new TaskParams();
        params.sw = width;
        params.sh = height;

        new Task().execute(params);
    }

    public void draw() {
        this.canvas.clear();

        if (this.image == null) {
            this.canvas.drawImage(this.loading, this.x, this.y);
        }
        else {
            if (!logged) {
                logged = true;
                Util.fireLog("seen_info");
            }
            this.canvas.drawImage(this.image, this.x, this.y);

            float screenW = Util.getScreenWidth();
            float screenH = Util.getScreenHeight();
            // Four 20-pixel lines, centered 5 pixels in from each edge, form the frame.
            float padding = 5;

            int color = Color.argb(255, 50, 50, 50);
            float size = 20;
            this.canvas.drawLine(color, padding, 0,
                                 padding, screenH, size);
            this.canvas.drawLine(color, screenW - padding, 0,
                                 screenW - padding, screenH, size);
            this.canvas.drawLine(color, 0, padding,
                                 screenW, padding, size);
            this.canvas.drawLine(color, 0, screenH - padding,
                                 screenW, screenH - padding, size);
        }
    }
}
