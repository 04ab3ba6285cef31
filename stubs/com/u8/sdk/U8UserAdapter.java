// Stand-in for the U8 host framework's U8UserAdapter: the user plug-in base the host calls for
// login, account switching, role data, exit and extensions.
package com.u8.sdk;

public abstract class U8UserAdapter {
    public abstract void login();

    public abstract void loginCustom(String customData);

    public abstract void switchLogin();

    public abstract void logout();

    public abstract void submitExtraData(UserExtraData extraData);

    public abstract void exit();

    public abstract boolean isSupportMethod(String methodName);

    public abstract void extend(int type, String param);
}
