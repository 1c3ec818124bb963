package com.elvelix.freemessage.forios.activity.swipebackactivity;

import android.support.v7.app.AppCompatActivity;

/**
 * An activity whose content sits in a SwipeBackLayoutActivity, so a drag from its edge closes it.
 */
public class SwipeBackActivity extends AppCompatActivity {
    private SwipeBackLayoutActivity swipeBackLayout;

    @Override
    public void setContentView(int layoutResID) {
        swipeBackLayout = new SwipeBackLayoutActivity(this);
        getLayoutInflater().inflate(layoutResID, swipeBackLayout);
        super.setContentView(swipeBackLayout);
    }

    public void setDragEdge(SwipeBackLayoutActivity.DragEdge dragEdge) {
        swipeBackLayout.setDragEdge(dragEdge);
    }

    public void setEnableSwipe(boolean enableSwipe) {
        swipeBackLayout.setEnableSwipe(enableSwipe);
    }
}
