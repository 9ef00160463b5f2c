/*
 * Static helpers shared across the game: Android services, GL buffer setup, small math for points,
 * vectors and ranges, preference storage, device info and raw-resource reading. Most of it runs on
 * static state set once at startup. setContext must run before anything that uses the context, the
 * analytics instance or the vibrator. setSurfaceView must run before render or startRedrawing.
 * startRedrawing and stopRedrawing share the redraw flag with a background thread that keeps
 * requesting frames while the flag is set.
 */
package com.brisalor.zerogtetris;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.opengl.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.vecmath.Point2f;
import javax.vecmath.Point3f;
import javax.vecmath.Vector3f;

public class Util {
    private static final boolean debug = false;
    private static FirebaseAnalytics analytics;
    /**
     * Set by setContext. The preference helpers and quit cast it to Activity, so it must be the
     * running Activity for those calls to work.
     */
    private static Context context;
    private static MyGLSurfaceView surfaceView;

    private static int screenWidth;
    private static int screenHeight;
    private static Vibrator vibrator;
    private static Random random = new Random();
    /**
     * Polled by the thread started in startRedrawing; clearing it ends that thread's loop after
     * its current pass.
     */
    private static boolean redraw = false; // control loop redrawing

    static {
        Util.log("##############################################\n");
    }

    public static void sleep(int time) {
        // An interrupt is swallowed, so the call can return early without any signal to the
        // caller.
        try { Thread.sleep(time); } catch (Exception e) {};
    }

    public static void log(Object obj) {
    }

    public static void fireLog(String tag) {
        // Logs an event named by tag with an empty parameter bundle; analytics stays null until
        // setContext has run.
        Bundle params = new Bundle();
        analytics.logEvent(tag, params);
    }

