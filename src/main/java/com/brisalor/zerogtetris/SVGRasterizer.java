/*
 * Loads SVG documents from raw resources, renders them to bitmaps and reads named rectangles out
 * of them as layout regions. The two sizing methods parse the SVG once to derive the missing
 * dimension from the document's aspect ratio. They then pass both sizes to rasterize, which parses
 * the file again and draws it into a new ARGB bitmap. getRegions reads the same file as plain XML,
 * collecting rect elements whose id starts with "region" as boxes in fractions of the view box,
 * and getAbsoluteRegions maps those onto a given frame.
 */
package com.brisalor.zerogtetris;

import android.content.Context;
import android.graphics.Bitmap;

import com.caverock.androidsvg.SVG;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class SVGRasterizer {
    public static Bitmap widthRasterize(String name, float width) {
        float height = 0;

        int resourceId = Util.getResourceId("raw", name);
        try {
            Context context = Util.getContext();
            SVG svg = SVG.getFromResource(context.getResources(), resourceId);
            float aspectRatio = svg.getDocumentWidth() / svg.getDocumentHeight();
            // For a 200×100 document the aspect ratio is 2, so a width of 300 gives a height of
            // 150. If loading throws, height stays 0 and is still passed on.
            height = (1.0f / aspectRatio) * width;
        } catch (Exception e) {}
        
        return rasterize(name, width, height);
    }
    
    public static Bitmap heightRasterize(String name, float height) {
        float width = 0;

        int resourceId = Util.getResourceId("raw", name);
        try {
            Context context = Util.getContext();
            SVG svg = SVG.getFromResource(context.getResources(), resourceId);
            float aspectRatio = svg.getDocumentWidth() / svg.getDocumentHeight();
            // For a 200×100 document and a height of 50, the width is 2 × 50 = 100.
            width = aspectRatio * height;
        } catch (Exception e) {}

        return rasterize(name, width, height);
    }
    
    public static Bitmap rasterize(String name, float width, float height) {
        Bitmap newBM = null;
        int resourceId = Util.getResourceId("raw", name);
        try {
            Context context = Util.getContext();
            SVG svg = SVG.getFromResource(context.getResources(), resourceId);
            // Setting the document size to the target size makes the drawing scale to fill the
            // bitmap; both sizes are truncated to int, so 150.9 becomes 150.
            svg.setDocumentWidth((int)width);
            svg.setDocumentHeight((int)height);
            newBM = Bitmap.createBitmap((int)width, (int)height, Bitmap.Config.ARGB_8888);
            android.graphics.Canvas bmcanvas = new android.graphics.Canvas(newBM);
            svg.renderToCanvas(bmcanvas);
        } catch (Exception e) {}
        
        // Null if an exception is thrown before the bitmap is created.
        return newBM;
    }

    public static ArrayList<Box> getRegions(String name) {
        ArrayList<Box> boxes = new ArrayList<Box>();
        InputStream stream = null;

        try {
            XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserFactory.newPullParser();
            int resourceId = Util.getResourceId("raw", name);
            stream = Util.getContext().getResources().openRawResource(resourceId);
            parser.setInput(stream, null);

            float docWidth = 0;
            float docHeight = 0;
            // -1 marks that no group offset has been read yet; only the first g element sets the
            // offset.
            float offsetX = -1;
            float offsetY = -1;
            
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for non-tag events, but it is only dereferenced under START_TAG.
                String tagName = parser.getName();

                switch (event) {
                case XmlPullParser.START_TAG:
                    if (tagName.equals("svg")) {
                        String viewBox = parser.getAttributeValue(null, "viewBox");
                        // Expects space-separated "min-x min-y width height" and uses only the
                        // third and fourth values; min-x and min-y are not applied.
                        String[] components = viewBox.split(" ");
                        docWidth = Float.parseFloat(components[2]);
                        docHeight = Float.parseFloat(components[3]);
                    } else if (tagName.equals("g")) {
                        if (offsetX == -1) {
                            String transform = parser.getAttributeValue(null, "transform");
                            if (transform != null) {
                                // Strips the ten characters of "translate(" and the closing
                                // parenthesis, then expects the two offsets separated by a comma.
                                transform = transform.substring(10, transform.length() - 1);
                                String[] components = transform.split(",");
                                offsetX = Float.parseFloat(components[0]);
                                offsetY = Float.parseFloat(components[1]);
                            } else {
                                // A first group without a transform means the regions are not
                                // shifted.
                                offsetX = 0;
                                offsetY = 0;
                            }
                        }
                    } else if (tagName.equals("rect")) {
                        String id = parser.getAttributeValue(null, "id");
                        if (id.startsWith("region")) {
                            // Drops the six characters of "region" plus the one character after
                            // it, leaving the name that callers look up.
                            String regionName = id.substring(7);
                            float x = Float.parseFloat(parser.getAttributeValue(null, "x"));
                            float y = Float.parseFloat(parser.getAttributeValue(null, "y"));
                            float w = Float.parseFloat(parser.getAttributeValue(null, "width"));
                            float h = Float.parseFloat(parser.getAttributeValue(null, "height"));
                            
                            x += offsetX;
                            y += offsetY;
                            // Converts the top-left corner into the rect's center, so Box x and y
                            // are centers.
                            x += w / 2.0f;
                            y += h / 2.0f;
                            
                            // Normalizes to fractions of the view box: a rect at x=10, y=20, 40×10
                            // in a 200×100 view box with zero offset gives center (0.15, 0.25) and
                            // size 0.2×0.1.
                            x /= docWidth;
                            y /= docHeight;
                            w /= docWidth;
                            h /= docHeight;
                            
                            Box box = new Box(regionName, x, y, w, h);
                            boxes.add(box);
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                        break;
                }

                event = parser.next();
            }
        } catch (Exception e) { 
            // Any parse failure is logged, and the boxes collected before it are still returned.
            Util.log("svg error");
        } finally {
            try { if (stream != null) stream.close(); } catch (Exception e) {}
        }

        return boxes;
    }
    
    /**
     * Converts each relative region into the frame's coordinates; the returned boxes keep their
     * ids.
     */
    public static ArrayList<Box> getAbsoluteRegions(String name, Box frame) {
        ArrayList<Box> boxes = getRegions(name);
        // One scratch box is reused for every region, so each result is copied field by field back
        // into the region's own box.
        Box absoluteBox = new Box();
        for (int i = 0; i < boxes.size(); i++) {
            Box box = boxes.get(i);
            box.absolute(frame, absoluteBox);
            box.x = absoluteBox.x;
            box.y = absoluteBox.y;
            box.w = absoluteBox.w;
            box.h = absoluteBox.h;
        }
        return boxes;
    }
}
