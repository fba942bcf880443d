package com.taobao.alijk.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;

import com.taobao.alijk.reslocator.Util;
import com.taobao.alijk.testing.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Opens the page that Start names, prints its texts and writes its picture (run by Start, not by the test suite). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScreen {
    /**
     * The property key that Start sets to the page before it runs this class with JUnitCore.
     */
    static final String PAGE = "alijk.start.page";

    @Test
    public void open() throws Exception {
        String page = System.getProperty(PAGE);
        Intent intent;
        if (page.startsWith("alijk://")) {
            intent = Util.getIntent(RuntimeEnvironment.getApplication(), page, false);
        } else {
            Uri uri = Uri.parse("x:///" + page);
            intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName("com.taobao.alijk.activity." + uri.getLastPathSegment()));
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        // The activity class is taken from the intent's component, so both branches build the same
        // way.
        Activity activity = Robolectric.buildActivity(intent.getComponent() == null ? null : (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        // Lets the page's gateway answers arrive before its texts are read.
        Screens.settle(1500);
        View decor = activity.getWindow().getDecorView();
        System.out.println("== " + activity.getClass().getSimpleName() + " ==");
        for (String text : Screens.texts(decor)) {
            System.out.println(text);
        }
        // twice: a list that resets its adapter while laid out shows its rows on the second pass
        for (int pass = 0; pass < 2; pass++) {
            // Exact specs fix the window at the bitmap's 720×1280, so the drawing fills the
            // picture.
            decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 720, 1280);
        }
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality argument 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== picture: " + png.getAbsolutePath() + " ==");
    }
}