    public static void setContext(Context context) {
        Util.context = context;
        // The analytics instance and the vibrator both come from this same context, so this one
        // call prepares fireLog and vibrate.
        Util.analytics = FirebaseAnalytics.getInstance(context);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void setSurfaceView(MyGLSurfaceView surfaceView) {
        Util.surfaceView = surfaceView;
    }

    public static void render() {
        Util.surfaceView.requestRender();
    }

    public static void startRedrawing() {
        redraw = true;

        // The loop has no delay between requests, so frames are requested for as long as redraw
        // stays true, independent of input.
        new Thread(new Runnable() {
                @Override
                public void run() {
                    while (redraw) {
                        Util.render();
                    }
                }
            }).start();
    }

    public static void stopRedrawing() {
        redraw = false;
        // One more render after clearing the flag, so the state at the moment of stopping still
        // reaches the screen.
        Util.render();
    }

    public static void vibrate(int msecs) {
        vibrator.vibrate(msecs);
    }

    public static Context getContext() {
        return Util.context;
    }

    public static Random getRandom() {
        return Util.random;
    }

    public static FloatBuffer arrayToFloatBuffer(float[] array) {
        // A direct buffer in native byte order at 4 bytes per float, the layout GL buffer uploads
        // read. The position is reset to 0 after the put so a reader starts at the first element
        // rather than past the end.
        ByteBuffer bb = ByteBuffer.allocateDirect(array.length * 4);
        bb.order(ByteOrder.nativeOrder());

        FloatBuffer fb = bb.asFloatBuffer();
        fb.put(array);
        ((Buffer) fb).position(0);

        return fb;
    }

    public static ShortBuffer arrayToShortBuffer(short[] array) {
        ByteBuffer bb = ByteBuffer.allocateDirect(array.length * 4);
        bb.order(ByteOrder.nativeOrder());

        ShortBuffer ib = bb.asShortBuffer();
        ib.put(array);
        ((Buffer) ib).position(0);

        return ib;
    }

    /**
     * Clamps value into [min, max]: within(5, 0, 3) gives 3 and within(-1, 0, 3) gives 0. Because
     * the min test runs first, min wins if min > max.
     */
    public static float within(float value, float min, float max) {
        if (value < min) {
            value = min;
        } else if (value > max) {
            value = max;
        }

        return value;
    }

    public static void rotateVector(Point3f p, Vector3f axis, float degrees) {
        // Rotates p in place by degrees about axis. The point is treated as a homogeneous vector
        // with w = 1, multiplied by the rotation matrix, and only x, y and z are copied back.
        float[] v1 = new float[4];
        float[] v2 = new float[4];
        float[] rotation_matrix = new float[16];

        v1[0] = p.x;
        v1[1] = p.y;
        v1[2] = p.z;
        v1[3] = 1;
        Matrix.setRotateM(rotation_matrix, 0, degrees, axis.x, axis.y, axis.z);
        Matrix.multiplyMV(v2, 0, rotation_matrix, 0, v1, 0);
        p.x = v2[0];
        p.y = v2[1];
        p.z = v2[2];
    }

    public static void rotatePoint(Point2f point, float angle) {
        // Rotates point in place about the origin by angle degrees, counterclockwise for positive
        // angles in a y-up frame: 90 degrees takes (1, 0) to about (0, 1).
        float radians = Util.toRadians(angle);
        float cs = (float) Math.cos(radians);
        float sn = (float) Math.sin(radians);
        float x2 = (point.x * cs) - (point.y * sn);
        float y2 = (point.x * sn) + (point.y * cs);
        point.set(x2, y2);
    }

    // plane given by three points p0, p1, p2; its normal is (p1 - p0) x (p2 - p0)
    public static Point3f linePlaneIntersection(Line line, Plane plane) {
        // u is the plane normal and d is the line direction projected on it. sI = ((p0 -
        // line.point) . u) / d is the line parameter where the line meets the plane. The result is
        // line.point + sI * direction.
        Point3f point = new Point3f();

        Vector3f p1 = new Vector3f(plane.p1);
        Vector3f p2 = new Vector3f(plane.p2);
        Vector3f p = new Vector3f(plane.p0);

        Vector3f u = new Vector3f();

        p1.sub(plane.p0);
        p2.sub(plane.p0);
        p.sub(line.point);

        u.cross(p1, p2);

        float d = line.direction.dot(u);
        float n = p.dot(u);

        // When the line runs parallel to the plane, d is 0 and float division yields infinity or
        // NaN instead of throwing, so those values flow into the returned point.
        float sI = n / d;

        point.set(line.direction);
        point.scale(sI);
        point.add(line.point);

        return point;
    }

    public static float mapRange(float x, float x1, float x2,
                                    float y1, float y2) {
        // Linear map from [x1, x2] onto [y1, y2] with no clamping. mapRange(0.25, 0, 0.5, 0, 10)
        // shifts to 0.25, divides to 0.5 and scales to 5. Inputs outside the source range
        // extrapolate.
        float x_scale = x2 - x1;
        float y_scale = y2 - y1;

        x -= x1;
        x /= x_scale;
        x *= y_scale;
        x += y1;
        return x;
    }

    public static float toRadians(float angle) {
        return (float) Math.toRadians(angle);
    }

    public static float cos(float angle) {
        return (float) Math.cos(toRadians(angle));
    }

    public static float sin(float angle) {
        return (float) Math.sin(toRadians(angle));
    }

    public static float[] getCircleVertices(float radius, int n, float sy) {
        // n points evenly spaced on a circle in the y = 0 plane, three floats each, with z scaled
        // by sy to give an ellipse. radius 1 and n = 4 give about (1,0,0), (0,0,1), (-1,0,0),
        // (0,0,-1). n = 0 returns an empty array without entering the loop.
        float[] v = new float[n * 3];

        for (int i = 0; i < n; i++) {
            float angle = (360.0f / n) * i;
            v[i * 3] = Util.cos(angle) * radius;
            v[(i * 3) + 1] = 0.0f;
            v[(i * 3) + 2] = Util.sin(angle) * radius * sy;
        }

        return v;
    }

    public static float[] getCircleVertices(float radius, int n) {
        return getCircleVertices(radius, n, 1.0f);
    }

    public static void setScreenDimensions(int w, int h) {
        screenWidth = w;
        screenHeight = h;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    public static int getResourceId(String dir, String name) {
        // getIdentifier returns 0 when no resource of that name exists in dir.
        return context.getResources().getIdentifier(name, dir, context.getPackageName());
    }

    public static void writeInt(String name, int value) {
        // Each preference helper reads or writes the activity's own preferences file. commit
        // writes synchronously before returning.
        SharedPreferences preferences = ((Activity) getContext()).getPreferences(0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(name, value);
        editor.commit();
    }

    public static int readInt(String name, int def) {
        SharedPreferences preferences = ((Activity) getContext()).getPreferences(0);
        return preferences.getInt(name, def);
    }

    public static void writeLong(String name, long value) {
        SharedPreferences preferences = ((Activity) getContext()).getPreferences(0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(name, value);
        editor.commit();
    }

    public static long readLong(String name, long def) {
        SharedPreferences preferences = ((Activity) getContext()).getPreferences(0);
        return preferences.getLong(name, def);
    }

    public static void writeBoolean(String name, boolean value) {
        SharedPreferences preferences = ((Activity) getContext()).getPreferences(0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(name, value);
        editor.commit();
    }

    public static boolean readBoolean(String name, boolean def) {
        SharedPreferences preferences = ((Activity) getContext()).getPreferences(0);
        return preferences.getBoolean(name, def);
    }

    public static void writeString(String name, String value) {
        SharedPreferences preferences = ((Activity) getContext()).getPreferences(0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(name, value);
        editor.commit();
    }

    public static String readString(String name, String def) {
        SharedPreferences preferences = ((Activity) getContext()).getPreferences(0);
        return preferences.getString(name, def);
    }

    public static void quit() {
        // Finishes the activity held in context; it must be the Activity, not some other Context.
        Activity activity = (Activity) context;
        activity.finish();
    }

    public static void shuffle(ArrayList<Integer> array) {
        Collections.shuffle(array, random);
    }

    public static String getString(int id) {
        return context.getString(id);
    }

    public static String getUserName() {
        // Returns the text before the first '@' in the first Google account name. With no
        // accounts, or a name without '@', the result is "anonymous".
        Account[] accounts = AccountManager.get(Util.getContext()).getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<String>();

        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }

        String email;
        if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
            email = possibleEmails.get(0);
            String[] parts = email.split("@");

            if (parts.length > 1) {
                return parts[0];
            } else {
                return "anonymous";
            }
        } else {
            return "anonymous";
        }
    }

    public static String getDeviceId() {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(
                                                   Context.TELEPHONY_SERVICE);
        // Falls back to Build.SERIAL when the telephony service reports no id.
        String deviceId = tm.getDeviceId();
        if (deviceId == null) {
            deviceId = Build.SERIAL;
        }
        return deviceId;
    }

    public static String getCountryCode() {
        // Lowercases a two-letter country from the default locale, so "US" becomes "us". "do" is
        // remapped to "xdo". Any other length, such as an empty country, gives "f0".
        String code = Locale.getDefault().getCountry();
        if (code.length() == 2) {
            code = code.toLowerCase();
            if (code.equals("do")) {
                code = "xdo";
            }
        } else {
            code = "f0";
        }
        return code;
    }

    public static boolean floatEquals(float value1, float value2) {
        // Absolute tolerance of 0.01: 1.0 and 1.005 compare equal, while 1.0 and 1.02 do not.
        return (Math.abs(value1 - value2) < 0.01f);
    }

    public static String reverseString(String value) {
        return new StringBuilder(value).reverse().toString();
    }

    public static void openLink(String url) {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        context.startActivity(i);
    }

    static BufferedReader getBufferedReader(String filename) {
        // Looks up filename as a raw resource of this package and wraps it in a reader using the
        // platform default charset.
        String packageName = Util.getContext().getPackageName();
        int id = Util.getContext().getResources().getIdentifier(filename,
                                                                "raw", packageName);
        InputStream is = Util.getContext().getResources().openRawResource(id);
        return new BufferedReader(new InputStreamReader(is));
    }

    static String slurp(String filename) {
        // Concatenates every line with a trailing newline, so non-empty output always ends in
        // "\n". Any failure is caught and yields whatever was read so far, possibly "". The reader
        // is closed in the finally block.
        String result = "";
        BufferedReader bufferReader = null;

        try {
            bufferReader = Util.getBufferedReader(filename);
            String line;

            while ((line = bufferReader.readLine()) != null) {
                result += line + "\n";
            }
        } catch (Exception e) {
        } finally {
            try { if (bufferReader != null) bufferReader.close(); } catch (Exception e) {}
        }

        return result;
    }
}
