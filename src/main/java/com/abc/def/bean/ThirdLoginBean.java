/*
 * Third-party login answer: the shared FastRegBean data plus a password and newUser, a flag that
 * is false unless set.
 */
package com.abc.def.bean;

public class ThirdLoginBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends FastRegBean.DataBean {
        private String password;
        private boolean newUser;

        public String getPassword() {
            return password;
        }

        public boolean isNewUser() {
            return newUser;
        }
    }
}
