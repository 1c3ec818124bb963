/*
 * Sends two kinds of events to one listener: each change of scroll offset, after the ScrollView
 * has applied it, and each lift of the finger. With no listener set, neither is sent.
 */
package com.elvelix.freemessage.forios.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView that reports its vertical offset as it scrolls, and when the finger lifts.
 */
public class ScrollViewExt extends ScrollView {
    private ScrollViewListener scrollViewListener;

    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(t);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        // Runs after super has handled the lift, so the gesture's scroll is already applied when
        // update runs. A fling started by the lift keeps sending onScrollChanged afterwards.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && scrollViewListener != null) {
            scrollViewListener.update();
        }
        return handled;
    }

    public interface ScrollViewListener {
        void onScrollChanged(int y);

        void update();
    }
}
