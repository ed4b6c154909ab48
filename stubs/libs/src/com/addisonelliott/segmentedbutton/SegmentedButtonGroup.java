/*
 * Stand-in for the SegmentedButton library (com.github.addisonelliott:SegmentedButton), which no
 * registry here serves: a row of segments (any child views declared in the layout) of which one is
 * selected. Only the members the app calls are here.
 */
package com.addisonelliott.segmentedbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Tapping a segment selects it: the selected child has setSelected(true), the others false, so
 * state_selected drawables and colours show the choice. The listener hears of every change of
 * position, whether by a tap or by setPosition.
 */
public class SegmentedButtonGroup extends LinearLayout {

    public interface OnPositionChangedListener {
        void onPositionChanged(int position);
    }

    private int position;
    private OnPositionChangedListener onPositionChangedListener;

    public SegmentedButtonGroup(Context context) {
        this(context, null);
    }

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SegmentedButtonGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Every way of adding a child ends here, the layout inflater's included. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(segment -> setPosition(indexOfChild(segment), true));
        updateSelection();
    }

    /**
     * Selects the segment at position. The change shows at once; animate is accepted for the
     * callers' sake, this stand-in draws no transition.
     */
    public void setPosition(int position, boolean animate) {
        if (position == this.position) {
            return;
        }
        this.position = position;
        updateSelection();
        if (onPositionChangedListener != null) {
            onPositionChangedListener.onPositionChanged(position);
        }
    }

    public void setOnPositionChangedListener(OnPositionChangedListener listener) {
        onPositionChangedListener = listener;
    }

    private void updateSelection() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }
}
