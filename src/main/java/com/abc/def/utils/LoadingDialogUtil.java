/*
 * Keeps one app-wide loading dialog: showDialog builds a WaitDialog with the mht_dialog_style
 * theme for the given activity and shows it, and dismissDialog closes it. The dialog is rebuilt
 * whenever a different activity asks for it.
 */
package com.abc.def.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.view.WindowManager;

import com.abc.def.view.WaitDialog;

public class LoadingDialogUtil {
	
	private static volatile  LoadingDialogUtil instance =null;
	private WaitDialog mWaitDialog;
	
	/**
	 * Created lazily on the first call and reused after that.
	 */
	public static LoadingDialogUtil getInstance(){
		if(instance == null){
			instance = new LoadingDialogUtil();
		}
		return instance;
	}
	
	private LoadingDialogUtil(){
		
	}
	
	public void showDialog(Activity context){
		// A dialog made for another activity is not reused.
		if (mWaitDialog == null || mWaitDialog.getOwnerActivity() != context) {
			mWaitDialog = new WaitDialog(context,
					ResourceHelper.getIdByName(context, "style", "mht_dialog_style"));
			mWaitDialog.setOwnerActivity(context);
			mWaitDialog.setCancelable(true);// 设置点击Dialog的Cancel取消
			mWaitDialog.setCanceledOnTouchOutside(false);// 设置触摸外部不取消
			// Pressing back cancels and closes the dialog; the listener adds no further action.
			mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
				}
			});

			wManager = context.getWindowManager();
			wmParams = new WindowManager.LayoutParams();
			wmParams.format = PixelFormat.RGBA_8888;
		}
		// Calls show only when the dialog is not already visible, so repeated calls during loading
		// are harmless.
		if (mWaitDialog != null && !mWaitDialog.isShowing()) {
			mWaitDialog.show(); // 显示加载Dialog
		}
	}
	
	private WindowManager wManager;
	private WindowManager.LayoutParams wmParams;
	
	 public void dismissDialog() {
        // Does nothing when no dialog was made or it is already hidden, so it can be called
        // freely.
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss(); // 关闭加载Dialog
        }
    }

}
