/*
 * Wraps a plugin class, found by name at run time, behind a lazily created singleton. Each method
 * loads the class named by className, looks up a same-named method taking a Context, and invokes
 * it on a fresh instance made with the no-argument constructor. Download progress and the
 * small-package flag are not returned but sent to U8SDK.onResult as JSON under codes 50 and 51,
 * while the total size is returned in whole megabytes. Every caught reflective failure is only
 * printed, so a missing plugin turns calls into no-ops or default results.
 */
package com.u8.sdk;

import android.annotation.SuppressLint;
import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class AvatarSDK {

	private static AvatarSDK instance;
	/**
	 * Read from the plugin on each progress query and tested straight afterwards.
	 */
	private boolean isDownloadFinished;
	/** 热更插件初始类名 */
	private String className = "com.galtenor.lebian.LebianSdk";

	private AvatarSDK() {
	}

	/**
	 * Created on the first call and reused afterwards; no locking is done.
	 */
	public static AvatarSDK getInstance() {
		if (instance == null) {
			instance = new AvatarSDK();
		}
		return instance;
	}

	/**
	 * Reports download progress as a percentage string under code 50. The three reflective calls
	 * each use a new plugin instance. If the plugin says it is finished or both sizes match, the
	 * message is "100"; otherwise it is the truncated ratio.
	 */
	public void getDownloadProportionInfo(Context context) {
		try {
			Class<?> clazz = Class.forName(className);
			Method getCurrentDlSize = clazz.getDeclaredMethod("getCurrentDlSize", Context.class);
			Method getTotalSize = clazz.getDeclaredMethod("getTotalSize", Context.class);
			// The casts require the plugin methods to return Long and Boolean values.
			long currentDlSize = (Long) (getCurrentDlSize.invoke(clazz.newInstance(), context));
			long totalSize = (Long) (getTotalSize.invoke(clazz.newInstance(), context));
			Method isDownloadFinishedMethod = clazz.getDeclaredMethod("isDownloadFinished", Context.class);
			isDownloadFinished = (Boolean) (isDownloadFinishedMethod.invoke(clazz.newInstance(), context));
			if (isDownloadFinished || currentDlSize == totalSize) {
				try {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("code", 50);
					jsonObject.put("message", "100");
					U8SDK.getInstance().onResult(50, jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				try {
					// Multiplying before dividing keeps the long arithmetic exact enough: 30 of
					// 120 bytes gives 3000 / 120 = 25, and 119 of 120 gives 99, never rounding up
					// to 100.
					int proportion = (int) (100 * currentDlSize / totalSize);
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("code", 50);
					jsonObject.put("message", proportion + "");
					U8SDK.getInstance().onResult(50, jsonObject.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Always sends a code 51 result, even when the reflective call fails, in which case the
	 * message is false.
	 */
	public void isSmallPkg(Context context) {
		boolean isSmallPkg = false;
		try {
			Class<?> clazz = Class.forName(className);
			Method isSmallPkgMethod = clazz.getDeclaredMethod("isSmallPkg", Context.class);
			isSmallPkg = (Boolean) (isSmallPkgMethod.invoke(clazz.newInstance(), context)) ;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("code", 51);
			// Stored as a JSON boolean, unlike the progress message, which is a string.
			jsonObject.put("message", isSmallPkg);
			U8SDK.getInstance().onResult(51, jsonObject.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the other queries, returns its value directly instead of going through onResult.
	 */
	public long getTotalSize(Context context) {
		long totalSize = -1;
		try {
			Class<?> clazz = Class.forName(className);
			Method getTotalSizeMethod = clazz.getDeclaredMethod("getTotalSize", Context.class);
			totalSize = (Long) (getTotalSizeMethod.invoke(clazz.newInstance(), context));
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// Integer division truncates: 52,428,800 becomes 50. A failed lookup keeps -1.
		if (totalSize > 0) {
			totalSize = totalSize / 1024 / 1024;
		}
		return totalSize;
	}

	/**
	 * Forwards to the plugin's showFirstDialog with the given context; nothing is reported back.
	 */
	public void showFirstDialog(Context context) {
		try {
			Class<?> clazz = Class.forName(className);
			Method showFirstDialogMethod = clazz.getDeclaredMethod("showFirstDialog", Context.class);
			showFirstDialogMethod.invoke(clazz.newInstance(), context);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the exact string "0" opens the download; any other value, including null, closes it.
	 * Both paths use the context held by U8SDK, not one from the caller.
	 */
	public void openOrCloseDownload(String isOpen) {
		if ("0".equals(isOpen)) {
			openDownload(U8SDK.getInstance().getContext());
		} else {
			closeDownload(U8SDK.getInstance().getContext());
		}
	}

	private void openDownload(Context context) {
		try {
			Class<?> clazz = Class.forName(className);
			Method openDownloadMethod = clazz.getDeclaredMethod("openDownload", Context.class);
			openDownloadMethod.invoke(clazz.newInstance(), context);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	private void closeDownload(Context context) {
		try {
			Class<?> clazz = Class.forName(className);
			Method closeDownloadMethod = clazz.getDeclaredMethod("closeDownload", Context.class);
			closeDownloadMethod.invoke(clazz.newInstance(), context);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only type 0 is handled, passing param on to setResExtracting; other types are ignored.
	 */
	public void extend(Context context, int type, String param) {
		if (type == 0) {
			setResExtracting(context, param);
		}
	}

	private void setResExtracting(Context context, String param) {
		try {
			Class<?> clazz = Class.forName(className);
			// The lookup names the primitive boolean parameter type, so it only matches a plugin
			// method declared with boolean.
			Method setResExtractingMethod = clazz.getDeclaredMethod("setResExtracting", Context.class, boolean.class);
			// Any param other than exactly "true", including null, passes false.
			if ("true".equals(param)) {
				setResExtractingMethod.invoke(clazz.newInstance(), context, true);
			} else {
				setResExtractingMethod.invoke(clazz.newInstance(), context, false);
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
	}

}
