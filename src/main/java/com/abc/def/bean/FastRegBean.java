/*
 * Registration answer whose data holds the user id, the user name and two token strings. LoginBean
 * and ThirdLoginBean extend this DataBean, so every login path reads the same four fields.
 */
package com.abc.def.bean;

/**
 * A registration's answer. Its data (the user and the session's tokens) is what the login answers
 * carry too.
 */
public class FastRegBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * A primitive long, so it reads 0 when the answer does not set it.
         */
        private long userId;
        private String username;
        private String token;
        private String cpToken;

        public long getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getToken() {
            return token;
        }

        public String getCpToken() {
            return cpToken;
        }
    }
}
