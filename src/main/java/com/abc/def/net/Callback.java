package com.abc.def.net;

/**
 * Callback for HTTP requests made through HttpUtils
 */
public abstract class Callback<T> {
    public abstract void onSucceed(T t);

    public abstract void onFailed(Throwable t);

    /**
     * Runs last for every outcome, and is the only call when the request was interrupted.
     */
    public void onComplete() {}
}
