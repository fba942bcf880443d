/*
 * TextView that works as a single-choice picker. setOptions stores a list and a title. A click
 * opens a dialog listing option names with the current choice checked. Picking one sets the label
 * to that name, remembers its index and notifies the listener.
 */
package com.taobao.alijk.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * 下拉选择：显示标题，点击后列出选项，选中的选项名作为新标题并回调。
 */
public class SelectView extends TextView {

    /**
     * key identifies the choice for listeners; name is the label shown in the dialog and on the
     * view.
     */
    public static class Option {
        public String key;
        public String name;

        public Option(String key, String name) {
            this.key = key;
            this.name = name;
        }
    }

    public interface OnOptionSelectedListener {
        void onOptionSelected(Option option);
    }

    private List<Option> mOptions;
    /**
     * -1 means nothing is chosen, so the dialog opens with no item checked.
     */
    private int mSelectedIndex = -1;
    private OnOptionSelectedListener mListener;

    public SelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOptions();
            }
        });
    }

    public void setOptions(List<Option> options, String title) {
        mOptions = options;
        // New options clear the previous choice, since an old index may not fit the new list.
        mSelectedIndex = -1;
        setText(title);
    }

    public void setOnOptionSelectedListener(OnOptionSelectedListener listener) {
        mListener = listener;
    }

    private void showOptions() {
        // A null or empty option list makes the click do nothing.
        if (mOptions == null || mOptions.isEmpty()) {
            return;
        }
        // Names are copied in list order, so the dialog position which indexes mOptions directly.
        String[] names = new String[mOptions.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = mOptions.get(i).name;
        }
        new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(names, mSelectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismisses on the first tap, so choosing takes one step with no confirm
                        // button.
                        dialog.dismiss();
                        mSelectedIndex = which;
                        Option option = mOptions.get(which);
                        setText(option.name);
                        if (mListener != null) {
                            mListener.onOptionSelected(option);
                        }
                    }
                })
                .show();
    }
}
