/*
 * Turns horizontal drags on list rows into swipe-to-dismiss. onTouch follows each gesture. On down
 * it finds the touched row and starts a VelocityTracker if the callbacks allow that position to be
 * dismissed. On move past the touch slop it slides and fades the row, and on up it either
 * dismisses the row or springs it back. reset then clears the per-gesture state. The scroll
 * listener from makeScrollListener has to be set on the list as well, or swipes are never paused
 * while scrolling. Every branch returns false except a move while swiping, so taps and scrolls
 * still reach the list.
 */
package org.valdelio.cmar_android.src.listeners;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Lets the user swipe a list row sideways to dismiss it. A row swiped past half its width, or
 * flung, slides out and is handed to the callbacks.
 */
public class SwipeDismissListViewTouchListener implements View.OnTouchListener {

    public interface DismissCallbacks {
        boolean canDismiss(int position);

        /**
         * This listener always passes an array holding exactly one position.
         */
        void onDismiss(ListView listView, int[] reverseSortedPositions);
    }

    private final ListView mListView;
    private final DismissCallbacks mCallbacks;
    /**
     * How far, in pixels, a finger must move sideways before the gesture counts as a swipe.
     */
    private final int mSlop;
    /**
     * Sixteen times the system's minimum fling speed, in pixels per second. Only a fast flick can
     * dismiss a row that has moved less than half the list width.
     */
    private final int mMinFlingVelocity;
    private final long mAnimationTime;

    /**
     * The raw screen x at ACTION_DOWN; every later delta is measured from it.
     */
    private float mDownX;
    private boolean mSwiping;
    private boolean mPaused;
    private int mDownPosition = ListView.INVALID_POSITION;
    private View mDownView;
    /**
     * Non-null only while a gesture on a dismissable row is under way. The move and up branches
     * check it to know whether to act.
     */
    private VelocityTracker mVelocityTracker;

    public SwipeDismissListViewTouchListener(ListView listView, DismissCallbacks callbacks) {
        ViewConfiguration vc = ViewConfiguration.get(listView.getContext());
        mSlop = vc.getScaledTouchSlop();
        mMinFlingVelocity = vc.getScaledMinimumFlingVelocity() * 16;
        mAnimationTime = listView.getContext().getResources().getInteger(android.R.integer.config_shortAnimTime);
        mListView = listView;
        mCallbacks = callbacks;
    }

    /**
     * Swiping is paused while the list scrolls.
     */
    public AbsListView.OnScrollListener makeScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Only a finger-driven scroll pauses swiping; a fling or an idle state unpauses
                // it.
                mPaused = scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        };
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mPaused) {
                    return false;
                }
                // Raw screen coordinates are converted to list coordinates inside findChild.
                mDownView = findChild((int) event.getRawX(), (int) event.getRawY());
                if (mDownView != null) {
                    mDownX = event.getRawX();
                    mDownPosition = mListView.getPositionForView(mDownView);
                    if (mCallbacks.canDismiss(mDownPosition)) {
                        mVelocityTracker = VelocityTracker.obtain();
                        mVelocityTracker.addMovement(event);
                    } else {
                        // For a row that cannot be dismissed, mDownView is cleared and no tracker
                        // starts, so the rest of the gesture is ignored.
                        mDownView = null;
                    }
                }
                // Returning false on down leaves the list free to handle a tap or a scroll.
                return false;
            case MotionEvent.ACTION_MOVE:
                if (mVelocityTracker == null || mPaused) {
                    return false;
                }
                mVelocityTracker.addMovement(event);
                float deltaX = event.getRawX() - mDownX;
                if (Math.abs(deltaX) > mSlop) {
                    mSwiping = true;
                    // Once swiping starts, the list's parents stop intercepting touches, so the
                    // drag is not taken over by a parent scroll.
                    mListView.requestDisallowInterceptTouchEvent(true);
                }
                if (mSwiping) {
                    mDownView.setTranslationX(deltaX);
                    // Example: on a list 1000 px wide, a 250 px drag gives an alpha of 1 -
                    // 2*250/1000 = 0.5, and at 500 px or more the alpha is 0.
                    mDownView.setAlpha(Math.max(0f, 1f - 2f * Math.abs(deltaX) / mListView.getWidth()));
                    return true;
                }
                return false;
            case MotionEvent.ACTION_UP:
                if (mVelocityTracker == null) {
                    return false;
                }
                mVelocityTracker.addMovement(event);
                // The 1000 ms unit gives pixels per second, the same unit as mMinFlingVelocity.
                mVelocityTracker.computeCurrentVelocity(1000);
                float dx = event.getRawX() - mDownX;
                float vx = mVelocityTracker.getXVelocity();
                // Example: on a 1000 px list, a 600 px drag passes the integer half-width of 500
                // and dismisses. A 300 px drag dismisses only when the velocity is at least the
                // threshold and points the same way as the drag, so a flick back toward the start
                // does not count.
                boolean dismiss = Math.abs(dx) > mListView.getWidth() / 2
                        || (Math.abs(vx) >= mMinFlingVelocity && Math.signum(vx) == Math.signum(dx));
                // A gesture that never passed the slop does not dismiss, however fast it ended.
                if (mSwiping && dismiss) {
                    dismiss(mDownView, mDownPosition, dx > 0);
                } else if (mDownView != null) {
                    // For a row that never moved, this animation has nothing to undo.
                    mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime);
                }
                reset();
                return false;
            case MotionEvent.ACTION_CANCEL:
                if (mDownView != null && mSwiping) {
                    mDownView.animate().translationX(0).alpha(1).setDuration(mAnimationTime);
                }
                reset();
                return false;
            default:
                return false;
        }
    }

    private void reset() {
        if (mVelocityTracker != null) {
            // recycle returns the tracker to the system pool, so the field is nulled right after
            // to stop any further use.
            mVelocityTracker.recycle();
        }
        mVelocityTracker = null;
        mDownView = null;
        mDownPosition = ListView.INVALID_POSITION;
        mSwiping = false;
    }

    private void dismiss(final View row, final int position, boolean right) {
        // The row slides a full list width in the direction of the swipe while it fades out.
        row.animate().translationX(right ? mListView.getWidth() : -mListView.getWidth()).alpha(0)
                .setDuration(mAnimationTime).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // The row is restored before the callback runs, because list rows are
                        // reused to show other positions.
                        row.setTranslationX(0);
                        row.setAlpha(1);
                        // This runs on the UI thread once the slide-out animation has ended.
                        mCallbacks.onDismiss(mListView, new int[]{position});
                    }
                });
    }

    private View findChild(int rawX, int rawY) {
        int[] listOrigin = new int[2];
        mListView.getLocationOnScreen(listOrigin);
        // Hit rectangles are in list coordinates, so the raw screen point is shifted by the list's
        // position on screen.
        int x = rawX - listOrigin[0];
        int y = rawY - listOrigin[1];
        Rect rect = new Rect();
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View child = mListView.getChildAt(i);
            child.getHitRect(rect);
            // Returns null when the point lies outside every child row.
            if (rect.contains(x, y)) {
                return child;
            }
        }
        return null;
    }
}
