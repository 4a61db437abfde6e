/*
 * Calls a VisibilityListener's exposure once per registered view, when the view is shown and part
 * of it lies inside the window. registerView wraps each view and listener in a Tracker, which is
 * both a pre-draw listener and a posted Runnable, so the check runs right after registration and
 * before every draw. The first check that passes stops its Tracker before calling exposure, and
 * destroy stops every Tracker still held.
 */
package com.yd.common.helper;

import android.graphics.Rect;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.yd.common.listener.VisibilityListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells a listener once when its registered view becomes visible on screen: shown, and with part
 * of it inside the window. Checked before each draw and once right after registering.
 */
public class ViewVisibleHelper {

    /**
     * Every registered Tracker, exposed or not, so destroy can stop them all; only destroy clears
     * the list.
     */
    private final List<Tracker> trackers = new ArrayList<>();

    public void registerView(ViewGroup view, VisibilityListener listener) {
        Tracker tracker = new Tracker(view, listener);
        trackers.add(tracker);
        view.getViewTreeObserver().addOnPreDrawListener(tracker);
        // The posted check covers a view that is already visible and may not be drawn again soon.
        view.post(tracker);
    }

    /**
     * Stops tracking every view registered so far.
     */
    public void destroy() {
        for (Tracker tracker : trackers) {
            tracker.stop();
        }
        trackers.clear();
    }

    private static class Tracker implements ViewTreeObserver.OnPreDrawListener, Runnable {
        private final ViewGroup view;
        /**
         * Not final because stop sets it to null; that marks the tracker as done, so later
         * pre-draw or posted checks do nothing.
         */
        private VisibilityListener listener;

        Tracker(ViewGroup view, VisibilityListener listener) {
            this.view = view;
            this.listener = listener;
        }

        @Override
        public boolean onPreDraw() {
            check();
            // Returning true lets the draw go ahead; the check never cancels it.
            return true;
        }

        @Override
        public void run() {
            check();
        }

        private void check() {
            // getGlobalVisibleRect returns false when no part of the view lies inside the window,
            // e.g. when it is scrolled off-screen; the new Rect only receives its output.
            if (listener != null && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
                // The listener is copied to a local before stop clears the field, so exposure
                // still runs, and runs only once, even if exposure itself sets off another check.
                VisibilityListener visibilityListener = listener;
                stop();
                visibilityListener.exposure();
            }
        }

        /**
         * The observer of a view that was detached when registered is replaced on attach, so the
         * listener is removed from the current one.
         */
        void stop() {
            listener = null;
            view.removeCallbacks(this);
            ViewTreeObserver observer = view.getViewTreeObserver();
            // A dead observer can no longer be changed, so the removal is skipped for it.
            if (observer.isAlive()) {
                observer.removeOnPreDrawListener(this);
            }
        }
    }
}
