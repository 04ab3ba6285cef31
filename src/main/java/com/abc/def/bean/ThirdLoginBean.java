package com.abc.def.bean;

public class ThirdLoginBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private long userId;
        private String username;
        private String password;
        private String token;
        private String cpToken;
        private boolean newUser;

        public long getUserId() {
            return userId;
        }

        public String getUsername() {
            return username;
        }

        public String getPassword() {
            return password;
        }

        public String getToken() {
            return token;
        }

        public String getCpToken() {
            return cpToken;
        }

        public boolean isNewUser() {
            return newUser;
        }
    }
}
