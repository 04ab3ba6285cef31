/*
 * Runs an HTTP GET on a new background thread and reports the outcome as one of the Handler_*
 * message codes posted to the main-thread mHandler inherited from HttpRequester. The query string
 * comes from getParams() and is appended after "?" only when it is non-null. A 200 response with a
 * non-empty body is posted as Handler_Success with the body text. Any other status, or an empty
 * body, becomes Handler_ServerException. Cancelling goes through onCancel(), which reaches the
 * overridden interrupt() that also disconnects the connection.
 */
package com.abc.def.net;

import android.os.Message;

import com.abc.def.utils.SDKLogger;
import com.abc.def.utils.SDKUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetHttpRequester extends HttpRequester {

    /**
     * Held in a field so that interrupt(), called from the cancelling thread, can disconnect it.
     * It is null until openConnection() returns, so a cancel before that only sets the interrupt
     * flag.
     */
    HttpURLConnection mConn;

    /**
     * Nothing is sent here; request() must be called to start the worker thread.
     */
    public GetHttpRequester(HttpBody httpBody, Callback callBack) {
        mHttpBody = httpBody;
        mCallBack = callBack;
    }

    @Override
    public void request() {
        // A fresh thread is made on each call and stored in mHttpThread, so onCancel() targets the
        // most recent request.
        mHttpThread = new Thread() {
            @Override
            public void run() {
                String urlStr;
                String mUrl = mHttpBody.getUrl();
                try {
                    // With base URL U and params a=1 and b="x y", urlStr becomes U?a=1&b=x+y.
                    if (null != getParams()) {
                        urlStr = mUrl + "?" + getParams();
                    } else {
                        urlStr = mUrl;
                    }
                    SDKLogger.d("Http get request: " + urlStr);
                    URL url = new URL(urlStr);
                    mConn = (HttpURLConnection) url.openConnection();
                    // Timeouts are in milliseconds: 30 s to read and 10 s to connect.
                    mConn.setReadTimeout(30000);
                    mConn.setConnectTimeout(10000);
                    mConn.setDoInput(true);
                    mConn.setUseCaches(true);
                    mConn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    // The first getResponseCode() opens the connection and blocks until the status
                    // line arrives; the second call reuses that status.
                    SDKLogger.d("Http get responseCode: " + mConn.getResponseCode());
                    // Any HTTP status other than 200 is reported as a server exception.
                    if (mConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = mConn.getInputStream();
                        // Chunks of up to 1 MiB are copied into result, which grows to hold the
                        // whole body.
                        byte[] buffer = new byte[1024 * 1024];
                        int len = 0;
                        ByteArrayOutputStream result = new ByteArrayOutputStream();
                        while ((len = is.read(buffer)) != -1) {
                            // Interruption is checked once per chunk, so a cancel stops the copy
                            // at the next chunk.
                            if (isInterrupted()) {
                                break;
                            }
                            result.write(buffer, 0, len);
                        }
                        is.close();
                        // A cancel during the read ends as interrupted, not with a partial body.
                        if (isInterrupted()) {
                            mHandler.sendEmptyMessage(Handler_ThreadInterrupted);
                            return;
                        }
                        // Converts the bytes using the platform default charset.
                        String body = result.toString();
                        SDKLogger.d("Http get responseBody: " + body);
                        if (SDKUtil.isEmpty(body)) {
                            mHandler.sendEmptyMessage(Handler_ServerException);
                        } else {
                            Message message = mHandler.obtainMessage();
                            message.what = Handler_Success;
                            message.obj = body;
                            mHandler.sendMessage(message);
                        }
                    } else {
                        mHandler.sendEmptyMessage(Handler_ServerException);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(Handler_MalformedURLException);
                } catch (IOException e) {
                    e.printStackTrace();
                    // interrupt() disconnects the connection, which makes a blocked read throw
                    // IOException. The interrupt flag separates a cancel from a real network
                    // error.
                    if (isInterrupted()) {
                        mHandler.sendEmptyMessage(Handler_ThreadInterrupted);
                    } else {
                        mHandler.sendEmptyMessage(Handler_IOException);
                    }
                }
            }

            @Override
            public void interrupt() {
                super.interrupt();
                if (mConn != null) {
                    mConn.disconnect();
                }
            }
        };
        mHttpThread.start();
    }
}
