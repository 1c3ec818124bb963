// Stand-in for SwipeMenuListView of com.baoyz.swipemenulistview (not served): a ListView whose rows
// slide to the left under the finger and uncover the menu that the SwipeMenuCreator fills. Past half
// the menu's width the row stays open; a tap on a menu item reports (position, menu, index) and
// closes the row unless the listener returns true; a touch elsewhere closes an open row.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private float mStartOffset;
    private boolean mSwiping;
    private boolean mBlocked;
    private MenuRow mTouchRow;
    private MenuRow mOpenRow;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mSwiping = false;
                View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchRow = child instanceof MenuRow ? (MenuRow) child : null;
                // a touch anywhere but on the open row's menu only closes that row
                mBlocked = mOpenRow != null
                        && (mOpenRow != mTouchRow || mDownX < mOpenRow.getWidth() + mOpenRow.getOffset());
                if (mBlocked) {
                    mOpenRow.setOffset(0);
                    mOpenRow = null;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mBlocked) {
                    return true;
                }
                float dx = ev.getX() - mDownX;
                if (!mSwiping && mTouchRow != null && Math.abs(dx) > mTouchSlop
                        && Math.abs(dx) > Math.abs(ev.getY() - mDownY) && mTouchRow.ensureMenu()) {
                    mSwiping = true;
                    mStartOffset = mTouchRow.getOffset();
                    // the list and the row's views stop their own handling of this gesture
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mSwiping) {
                    // The row follows the finger by translating its content view, clamped between
                    // closed (0) and fully open (minus the menu's width); on release the next
                    // block sets it straight to one end, unlike the library, which scrolls the row
                    // there with an animation.
                    mTouchRow.setOffset(Math.max(-mTouchRow.mMenuWidth, Math.min(0, mStartOffset + dx)));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBlocked) {
                    return true;
                }
                if (mSwiping) {
                    mSwiping = false;
                    boolean open = mTouchRow.getOffset() < -mTouchRow.mMenuWidth / 2f;
                    mTouchRow.setOffset(open ? -mTouchRow.mMenuWidth : 0);
                    mOpenRow = open ? mTouchRow : null;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** A row: the adapter's view over its menu, which shows only while the view is moved aside. */
    private class MenuRow extends FrameLayout {

        final View mContent;
        private SwipeMenu mMenu;
        private LinearLayout mMenuView;
        int mMenuWidth;

        MenuRow(View content) {
            super(SwipeMenuListView.this.getContext());
            mContent = content;
            addView(content);
        }

        /** Builds the menu on the first swipe; false when the row has no menu. */
        boolean ensureMenu() {
            // In this stub the creator runs on a row view's first swipe, with a menu that has no
            // view type, unlike the library, which builds each row's menu when its adapter makes
            // the row view.
            if (mMenu == null && mMenuCreator != null) {
                mMenu = new SwipeMenu();
                mMenuCreator.create(mMenu);
                mMenuView = new LinearLayout(getContext());
                for (int i = 0; i < mMenu.mItems.size(); i++) {
                    SwipeMenuItem item = mMenu.mItems.get(i);
                    TextView view = new TextView(getContext());
                    view.setBackground(item.mBackground);
                    view.setText(item.mTitle);
                    view.setTextSize(item.mTitleSize);
                    view.setTextColor(item.mTitleColor);
                    view.setGravity(Gravity.CENTER);
                    final int index = i;
                    view.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = getPositionForView(MenuRow.this);
                            if (mOnMenuItemClickListener == null
                                    || !mOnMenuItemClickListener.onMenuItemClick(position, mMenu, index)) {
                                setOffset(0);
                                if (mOpenRow == MenuRow.this) {
                                    mOpenRow = null;
                                }
                            }
                        }
                    });
                    mMenuView.addView(view, new LinearLayout.LayoutParams(item.mWidth, ViewGroup.LayoutParams.MATCH_PARENT));
                    mMenuWidth += item.mWidth;
                }
                mMenuView.setVisibility(INVISIBLE);
                addView(mMenuView, 0, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
            }
            return mMenuWidth > 0;
        }

        float getOffset() {
            return mContent.getTranslationX();
        }

        void setOffset(float offset) {
            mContent.setTranslationX(offset);
            if (mMenuView != null) {
                // a hidden menu takes no taps meant for the row
                mMenuView.setVisibility(offset < 0 ? VISIBLE : INVISIBLE);
            }
        }
    }

    /** Hands everything to the app's adapter and wraps its views in rows, shown closed. */
    private class MenuAdapter implements WrapperListAdapter {

        private final ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuRow row = convertView instanceof MenuRow ? (MenuRow) convertView : null;
            View content = mAdapter.getView(position, row == null ? null : row.mContent, parent);
            if (row == null || row.mContent != content) {
                row = new MenuRow(content);
            }
            row.setOffset(0);
            if (mOpenRow == row) {
                mOpenRow = null;
            }
            return row;
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mAdapter;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return mAdapter.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            return mAdapter.isEnabled(position);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        @Override
        public boolean hasStableIds() {
            return mAdapter.hasStableIds();
        }

        @Override
        public int getItemViewType(int position) {
            return mAdapter.getItemViewType(position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            return mAdapter.isEmpty();
        }
    }
}
