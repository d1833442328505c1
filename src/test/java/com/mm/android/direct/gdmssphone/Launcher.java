package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not one of the tests: surefire's default includes do not match it; run it
 * with -Dtest=Launcher, see README). Boots MyApplication from the manifest, starts the launcher
 * activity or the one named by -Dactivity=<class> with the extras of
 * -Dextras=key=text,key:int=5,..., idles the main looper, prints the view tree (class, id name,
 * bounds, text) and writes a PNG of the window to -Dpng=<file> (default target/launcher.png).
 * Before the activity it starts the cloud server stand-in (stubs/java/com/cloud/standin) on
 * 127.0.0.1 and points the app's cloud settings at it; sounds play silently (no media decoders
 * under Robolectric: every sound lasts a second).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    @SuppressWarnings("unchecked")
    public void launch() throws Exception {
        long t0 = System.nanoTime();
        Application app = RuntimeEnvironment.getApplication();
        com.cloud.standin.CloudServer cloud = new com.cloud.standin.CloudServer().startForApp(app);
        System.out.println("cloud stand-in on 127.0.0.1, https port " + cloud.httpsPort() + ", http port " + cloud.httpPort());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        String name = System.getProperty("activity", "");
        Intent intent;
        if (name.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            intent = new Intent().setClassName(app, name);
        }
        addExtras(intent, System.getProperty("extras", ""));
        System.out.println("application=" + app.getClass().getName() + " intent=" + intent + " extras=" + intent.getExtras());
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("started " + a + " title=" + a.getTitle() + " finishing=" + a.isFinishing());
        View root = a.getWindow().getDecorView();
        dump(root, "");
        writePng(root, System.getProperty("png", "target/launcher.png"));
        System.out.println("launcher body took " + (System.nanoTime() - t0) / 1_000_000 + " ms");
    }

    /** "key=text" puts a string, "key:int=5" an int; entries are separated by commas. */
    static void addExtras(Intent intent, String extras) {
        for (String entry : extras.split(",")) {
            int eq = entry.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = entry.substring(0, eq).trim();
            String value = entry.substring(eq + 1);
            if (key.endsWith(":int")) {
                intent.putExtra(key.substring(0, key.length() - 4), Integer.parseInt(value.trim()));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    static void writePng(View root, String path) throws Exception {
        int w = root.getWidth() > 0 ? root.getWidth() : 320;
        int h = root.getHeight() > 0 ? root.getHeight() : 480;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(path).getAbsoluteFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + file + " (" + w + "x" + h + ")");
    }

    static void dump(View v, String indent) {
        StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                sb.append(" id/").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Exception e) {
                sb.append(" id=0x").append(Integer.toHexString(v.getId()));
            }
        }
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        if (v.getVisibility() != View.VISIBLE) {
            sb.append(" vis=").append(v.getVisibility());
        }
        if (v instanceof TextView) {
            sb.append(" text=\"").append(((TextView) v).getText()).append('"');
        }
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}
