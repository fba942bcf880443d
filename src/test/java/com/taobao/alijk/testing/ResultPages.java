package com.taobao.alijk.testing;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taobao.alijk.reslocator.Util;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** The search result page opened as the router opens it, and what its list shows. */
public class ResultPages {

    /** Single quotes stand for double quotes, to keep answers short in tests. */
    public static String json(String text) {
        // Every single quote is replaced, so an answer written this way cannot contain an
        // apostrophe.
        return text.replace('\'', '"');
    }

    /** Opens alijk://page.alijk/... through the router and lets the gateway's answer arrive. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> open(String url) throws Exception {
        // Opened through the router, so the page gets the extras the router makes from the
        // address.
        Intent intent = Util.getIntent(RuntimeEnvironment.getApplication(), url, false);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
        // Runs the looper long enough for the gateway's answer to reach the list.
        Screens.settle(800);
        return controller;
    }

    /** The list shown on the page (the first one that is visible). */
    public static ListView list(Activity activity) {
        return findList(activity.getWindow().getDecorView());
    }

    private static ListView findList(View view) {
        // A hidden view is skipped with all its children, so a hidden list is never returned; the
        // first visible one in child order wins.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView list = findList(group.getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** The rows of the list as it draws them, all of them (also those scrolled out of sight). */
    public static List<View> rows(ListView list) {
        List<View> rows = new ArrayList<View>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null builds a fresh row each time, so rows out of sight are made as well.
            // With header or footer views, the ListView's adapter wraps them, so they count as
            // rows too.
            View row = adapter.getView(i, null, list);
            // laid out as in the list, so that lists inside a row show their items
            row.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
            rows.add(row);
        }
        return rows;
    }

    /** The texts of all rows of the list, in order. */
    public static List<String> texts(ListView list) {
        List<String> texts = new ArrayList<String>();
        for (View row : rows(list)) {
            texts.addAll(Screens.texts(row));
        }
        return texts;
    }

    /** The row of the list that shows the text. */
    public static View row(ListView list, String text) {
        for (View row : rows(list)) {
            if (Screens.find(row, text) != null) {
                return row;
            }
        }
        // The message lists every row's text to show what was there instead.
        throw new AssertionError("no row shows " + text + ": " + texts(list));
    }

    /** Clicks the shown text (the nearest view that takes clicks) in the list's rows. */
    public static void click(ListView list, String text) {
        Screens.click(row(list, text), text);
    }

    /** Whether the shown text on the page lies wholly below the search bar that floats over the list. */
    public static boolean belowSearchBar(Activity activity, String text) {
        View bar = activity.findViewById(com.taobao.alijk.search.R.id.search_bar_view);
        // Finds the first visible text in the list that starts with the given text.
        TextView view = Screens.find(list(activity), text);
        int[] barAt = new int[2];
        int[] textAt = new int[2];
        bar.getLocationInWindow(barAt);
        view.getLocationInWindow(textAt);
        // Compares screen y positions: with the bar at y 100 and 50 high, the text must start at y
        // 150 or lower.
        return textAt[1] >= barAt[1] + bar.getHeight();
    }

}
