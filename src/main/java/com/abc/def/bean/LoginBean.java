/*
 * Login answer: the shared FastRegBean data fields plus two flags, isFacebook and isGoogle, each
 * false unless set.
 */
package com.abc.def.bean;

public class LoginBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean extends FastRegBean.DataBean {
        private boolean facebook;
        private boolean google;

        public boolean isFacebook() {
            return facebook;
        }

        public boolean isGoogle() {
            return google;
        }
    }
}
