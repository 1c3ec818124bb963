// Stand-in for SwipeBackLayout of me.yokeyword:swipebackfragment (not served): holds a fragment's
// view; a drag that starts at the left edge moves the view with the finger, and released past
// 40% of the width it pops the fragment from its manager's back stack, else the view springs back.
package me.yokeyword.swipebackfragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {

    public static final int EDGE_LEFT = 1;

    private int mEdgeOrientation = EDGE_LEFT;
    private final int mEdgeSize;
    private final int mTouchSlop;
    private Fragment mFragment;
    private View mContentView;
    private float mDownX;
    private float mDownY;
    private boolean mFromEdge;

    public SwipeBackLayout(Context context) {
        super(context);
        mEdgeSize = (int) (20 * context.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Only the left edge is supported. */
    public void setEdgeOrientation(int orientation) {
        mEdgeOrientation = orientation;
    }

    void attachToFragment(Fragment fragment, View view) {
        mFragment = fragment;
        mContentView = view;
        // the wrapper takes the place, and so the layout parameters, that the view had in its container
        ViewGroup.LayoutParams params = view.getLayoutParams();
        setLayoutParams(params != null ? params
                : new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mFromEdge = (mEdgeOrientation & EDGE_LEFT) != 0 && mDownX <= mEdgeSize;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (mFromEdge && dx > mTouchSlop && dx > Math.abs(ev.getY() - mDownY)) {
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // reached only when no child took the touch
                onInterceptTouchEvent(ev);
                return mFromEdge;
            case MotionEvent.ACTION_MOVE:
                if (mFromEdge) {
                    mContentView.setTranslationX(Math.max(0, ev.getX() - mDownX));
                }
                return mFromEdge;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                FragmentManager manager = mFragment.getFragmentManager();
                boolean pop = mFromEdge && ev.getActionMasked() == MotionEvent.ACTION_UP
                        && mContentView.getTranslationX() > getWidth() * 0.4f
                        && manager != null && manager.getBackStackEntryCount() > 0;
                mFromEdge = false;
                if (pop) {
                    manager.popBackStack();
                } else {
                    mContentView.setTranslationX(0);
                }
                return true;
        }
        return false;
    }
}
