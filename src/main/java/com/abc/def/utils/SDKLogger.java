/*
 * Wraps android.util.Log under one tag and drops every message unless DEBUG has been turned on
 * with setDebug, because it starts out false.
 */
package com.abc.def.utils;

import android.util.Log;

public class SDKLogger {
	/**
	 * TAG
	 */
	private static final String TAG = "MHT";

	/**
	 * 是否开启打印log
	 */
	public static boolean DEBUG = false;

	public static void setDebug(boolean debug) {
		DEBUG = debug;
	}

	public static void i(String s) {
		if (DEBUG) {
			Log.i(TAG, s);
		}
	}

	public static void d(String s) {
		if (DEBUG) {
			Log.d(TAG, s);
		}
	}

	public static void e(String s) {
		if (DEBUG) {
			Log.e(TAG, s);
		}
	}

	public static void w(String s) {
		if (DEBUG) {
			Log.w(TAG, s);
		}
	}
}
