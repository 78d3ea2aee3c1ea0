package com.sydato.android.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity callbacks that views and helpers may follow without being the activity. Every
 * callback does nothing by default.
 */
public abstract class ActivityDelegate {

    public void onPostCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    /**
     * Returns whether the result was handled.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // False by default, so a delegate that ignores results never makes Observable report one
        // as handled.
        return false;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Follows an activity: override the callbacks wanted and register with the activity's
     * observable.
     */
    public abstract static class Observer extends ActivityDelegate {
    }

    /**
     * Passes each callback on to every registered delegate. A delegate may register or
     * unregister while a callback is being passed on; that takes effect from the next one.
     */
    public static class Observable extends ActivityDelegate {

        /**
         * Callbacks reach delegates in registration order.
         */
        private final List<ActivityDelegate> delegates = new ArrayList<>();

        public void register(ActivityDelegate delegate) {
            // Registering the same delegate twice has no effect, so each callback reaches it only
            // once. contains uses equals, so two equal delegates count as one.
            if (!delegates.contains(delegate)) {
                delegates.add(delegate);
            }
        }

        public void unregister(ActivityDelegate delegate) {
            // Unregistering a delegate that is not registered does nothing.
            delegates.remove(delegate);
        }

        private List<ActivityDelegate> snapshot() {
            // Iterating over a copy lets a delegate register or unregister during a callback
            // without a ConcurrentModificationException. The change applies from the next
            // callback.
            return new ArrayList<>(delegates);
        }

        @Override
        public void onPostCreate(Bundle savedInstanceState) {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onPostCreate(savedInstanceState);
            }
        }

        @Override
        public void onResume() {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onResume();
            }
        }

        @Override
        public void onPause() {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onPause();
            }
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onSaveInstanceState(outState);
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onConfigurationChanged(newConfig);
            }
        }

        /**
         * Every delegate hears the result; it counts as handled if any of them handled it.
         */
        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            boolean handled = false;
            for (ActivityDelegate delegate : snapshot()) {
                // |= does not short-circuit, so every delegate is called even after an earlier one
                // handled the result.
                handled |= delegate.onActivityResult(requestCode, resultCode, data);
            }
            return handled;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            for (ActivityDelegate delegate : snapshot()) {
                delegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
