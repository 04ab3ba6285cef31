/*
 * Lazily created singleton around at most one FloatView. createFloat always removes the old view's
 * windows before making a new one. showFloat and destoryFloat do nothing while no view exists.
 */
package com.abc.def.compon;

import android.app.Activity;

import com.abc.def.view.FloatView;

/**
 * Holds the one floating button shown while a user is logged in.
 */
public class Floating {
    private static volatile Floating instance;
    private FloatView mFloatView;

    private Floating() {
    }

    public static Floating getInstance() {
        // Double-checked locking: because the field is volatile, other threads see the instance
        // only once it is fully built.
        if (instance == null) {
            synchronized (Floating.class) {
                if (instance == null) {
                    instance = new Floating();
                }
            }
        }
        return instance;
    }

    /** Replaces any button already shown. */
    public void createFloat(Activity activity) {
        destoryFloat();
        mFloatView = new FloatView(activity);
    }

    public void destoryFloat() {
        if (mFloatView != null) {
            mFloatView.removeAllWindow();
            mFloatView = null;
        }
    }

    public void showFloat() {
        if (mFloatView != null) {
            mFloatView.showFloat();
        }
    }
}
