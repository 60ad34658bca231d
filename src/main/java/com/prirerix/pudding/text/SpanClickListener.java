package com.prirerix.pudding.text;

import android.widget.TextView;

/**
 * Set over a whole rendered text: the TextView that shows it, for the spans inside.
 */
public class SpanClickListener {

    private TextView textView;

    public SpanClickListener(TextView textView) {
        this.textView = textView;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }
}
