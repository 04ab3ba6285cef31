/*
 * Callback contract the host game implements to receive SDK results. The int status arguments use
 * FAILED (0) and SUCCESS (1), though onInit can also receive the raw INIT_FLAG value.
 */
package com.abc.def;

import com.abc.def.bean.MhtConfigBan;
import com.abc.def.model.User;

public interface LDSDKListener {
    int FAILED = 0;
    int SUCCESS = 1;
    /*SDK初始化后的状态回调*/
    void onInit(int status,MhtConfigBan config, String msg);
    /*第三方登录SDK登录后的状态回调 失败UserModel为null*/
    void onLogin(int status,User user, String msg);
    /*第三方支付SDK支付后的状态回调, 可以用于记录充值记录*/
    void onPay(int status, String msg);
    /*登出后的状态回调*/
    void onLogout(boolean success);
    /*提交角色信息的回调*/
    void onRoleData(int status,String msg);
    /*自定义事件成功*/
    void onCustomEvent(boolean success);
    /*注册的状态回调*/
    void onRegister(int status,String msg);
    /*第三方绑定*/
    void onBindAccount(int status,String msg);
}
