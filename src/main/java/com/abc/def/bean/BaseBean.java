/*
 * Holds the code and message shared by every answer bean; subclasses add a data field, and
 * toString prints both values for logs.
 */
package com.abc.def.bean;

/**
 * Every server answer carries a result code and, on failure, a message.
 */
public class BaseBean {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "code=" + code + ", message=" + message;
    }
}
