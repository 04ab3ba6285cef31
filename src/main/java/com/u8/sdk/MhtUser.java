/*
 * User plugin whose constructor runs MhtSDK.initSDK with the activity, so the LDSDK listener and
 * activity hooks exist before any other call. Each supported operation then forwards to the MhtSDK
 * singleton.
 */
package com.u8.sdk;

import android.app.Activity;

import com.u8.sdk.utils.Arrays;

public class MhtUser extends U8UserAdapter {
    /**
     * isSupportMethod checks names against this list, so a forwarded method missing from it is
     * reported as unsupported.
     */
    private String[] supportedMethods = {
            "login",
            "loginCustom",
            "switchLogin",
            "submitExtraData",
            "exit",
            "logout",
            "extend"
    };

    public MhtUser(Activity context) {
       MhtSDK.getInstance().initSDK(context);
    }

    @Override
    public void login() {
        MhtSDK.getInstance().login();
    }

    @Override
    public void loginCustom(String customData) {
        MhtSDK.getInstance().loginCustom(customData);
    }

    @Override
    public void switchLogin() {
        MhtSDK.getInstance().switchLogin();
    }

    @Override
    public void logout() {
        MhtSDK.getInstance().logout();
    }

    @Override
    public void submitExtraData(UserExtraData userExtraData) {
        MhtSDK.getInstance().submitExtraData(userExtraData);
    }

    @Override
    public void exit() {
        MhtSDK.getInstance().exit();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return Arrays.contain(supportedMethods, methodName);
    }

    @Override
    public void extend(int type, String param) {
        MhtSDK.getInstance().extend(type, param);
    }
}
