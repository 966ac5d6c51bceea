/*
 * Shows the five ratings as equal-width text cells that turn amber when chosen, instead of the
 * library's drawn smiley faces. Here both a tap and setSelectedSmile recolour the cells and report
 * the choice to the listener.
 */
package com.hsalf.smilerating;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in for the SmileRating view (not served here): five tappable labels in a row. */
public class SmileRating extends LinearLayout {
    public static final int NONE = -1;
    public static final int TERRIBLE = 0;
    public static final int BAD = 1;
    public static final int OKAY = 2;
    public static final int GOOD = 3;
    public static final int GREAT = 4;

    private static final int SELECTED_COLOR = 0xFFFFC107;
    private static final int UNSELECTED_COLOR = 0xFFEEEEEE;

    public interface OnSmileySelectionListener {
        void onSmileySelected(int smiley, boolean reselected);
    }

    private final TextView[] labels = new TextView[5];
    private int selected = NONE;
    private OnSmileySelectionListener listener;

    public SmileRating(Context context) {
        this(context, null);
    }

    public SmileRating(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < labels.length; i++) {
            final int smiley = i;
            labels[i] = new TextView(context);
            labels[i].setGravity(Gravity.CENTER);
            labels[i].setTextColor(Color.BLACK);
            labels[i].setBackgroundColor(UNSELECTED_COLOR);
            labels[i].setPadding(8, 24, 8, 24);
            labels[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedSmile(smiley);
                }
            });
            addView(labels[i], new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setNameForSmile(int smiley, String name) {
        labels[smiley].setText(name);
    }

    public void setSelectedSmile(int smiley) {
        // Choosing the current rating again sets reselected to true. The first choice compares
        // against NONE, so it gives false.
        boolean reselected = smiley == selected;
        selected = smiley;
        for (int i = 0; i < labels.length; i++) {
            labels[i].setBackgroundColor(i == selected ? SELECTED_COLOR : UNSELECTED_COLOR);
        }
        if (listener != null) {
            listener.onSmileySelected(smiley, reselected);
        }
    }

    public int getRating() {
        return selected + 1;
    }

    public void setOnSmileySelectionListener(OnSmileySelectionListener listener) {
        this.listener = listener;
    }
}
