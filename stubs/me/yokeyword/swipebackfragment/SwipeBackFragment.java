// Stand-in for SwipeBackFragment of me.yokeyword:swipebackfragment (not served): a support Fragment
// whose view, wrapped by attachToSwipeBack, can be swiped away from the left edge to pop it.
package me.yokeyword.swipebackfragment;

import android.support.v4.app.Fragment;
import android.view.View;

public class SwipeBackFragment extends Fragment {

    private SwipeBackLayout mSwipeBackLayout;

    protected View attachToSwipeBack(View view) {
        mSwipeBackLayout = new SwipeBackLayout(getActivity());
        mSwipeBackLayout.attachToFragment(this, view);
        return mSwipeBackLayout;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
