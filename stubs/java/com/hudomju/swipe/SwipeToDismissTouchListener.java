// Stand-in for com.hudomju.swipe.SwipeToDismissTouchListener of the swipe-to-dismiss-undo library
// (com.hudomju:swipe-to-dismiss-undo), which no package registry serves. Real behaviour, called
// members only: a row dragged sideways past half the width slides out and stays pending,
// faded in its place, for the dismiss delay; undoPendingDismiss() brings it back, otherwise
// onDismiss() is called when the delay runs out (or at processPendingDismisses()).
package com.hudomju.swipe;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

import com.hudomju.swipe.adapter.ViewAdapter;

public class SwipeToDismissTouchListener<SomeCollectionView extends ViewAdapter> implements View.OnTouchListener {

    public interface DismissCallbacks<SomeCollectionView extends ViewAdapter> {
        boolean canDismiss(int position);

        /** The row has slid out and waits for the dismiss delay (or an undo). */
        void onPendingDismiss(SomeCollectionView recyclerView, int position);

        /** The row is dismissed for good: remove it from the adapter. */
        void onDismiss(SomeCollectionView recyclerView, int position);
    }

    private static final float PENDING_ALPHA = 0.3f;

    private final SomeCollectionView collection;
    private final DismissCallbacks<SomeCollectionView> callbacks;
    private final int slop;
    private final long animationTime;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissPending = this::processPendingDismisses;

    /** Negative: pending rows are dismissed only by processPendingDismisses(). */
    private long dismissDelayMillis = -1;
    private boolean paused;

    private float downX;
    private float downY;
    private boolean swiping;
    private int swipingSlop;
    private int downPosition = AdapterView.INVALID_POSITION;
    private View downView;

    private View pendingView;
    private int pendingPosition = AdapterView.INVALID_POSITION;

    public SwipeToDismissTouchListener(SomeCollectionView collection, DismissCallbacks<SomeCollectionView> callbacks) {
        this.slop = ViewConfiguration.get(collection.getContext()).getScaledTouchSlop();
        this.animationTime = collection.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        this.collection = collection;
        this.callbacks = callbacks;
    }

    public void setEnabled(boolean enabled) {
        paused = !enabled;
    }

    public void setDismissDelay(long dismissDelayMillis) {
        this.dismissDelayMillis = dismissDelayMillis;
    }

    public Object makeScrollListener() {
        return collection.makeScrollListener(this);
    }

    public boolean existPendingDismisses() {
        return pendingView != null;
    }

    /** Brings the pending row back; false when nothing was pending. */
    public boolean undoPendingDismiss() {
        if (pendingView == null) return false;
        handler.removeCallbacks(dismissPending);
        pendingView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
        pendingView = null;
        pendingPosition = AdapterView.INVALID_POSITION;
        return true;
    }

    /** Dismisses the pending row now. */
    public void processPendingDismisses() {
        handler.removeCallbacks(dismissPending);
        if (pendingView == null) return;
        View view = pendingView;
        int position = pendingPosition;
        pendingView = null;
        pendingPosition = AdapterView.INVALID_POSITION;
        callbacks.onDismiss(collection, position);
        // The row view is recycled for another item: give it back its normal look.
        view.animate().cancel();
        view.setTranslationX(0);
        view.setAlpha(1);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int width = Math.max(collection.getWidth(), 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                if (paused) return false;
                reset();
                View child = childAt((int) event.getX(), (int) event.getY());
                // The pending row is not swiped again: a tap on it reaches the list (and undoes).
                if (child != null && child != pendingView) {
                    int position = collection.getChildPosition(child);
                    if (position != AdapterView.INVALID_POSITION && callbacks.canDismiss(position)) {
                        downX = event.getX();
                        downY = event.getY();
                        downView = child;
                        downPosition = position;
                    }
                }
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (downView == null || paused) break;
                float deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;
                if (!swiping && Math.abs(deltaX) > slop && Math.abs(deltaY) < Math.abs(deltaX) / 2) {
                    swiping = true;
                    swipingSlop = deltaX > 0 ? slop : -slop;
                    collection.requestDisallowInterceptTouchEvent(true);
                    // The list stops treating the gesture as a press or a click.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    collection.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) {
                    downView.setTranslationX(deltaX - swipingSlop);
                    downView.setAlpha(Math.max(0f, Math.min(1f, 1f - 2f * Math.abs(deltaX) / width)));
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                if (downView == null) break;
                boolean handled = swiping;
                float deltaX = event.getX() - downX;
                // Distance only: a fast fling short of half the width snaps back here, whereas the
                // real listener also dismisses on fling velocity.
                if (swiping && Math.abs(deltaX) > width / 2f) {
                    slideOut(downView, downPosition, deltaX > 0 ? width : -width);
                } else if (swiping) {
                    downView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
                }
                reset();
                return handled;
            }
            case MotionEvent.ACTION_CANCEL: {
                if (downView == null) break;
                if (swiping)
                    downView.animate().translationX(0).alpha(1).setDuration(animationTime).setListener(null);
                reset();
                break;
            }
            default:
                break;
        }
        return false;
    }

    private void slideOut(final View view, final int position, int toX) {
        view.animate().translationX(toX).alpha(0).setDuration(animationTime)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.animate().setListener(null);
                        addPending(view, position);
                    }
                });
    }

    private void addPending(View view, int position) {
        if (pendingView != null) {
            // Another row was still pending: it goes now, and so does this one, since removing the
            // first one re-lays out the list under this row.
            int newPosition = pendingPosition < position ? position - 1 : position;
            processPendingDismisses();
            callbacks.onDismiss(collection, newPosition);
            view.setTranslationX(0);
            view.setAlpha(1);
            return;
        }
        pendingView = view;
        pendingPosition = position;
        // Back in its place, faded, until the delay runs out or it is undone.
        view.setTranslationX(0);
        view.setAlpha(PENDING_ALPHA);
        callbacks.onPendingDismiss(collection, position);
        if (dismissDelayMillis >= 0) handler.postDelayed(dismissPending, dismissDelayMillis);
    }

    private View childAt(int x, int y) {
        Rect rect = new Rect();
        for (int i = 0; i < collection.getChildCount(); i++) {
            View child = collection.getChildAt(i);
            child.getHitRect(rect);
            if (rect.contains(x, y)) return child;
        }
        return null;
    }

    private void reset() {
        downX = 0;
        downY = 0;
        downView = null;
        downPosition = AdapterView.INVALID_POSITION;
        swiping = false;
    }
}
