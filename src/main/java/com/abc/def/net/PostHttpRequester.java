/*
 * Runs an HTTP POST on a new thread. It sends the params map serialized by Gson as a JSON body,
 * and adds an Authorization header when SDKConstant.Authorization is non-empty. Response handling
 * matches GetHttpRequester: a 200 status with a non-empty body posts Handler_Success with the body
 * text, and any other status or an empty body posts Handler_ServerException. Exceptions map to
 * their Handler_* codes, and a cancel ends as Handler_ThreadInterrupted. The results reach the
 * Callback through the main-thread mHandler from HttpRequester.
 */
package com.abc.def.net;

import android.os.Message;

import com.abc.def.compon.SDKConstant;
import com.abc.def.utils.SDKLogger;
import com.abc.def.utils.SDKUtil;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PostHttpRequester extends HttpRequester {

    /**
     * Kept in a field so interrupt(), running on the cancelling thread, can disconnect it. It is
     * null until openConnection() returns.
     */
    HttpURLConnection mConn;

    public PostHttpRequester(HttpBody httpBody, Callback callBack) {
        mHttpBody = httpBody;
        mCallBack = callBack;
    }

    @Override
    public void request() {
        // A new thread per call, stored so onCancel() interrupts the latest request.
        mHttpThread = new Thread() {
            @Override
            public void run() {
                String urlStr = mHttpBody.getUrl();
                // Logs the URL and the raw param map before it is converted to JSON.
                SDKLogger.e("Http post request: " + mHttpBody.getUrl() + "\n" + mHttpBody.getParams().toString());
                Gson gson = new Gson();
                // params are sent as a JSON body
                String params = gson.toJson(mHttpBody.getParams());
                try {
                    URL url = new URL(urlStr);
                    mConn = (HttpURLConnection) url.openConnection();
                    // Both timeouts are 10 s, in milliseconds; the GET read timeout is longer at
                    // 30 s.
                    mConn.setReadTimeout(10000);
                    mConn.setConnectTimeout(10000);
                    mConn.setDoInput(true);
                    mConn.setUseCaches(false);
                     mConn.setRequestProperty("Content-Type",
                     "application/json; charset=UTF-8");
                     mConn.setRequestProperty("Accept", "*/*");
                    mConn.setRequestMethod("POST");
                    // The header is added only when the token is non-empty. The next log line
                    // shows "****" or an empty string, never the value itself.
                    if (!SDKConstant.Authorization.isEmpty())mConn.setRequestProperty("Authorization",SDKConstant.Authorization);
                    SDKLogger.e("Authorization------->"+ (SDKConstant.Authorization.isEmpty() ? "" : "****"));
                    SDKLogger.e("mht.channelId------->"+ SDKConstant.CHANNEL_ID);
                    // 允许写入请求体
                    mConn.setDoOutput(true);
                    OutputStream os = mConn.getOutputStream();
                    // The body is written and the stream closed before getResponseCode(), which
                    // then sends the request and waits for the status.
                    os.write(params.getBytes());
                    os.flush();
                    os.close();

                    // This first call blocks until the server answers; the call below reuses the
                    // same status.
                    SDKLogger.e("Http post responseCode: " + mConn.getResponseCode());
                    // POST success is plain HTTP 200, as for GET.
                    if (mConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = mConn.getInputStream();
                        // Chunks of up to 1 MiB are appended to result until end of stream or
                        // until a cancel.
                        byte[] buffer = new byte[1024 * 1024];
                        int len = 0;
                        ByteArrayOutputStream result = new ByteArrayOutputStream();
                        while ((len = is.read(buffer)) != -1) {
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
                        String body = result.toString();
                        SDKLogger.e("Http post responseBody: " + body);
                        // A 200 status with an empty body is reported as a server exception, not
                        // as a success.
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
                    // Because interrupt() disconnects the connection, a cancel usually appears as
                    // an IOException here. The interrupt flag routes it to
                    // Handler_ThreadInterrupted.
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
