/*
 * ViewDragHelper drives the drag. Touches reach it through onInterceptTouchEvent and onTouchEvent,
 * and its callback decides where the first child may move and where it settles. computeScroll then
 * advances the settle animation frame by frame. Where the child rests once settling ends decides
 * whether the hosting activity finishes, and enableSwipe switches off both touch paths.
 */
package com.elvelix.freemessage.forios.activity.swipebackactivity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds an activity's content. A drag that starts at the edge set with setDragEdge moves the
 * content away from that edge; let go past a third of the height, it slides out and the activity
 * finishes, else it slides back.
 */
public class SwipeBackLayoutActivity extends FrameLayout {

    /**
     * Only TOP is used, so the content moves down only.
     */
    public enum DragEdge {
        TOP(ViewDragHelper.EDGE_TOP);

        private final int edgeFlag;

        DragEdge(int edgeFlag) {
            this.edgeFlag = edgeFlag;
        }
    }

    private boolean enableSwipe = true;
    private ViewDragHelper viewDragHelper;

    public SwipeBackLayoutActivity(Context context) {
        super(context);
        viewDragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                // Direct touches never capture anything, so the child is taken only in
                // onEdgeDragStarted and a drag has to begin at the tracked edge.
                return false;
            }

            @Override
            public void onEdgeDragStarted(int edgeFlags, int pointerId) {
                viewDragHelper.captureChildView(getChildAt(0), pointerId);
            }

            @Override
            public int getViewVerticalDragRange(View child) {
                return getHeight();
            }

            @Override
            public int clampViewPositionVertical(View child, int top, int dy) {
                // Keeps the top between 0 and the height. With a height of 1200, a finger pushing
                // to 1500 leaves the top at 1200.
                return Math.max(0, Math.min(top, getHeight()));
            }

            @Override
            public void onViewReleased(View releasedChild, float xvel, float yvel) {
                // With a height of 1200 the threshold is 400: released at top 450 the content
                // settles at 1200, fully off screen, and released at 300 it returns to 0. Velocity
                // is not used.
                viewDragHelper.settleCapturedViewAt(0, releasedChild.getTop() > getHeight() / 3 ? getHeight() : 0);
                invalidate();
            }

            @Override
            public void onViewDragStateChanged(int state) {
                // Finishing waits until the settle ends at idle with the content fully below. The
                // context must be an Activity for this cast.
                if (state == ViewDragHelper.STATE_IDLE && getChildAt(0).getTop() >= getHeight()) {
                    ((Activity) getContext()).finish();
                }
            }
        });
    }

    public void setDragEdge(DragEdge dragEdge) {
        viewDragHelper.setEdgeTrackingEnabled(dragEdge.edgeFlag);
    }

    public void setEnableSwipe(boolean enableSwipe) {
        this.enableSwipe = enableSwipe;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return enableSwipe && viewDragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableSwipe) {
            return super.onTouchEvent(event);
        }
        viewDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public void computeScroll() {
        if (viewDragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
