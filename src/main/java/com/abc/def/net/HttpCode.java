package com.abc.def.net;

/**
 * http 结果码
 */
public class HttpCode {
    /**
     * Result code that GetHttpRequester treats as success. PostHttpRequester checks HTTP_OK
     * instead.
     */
    public static int Success = 100000;
}
