// Stand-in for com.hudomju.swipe.adapter.ListViewAdapter of the swipe-to-dismiss-undo library
// (com.hudomju:swipe-to-dismiss-undo), which no package registry serves: a ListView seen by
// SwipeToDismissTouchListener.
package com.hudomju.swipe.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.hudomju.swipe.SwipeToDismissTouchListener;

/**
 * Wraps a ListView so that SwipeToDismissTouchListener can read its width and children and pass
 * touches to it; its scroll listener pauses swiping while a finger scrolls the list.
 */
public class ListViewAdapter implements ViewAdapter {

    private final ListView listView;

    public ListViewAdapter(ListView listView) {
        this.listView = listView;
    }

    @Override
    public Context getContext() {
        return listView.getContext();
    }

    @Override
    public int getWidth() {
        return listView.getWidth();
    }

    @Override
    public int getChildCount() {
        return listView.getChildCount();
    }

    @Override
    public View getChildAt(int index) {
        return listView.getChildAt(index);
    }

    @Override
    public int getChildPosition(View child) {
        return listView.getPositionForView(child);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        listView.requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public void onTouchEvent(MotionEvent event) {
        listView.onTouchEvent(event);
    }

    @Override
    public Object makeScrollListener(final SwipeToDismissTouchListener<?> listener) {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listener.setEnabled(scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        };
    }
}
