package com.taobao.alijk.testing;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers: let the gateway's answers arrive, and read what a screen shows. */
public class Screens {

    /** Runs the main looper (and its delayed tasks) for the given time, so answers from the gateway are shown. */
    public static void settle(long millis) {
        // Runs on real time, because gateway answers come from other threads. Each round also
        // moves the looper clock 50 ms, so delayed tasks fire.
        long wallEnd = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < wallEnd) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early.
                return;
            }
        }
        // Runs whatever is due when the time is up.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the views that are shown, in drawing order; an empty input shows its hint in brackets. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // Text wins over hint; a view with neither adds nothing.
            if (!TextUtils.isEmpty(textView.getText())) {
                texts.add(textView.getText().toString());
            } else if (!TextUtils.isEmpty(textView.getHint())) {
                texts.add("[" + textView.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    /** Clicks the shown text (the nearest view that takes clicks) under root. */
    public static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("not shown: " + text + " in " + texts(root));
        }
        // Climbs to the nearest ancestor with a click listener; if none has one, the topmost view
        // is clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The shown TextView whose text is, or starts with, the given text. */
    public static TextView find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // A prefix match, so "感冒" also finds "感冒药"; the first match in depth-first order wins.
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
