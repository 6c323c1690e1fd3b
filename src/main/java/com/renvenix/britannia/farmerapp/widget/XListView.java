package com.renvenix.britannia.farmerapp.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a load-more footer. A pull (an upward drag, not a tap) that ends with the footer
 * in view calls OnPullListner.onNext once, while next is enabled; a downward drag that ends at the
 * top calls onPrevious while previous is enabled. No further onNext is sent until the list changes, next is set again
 * or the screen gets focus back (after a message), so a page is never asked for twice. It adds no
 * header, so item positions stay those of the adapter.
 */
public class XListView extends ListView {

    public interface OnPullListner {
        void onPrevious();

        void onNext();
    }

    private OnPullListner mListener;
    private boolean mPullToPrevEnable;
    private boolean mPullToNextEnable;
    private boolean mWaitingForNext;
    private TextView mFooterView;
    private ListAdapter mAdapter;
    private float mDownY;
    private int mTouchSlop;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            mWaitingForNext = false;
        }

        @Override
        public void onInvalidated() {
            mWaitingForNext = false;
        }
    };

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooterView = new TextView(context);
        mFooterView.setGravity(Gravity.CENTER);
        mFooterView.setText("\u2191 \u2026");
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        mFooterView.setPadding(padding, padding, padding, padding);
        mFooterView.setVisibility(GONE);
        addFooterView(mFooterView, null, false);
    }

    public void setXListViewListener(OnPullListner listener) {
        mListener = listener;
    }

    public void setPullToPrevEnable(boolean enable) {
        mPullToPrevEnable = enable;
    }

    public void setPullToNextEnable(boolean enable) {
        mPullToNextEnable = enable;
        mWaitingForNext = false;
        mFooterView.setVisibility(enable ? VISIBLE : GONE);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        mWaitingForNext = false;
        super.setAdapter(adapter);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            mWaitingForNext = false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mListener != null) {
            float pulled = mDownY - ev.getY();
            if (pulled > mTouchSlop && mPullToNextEnable && !mWaitingForNext
                    && getLastVisiblePosition() >= getCount() - 1) {
                mWaitingForNext = true;
                mListener.onNext();
            } else if (-pulled > mTouchSlop && mPullToPrevEnable && getFirstVisiblePosition() == 0) {
                mListener.onPrevious();
            }
        }
        return handled;
    }
}
