/*
 * Keeps a small draggable icon floating over the activity by adding it directly to the activity's
 * window manager with its own layout params. The constructor builds the params, inflates and adds
 * the view, wires touch handling and starts a five-second timer, and each step reads state that an
 * earlier one set. A drag moves the window under the finger and snaps it to the nearer side on
 * release. A tap creates a UserCenterView and hides the icon. When the timer ends, the icon slides
 * half out towards its side and ignores touches until it is tapped.
 */
package com.abc.def.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.PixelFormat;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;

public class FloatView {
	/**
	 * Side the icon snaps to; stored in mHintLocation and read by the timer to choose the slide
	 * direction.
	 */
	private static final int LEFT = 1;
	private static final int RIGHT = 2;

	private Activity mActivity;
	/** The window manager of this view's own activity. */
	private WindowManager wManager;
	private View mParentView;
	private WindowManager.LayoutParams wmParams;
	/**
	 * Static, so every instance shares it; initFloat sets it to zero for fullscreen activities,
	 * and each raw y coordinate has it subtracted.
	 */
	private static int statusBarHeight;
	private int screenWidth;
	private ImageView floatIV;

	private float yInView;/* 触屏位置控件上的X,Y坐标,用于移动计算 */
	private float xInView;

	private float xDownInScreen;/* 触屏点屏幕XY坐标和手指触屏屏幕瞬间XY坐标,判断是否移动 */
	private float yDownInScreen;
	private float xInScreen;
	private float yInScreen;
	private View.OnTouchListener touchListener;

	private int mHintLocation = LEFT;//默认左边
	/**
	 * Height in dp until initFloat converts it to pixels in place; initTimer derives the slide
	 * distance from it, so it must run after initFloat.
	 */
	private float viewHeight = 50f;
	
	private CountDownTimer mOutTimer;
	private float length;
	/**
	 * Makes showFloat and hideFloat act only when the state changes; starts false because the view
	 * is added visible.
	 */
	private boolean isHided = false;
	public FloatView(Activity activity) {
		this.mActivity = activity;
		initView();
	}

	/**
	 * The order matters: initFloat adds the view with the params built first, and initTimer needs
	 * viewHeight already converted by initFloat.
	 */
	private void initView() {
		initFloatWindowManage();
		initFloat();
		floatBtnEvent();
		initTimer();
	}

	private void initFloatWindowManage() {
		wManager = mActivity.getWindowManager();
		screenWidth = mActivity.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
		wmParams = new WindowManager.LayoutParams();
		wmParams.format = PixelFormat.RGBA_8888;// 背景透明
		wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;// 图片非focusable
		wmParams.gravity = Gravity.LEFT | Gravity.TOP;
		wmParams.x = 0;
		// With LEFT|TOP gravity, x and y are offsets from the top-left corner, so the icon starts
		// at the left edge, halfway down.
		wmParams.y = screenHeight / 2;
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
	}

