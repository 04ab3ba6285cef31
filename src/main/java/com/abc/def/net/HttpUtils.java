/*
 * Fluent front end: build() creates an instance with its own fresh HttpBody, and url, setJavaBean,
 * addParam and addParams fill it in. onExecuteByGet or onExecuteByPost hands that body and a
 * callback to a new requester and starts it at once. Only the last requester started is kept, so
 * onCancel interrupts that one.
 */
package com.abc.def.net;

import java.util.Map;

public class HttpUtils {

    private HttpBody mHttpBody;
    private HttpRequester mHttpRequester;

    {
        mHttpBody = new HttpBody();
    }

    public static HttpUtils build() {
        return new HttpUtils();
    }

    public HttpUtils url(String url) {
        mHttpBody.setUrl(url);
        return this;
    }

    public HttpUtils setJavaBean(Class javaBean) {
        mHttpBody.setJavaBean(javaBean);
        return this;
    }

    /**
     * Replaces the body wholesale, so any URL or params set on the previous body are no longer
     * used.
     */
    public HttpUtils setHttpBody(HttpBody httpBody) {
        mHttpBody = httpBody;
        return this;
    }

    public HttpBody getHttpBody() {
        return mHttpBody;
    }

    public HttpUtils addParam(String key, Object value) {
        mHttpBody.addParam(key, value);
        return this;
    }

    public HttpUtils addParams(Map<String, Object> map) {
        mHttpBody.setParams(map);
        return this;
    }

    public HttpUtils onExecuteByGet(Callback callback) {
        mHttpRequester = new GetHttpRequester(mHttpBody, callback);
        mHttpRequester.request();
        return this;
    }

    public HttpUtils onExecuteByPost(Callback callback) {
        mHttpRequester = new PostHttpRequester(mHttpBody, callback);
        mHttpRequester.request();
        return this;
    }

    /**
     * Must follow onExecuteByGet or onExecuteByPost; before either, mHttpRequester is null.
     */
    public boolean onCancel() {
        return mHttpRequester.onCancel();
    }
}
