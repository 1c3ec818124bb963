// Stand-in for OverScrollDecoratorHelper of me.everything:overscroll-decor-android (not served): a
// vertical elastic over-scroll. Dragged past its end (any drag, for a static view), the view moves
// with the finger at half speed, and it springs back when released. Only the vertical orientation.
package me.everything.android.ui.overscroll;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

public class OverScrollDecoratorHelper {

    public static final int ORIENTATION_VERTICAL = 0;

    public static void setUpOverScroll(ListView listView) {
        decorate(listView, false);
    }

    public static void setUpOverScroll(ScrollView scrollView) {
        decorate(scrollView, false);
    }

    public static void setUpStaticOverScroll(View view, int orientation) {
        decorate(view, true);
    }

    private static void decorate(View view, final boolean isStatic) {
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setOnTouchListener(new View.OnTouchListener() {
            private float mLastY = Float.NaN;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float lastY = mLastY;
                mLastY = event.getRawY();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_MOVE:
                        float dy = Float.isNaN(lastY) ? 0 : mLastY - lastY;
                        float offset = v.getTranslationY();
                        boolean atEnd = isStatic || !v.canScrollVertically(dy > 0 ? -1 : 1);
                        if (dy == 0 || offset == 0 && !atEnd) {
                            return offset != 0;
                        }
                        if (offset == 0) {
                            // the view ends its own handling of this gesture
                            MotionEvent cancel = MotionEvent.obtain(event);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            v.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                        float next = offset + dy / 2;
                        // back at rest, never past it
                        v.setTranslationY(offset != 0 && Math.signum(next) != Math.signum(offset) ? 0 : next);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        mLastY = Float.NaN;
                        if (v.getTranslationY() != 0) {
                            v.animate().translationY(0).setDuration(200);
                            return true;
                        }
                        return false;
                }
                return false;
            }
        });
    }
}