	private void initFloat() {
		viewHeight = SDKUtil.dip2px(mActivity, viewHeight);
		mParentView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_float"), null);
		floatIV = (ImageView) mParentView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "game_float_iv"));
		if ((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {//如果没有状态栏，则statusBarHeight = 0，否则获取状态栏高度
			statusBarHeight = 0;
		} else {
			statusBarHeight = SDKUtil.getStatusBarHeight(mActivity);
		}
		wManager.addView(mParentView, wmParams);
	}
	
	public void showFloat() {
		if(isHided) {
			// Restarts the countdown so the icon slides aside again after it is shown.
			mOutTimer.start();
			mParentView.setVisibility(View.VISIBLE);
			wManager.updateViewLayout(mParentView, wmParams);
			isHided = false;
		}
	}

	public void hideFloat() {
		if(!isHided) {
			mParentView.setVisibility(View.INVISIBLE);
			wManager.updateViewLayout(mParentView, wmParams);
			isHided = true;
		}
	}
	
	@SuppressLint("ClickableViewAccessibility")
	private void floatBtnEvent() {
        touchListener = new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every event, so the click listener only receives taps
				// while onFinish has removed this touch listener.
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						floatEventDown(event);
						break;
					case MotionEvent.ACTION_MOVE:
						floatEventMove(event);
						break;
					case MotionEvent.ACTION_UP:
						floatEventUp(event);
						break;
					default:
						break;
				}
				return true;
			}
		};
		floatIV.setOnTouchListener(touchListener);
		floatIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A zero-distance animation with fill-after replaces the slide-out left by
				// onFinish, which puts the icon back before touches are re-enabled and the
				// countdown restarts.
				TranslateAnimation translateAnimation = new TranslateAnimation(0 , 0, 0 ,0);
				translateAnimation.setDuration(1000);
				translateAnimation.setFillAfter(true);
				floatIV.startAnimation(translateAnimation);
				wManager.updateViewLayout(mParentView, wmParams);// 刷新显示
				floatIV.setOnTouchListener(touchListener);
				mOutTimer.start();
			}
		});
	}
	//只重写了move up down 三个事件
	private void floatEventDown(MotionEvent event) {
		// Stops the countdown so the icon cannot slide away during a drag; floatEventUp restarts
		// it.
		mOutTimer.cancel();
		xInView = event.getX();
		yInView = event.getY();
		// The Down pair stays fixed for tap detection, while xInScreen and yInScreen are
		// overwritten on every move and on release.
		xDownInScreen = event.getRawX();
		yDownInScreen = event.getRawY() - statusBarHeight;
		xInScreen = event.getRawX();
		yInScreen = event.getRawY() - statusBarHeight;
		floatIV.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_float_show"));
	}
	
	private void floatEventMove(MotionEvent event) {
		xInScreen = event.getRawX();
		yInScreen = event.getRawY() - statusBarHeight;
		// Window origin is the finger position minus the offset inside the icon; e.g. a finger at
		// raw x 300 holding the icon 20 px from its left puts the window at x 280.
		wmParams.x = (int) (xInScreen - xInView);
		wmParams.y = (int) (yInScreen - yInView);
		wManager.updateViewLayout(mParentView, wmParams);// 刷新显示
	}

	private void floatEventUp(MotionEvent event) {
		xInScreen = event.getRawX();
		yInScreen = event.getRawY() - statusBarHeight;
		// Exact float comparison: only a release at exactly the press point counts as a tap, and
		// any movement counts as a drag.
		if (xInScreen == xDownInScreen && yInScreen == yDownInScreen) {
			floatIV.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_float_hide"));
			new UserCenterView(mActivity);
			hideFloat();
		} else {
			//判断悬浮窗是放在左半边还是右半边
			if (xInScreen < screenWidth/2) {
				wmParams.x = 0;
				mHintLocation = LEFT;
			} else {
				wmParams.x = screenWidth + 100;
				mHintLocation = RIGHT;
			}
			floatIV.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_float_hide"));
			mOutTimer.start();
			wManager.updateViewLayout(mParentView, wmParams);// 刷新显示
		}
	}

	/**
	 * 定时隐藏控件
	 */
	private void initTimer() {
		// Slide distance is half the icon height in pixels, applied horizontally.
		length = viewHeight / 2;
		// One-shot five-second countdown; the tick interval equals the total, and onTick does
		// nothing.
		mOutTimer = new CountDownTimer(5000, 5000) {
			@Override
			public void onTick(long millisUntilFinished) {
			}
			
			@Override
			public void onFinish() {
				try {
					TranslateAnimation translateAnimation;// 平移动画
					if (mHintLocation == LEFT) {
						// Slides towards the snapped side by half the icon height, and fill-after
						// keeps it there.
						translateAnimation = new TranslateAnimation( 0 ,-length,0,0);
					} else {
						translateAnimation = new TranslateAnimation( 0 ,length,0,0);
					}
					translateAnimation.setDuration(1000);// 设置动画持续时间
					translateAnimation.setFillAfter(true);// 操作完成保持状态
					floatIV.startAnimation(translateAnimation);
					// Dropping the touch listener lets the next tap reach the click listener,
					// which restores the icon.
					floatIV.setOnTouchListener(null);
					wManager.updateViewLayout(mParentView, wmParams);// 刷新显示
				} catch (Exception e) {
				}
			}
		};
		mOutTimer.start();
	}
	
    public void removeAllWindow() {//不再显示浮动窗口
		try{
			// Cancels the countdown first so onFinish does not run after the view is gone; a
			// failure, such as the view not being attached, is printed and ignored.
			mOutTimer.cancel();
			wManager.removeViewImmediate(mParentView);
		}
 		catch (Exception e) {
			e.printStackTrace();
		}
    }
}
