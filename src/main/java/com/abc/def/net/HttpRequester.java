/*
 * Base class for the GET and POST requesters. A subclass sets mHttpBody and mCallBack in its
 * constructor, starts mHttpThread in request(), and posts a Handler_* code to mHandler. mHandler
 * runs on the main looper, so Callback methods are invoked on the main thread whichever thread did
 * the network work. Success and error codes lead to onSucceed or onFailed followed by onComplete;
 * an interrupted request gets only onComplete. getParams() builds the URL-encoded query string
 * that GET uses, and onCancel() interrupts the worker thread.
 */
package com.abc.def.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.abc.def.utils.SDKLogger;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public abstract class HttpRequester {

    private String TAG = HttpRequester.class.getSimpleName();
    // 成功
    static final int Handler_Success = 1001;
    // 失败 -- 服务器异常
    static final int Handler_ServerException = 1002;
    // MalformedURLException
    static final int Handler_MalformedURLException = 1003;
    // IOException
    static final int Handler_IOException = 1004;
    // request thread interrupted
    static final int Handler_ThreadInterrupted = 1005;

    /**
     * Set by the subclass constructor; read by the worker thread and again on the main thread when
     * the result is delivered.
     */
    HttpBody    mHttpBody;
    Callback    mCallBack;
    /**
     * Null until request() runs; onCancel() relies on this to report whether anything was started.
     */
    Thread      mHttpThread;
    /**
     * Bound to the main looper when the requester is constructed, which works from any thread
     * because Looper.getMainLooper() always exists in an app process.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A message code not listed below is ignored and the callback is never told.
            switch (msg.what) {
                case Handler_Success:
                    SDKLogger.e(TAG + "------>1001");
                    String result = (String) msg.obj;
                    // A javaBean of String.class receives the raw body. Any other class is parsed
                    // from JSON by Gson.
                    // A body that does not parse into it is reported as a failure.
                    if (mHttpBody.getJavaBean() == String.class) {
                        mCallBack.onSucceed(result);
                    } else {
                        Gson gson = new Gson();
                        Object bean;
                        try {
                            // Gson signals malformed JSON or a type mismatch with
                            // JsonParseException subclasses, so those reach onFailed instead of
                            // escaping the handler.
                            bean = gson.fromJson(result, mHttpBody.getJavaBean());
                        } catch (JsonParseException e) {
                            mCallBack.onFailed(e);
                            mCallBack.onComplete();
                            break;
                        }
                        mCallBack.onSucceed(bean);
                    }
                    mCallBack.onComplete();
                    break;
                case Handler_ServerException:
                    SDKLogger.e(TAG + "------>1002");
                    mCallBack.onFailed(new Exception("ServerException"));
                    mCallBack.onComplete();
                    break;
                case Handler_MalformedURLException:
                    SDKLogger.e(TAG + "------>1003");
                    mCallBack.onFailed(new MalformedURLException("MalformedURLException"));
                    mCallBack.onComplete();
                    break;
                case Handler_IOException:
                    SDKLogger.e(TAG + "------>1004");
                    mCallBack.onFailed(new IOException("IOException"));
                    mCallBack.onComplete();
                    break;
                case Handler_ThreadInterrupted:
                    SDKLogger.e(TAG + "------>1005");
                    SDKLogger.d("Http Thread Interrupted");
                    // A cancelled request gets neither onSucceed nor onFailed, only onComplete.
                    mCallBack.onComplete();
                    break;
            }
        }
    };

    public abstract void request();

    /**
     * get params
     *
     * @return a=1&b=2, or null when there are no params
     */
    public String getParams() {
        // A null or empty map gives null, so GET uses the bare URL with no "?".
        if (mHttpBody.getParams() == null
                || mHttpBody.getParams().size() == 0) {
            return null;
        }
        Map<String, Object> params = mHttpBody.getParams();
        Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
        String s = "";
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            // String concatenation turns each value into text, so a null value becomes "null".
            String value = entry.getValue() + "";
            try {
                // UTF-8 is always supported on the platform, so the catch is not reached in
                // practice. Spaces become "+".
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // For entries a=1 and b="x y", s grows to "a=1&b=x+y&". The order follows the map's
            // own iteration order.
            s = s + entry.getKey() + "=" + value + "&";
        }
        // The map is non-empty here, so there is always a trailing "&" to drop: "a=1&b=x+y&"
        // becomes "a=1&b=x+y".
        s = s.substring(0, s.lastIndexOf("&"));
        return s;
    }

    /**
     * call thread interrupt method
     *
     * @return whether cancel or not
     */
    public boolean onCancel() {
        // Returns false if request() was never called; otherwise true, even if the thread has
        // already finished.
        if (mHttpThread != null) {
            mHttpThread.interrupt();
            return true;
        }
        return false;
    }
}
