/*
 * Answer whose public data field holds a user name and password pair.
 */
package com.abc.def.bean;

public class NameAndPwdBean extends BaseBean {
    public DataBean data;

    public static class DataBean {
        public String username;
        public String password;
    }
}
