// Stand-in for com.hudomju.swipe.adapter.ViewAdapter of the swipe-to-dismiss-undo library
// (com.hudomju:swipe-to-dismiss-undo), which no package registry serves: the collection view seen
// by SwipeToDismissTouchListener.
package com.hudomju.swipe.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.hudomju.swipe.SwipeToDismissTouchListener;

public interface ViewAdapter {

    Context getContext();

    int getWidth();

    int getChildCount();

    View getChildAt(int index);

    /** The adapter position shown by a child view. */
    int getChildPosition(View child);

    void requestDisallowInterceptTouchEvent(boolean disallow);

    void onTouchEvent(MotionEvent event);

    /** A scroll listener of the collection's own kind that pauses swiping while it scrolls. */
    Object makeScrollListener(SwipeToDismissTouchListener<?> listener);
}
