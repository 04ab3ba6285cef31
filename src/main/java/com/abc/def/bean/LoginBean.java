package com.abc.def.bean;

public class LoginBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long userId;
        private String username;
        private String token;
        private String cpToken;
        private boolean facebook;
        private boolean google;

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

        public boolean isFacebook() {
            return facebook;
        }

        public boolean isGoogle() {
            return google;
        }
    }
}
