package com.abc.def.net;

/**
 * http 结果码
 */
public class HttpCode {
    /**
     * Result code of a successful answer (the JSON "code"). The requesters check the HTTP status
     * against HTTP_OK.
     */
    public static int Success = 100000;
}
