/*
 * Shows a full-screen, non-focusable image over the activity and removes it when a 3.8-second
 * countdown ends. The constructor sets the layout params, inflates the view, picks the image by
 * orientation, adds the view, and starts the timer, in that order. removeAllWindow can also be
 * called early to cancel the timer and detach the view.
 */
package com.abc.def.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.abc.def.utils.ResourceHelper;

public class SplashView {

    private Activity mActivity;

    /**
     * This field is static, so each new instance replaces it with its own activity's window
     * manager.
     */
    private static WindowManager wManager;

    private WindowManager.LayoutParams wmParams;

    private View mParentView;

    private CountDownTimer mHideTimer;

    private ImageView splash;

    public SplashView(Activity activity) {
        mActivity = activity;
        initView();
    }

    private void initView() {
        initViewWindowManage();
        initSplashView();
        initTimer();
    }

    private void initViewWindowManage() {
        wManager = mActivity.getWindowManager();

        wmParams = new WindowManager.LayoutParams();

        wmParams.format = PixelFormat.RGBA_8888;

        // Because the window is not focusable, key input goes to the activity's window underneath
        // it.
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        wmParams.gravity = Gravity.LEFT | Gravity.TOP;

        wmParams.x = 0;

        wmParams.y = 0;

        wmParams.width = WindowManager.LayoutParams.MATCH_PARENT;

        wmParams.height = WindowManager.LayoutParams.MATCH_PARENT;
    }

    private void initSplashView(){
        mParentView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_splash"), null);
        splash = (ImageView) mParentView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "splash"));

        // For any orientation other than portrait or landscape, no background is set and the image
        // stays empty.
        if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            splash.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_splash_portrait"));

        } else if (mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            splash.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_splash_landscape"));
        }

        wManager.addView(mParentView, wmParams);
    }

    private void initTimer(){
        // 3800 ms in total, with ticks every second that are ignored. Only onFinish acts, by
        // removing the view.
        mHideTimer = new CountDownTimer(3800, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                removeAllWindow();
            }
        };
        mHideTimer.start();
    }

    /**
     * A second call, or a call after the timer has finished, finds the view already detached. The
     * exception that removal throws is caught and printed.
     */
    public void removeAllWindow() {
        try {
            mHideTimer.cancel();
            wManager.removeViewImmediate(mParentView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
