/*
 * Sends the SDK's device, configuration, account, role and event requests to the server, and turns
 * the replies into shared state and listener callbacks. Start-up runs Active, which registers the
 * device once and then always chains into getConfig. getConfig retries itself on failure; on
 * success it hands the reply to initData, which fills SDKConstant with third-party keys and page
 * URLs before the listener hears onInit. Register, doLogin and ThirdLogin post credentials, store
 * the returned account through UserAccountUtil, set SDKConstant.Authorization and report to
 * DataReport and antiTrumpetUpload. Every reply arrives through an HttpUtils Callback, and the
 * outcome is passed on to a ResponseCall, the LDSDK listener, or both.
 */
package com.abc.def.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.bean.BaseBean;
import com.abc.def.bean.CharacterBean;
import com.abc.def.bean.ConfigBean;
import com.abc.def.bean.FastRegBean;
import com.abc.def.bean.LoginBean;
import com.abc.def.bean.MhtConfigBan;
import com.abc.def.bean.ThirdLoginBean;
import com.abc.def.compon.Floating;
import com.abc.def.compon.SDKConstant;
import com.abc.def.datareport.AdjustReport;
import com.abc.def.datareport.AppsflyerReport;
import com.abc.def.datareport.DataReport;
import com.abc.def.googlepay.GoogleBillingPay;
import com.abc.def.model.User;
import com.abc.def.model.UserAccount;
import com.abc.def.model.UserAccounts;
import com.abc.def.net.Callback;
import com.abc.def.net.HttpCode;
import com.abc.def.net.HttpUtils;
import com.abc.def.net.ResponseCall;
import com.abc.def.view.LoginChooseViewNew;
import com.geetest.deepknow.DPAPI;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callers reach this class through getInstance, so the fields below are shared by every caller
 * rather than held per request.
 */
public class CommonHttpUtils {

    /**
     * Holds the lazily created instance and is null until the first getInstance call.
     */
    public static CommonHttpUtils mSingleton;
    /**
     * Counts getConfig calls for the whole instance and is never reset, so the cap in getConfig
     * applies to all calls together, not to one start-up attempt.
     */
    private int retryCount = 0;
    /**
     * Kept after the first AllLogin call that has no account, so later calls reuse and reshow the
     * same view instead of building a new one.
     */
    private LoginChooseViewNew loginChooseView = null;
    /**
     * Set only by Active, to the Application passed in. bindAccount uses it for storage and
     * toasts, so Active must run before bindAccount or it is still null there.
     */
    public Context mActivity;

    /**
     * Creates the instance on the first call. The second null check inside the lock stops two
     * threads that both saw null from each creating their own.
     */
    public static CommonHttpUtils getInstance() {
        if (mSingleton == null) {
            synchronized (CommonHttpUtils.class) {
                if (mSingleton == null) {
                    mSingleton = new CommonHttpUtils();
                }
            }
        }
        return mSingleton;
    }

    //激活
    public void Active(final Application application) {
        mActivity = application;
        // An empty stored id means the device has not been registered yet, so its details are
        // posted. Otherwise the saved id is reused and no request is made.
        if ("".equals(SDKUtil.getActiveId(application))) {
            Map<String, Object> map = new HashMap<>();
            map.put("osId", SDKUtil.getAndroidId(application));
            map.put("deviceType", SDKUtil.getModelAndRelease());
            map.put("displayName", SDKUtil.getAppName(application));
            map.put("gpsAdid", AppConfig.get(application, "googleGpsId", ""));
            map.put("imei", SDKUtil.getIMEI(application));
            map.put("ip", SDKUtil.getIPAddress(application));
            map.put("osType", "ANDROID");
            map.put("openUdid", SDKUtil.getMD5(CreateKeyUtils.readDeviceID(application)));
            map.put("packageCode", SDKConstant.APP_ID);
            map.put("osVersion", SDKUtil.getRelease());
            // The signature is computed over the map as it stands at this point, so every
            // parameter must be put before this line. Anything added afterwards would not be
            // covered by sign.
            map.put("sign", SDKUtil.getUrlSign(map));
            HttpUtils.build().url(SDKConstant.INSTALLATION_URL).addParams(map).setJavaBean(String.class).onExecuteByPost(new Callback() {
                @Override
                public void onSucceed(Object data) {
                    try {
                        // The body arrives as a raw String, and its data field is itself JSON text
                        // that must be parsed a second time to reach deviceId.
                        JSONObject jsonObject = new JSONObject((String) data);
                        if (jsonObject.getInt("code") == HttpCode.Success) {
                            // Only a success code stores the id. A parse error or any other code
                            // leaves the stored id empty, so the device is posted again on the
                            // next start.
                            SDKConstant.Active_ID = (new JSONObject(jsonObject.getString("data"))).getString("deviceId");
                            SDKUtil.saveActiveId(application, SDKConstant.Active_ID);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // getConfig runs after the reply whatever its outcome, so start-up continues
                    // even when device registration fails.
                    CommonHttpUtils.getInstance().getConfig(application);
                }

                @Override
                public void onFailed(Throwable e) {
                    CommonHttpUtils.getInstance().getConfig(application);
                }
            });
        } else {
            SDKConstant.Active_ID = SDKUtil.getActiveId(application);
            CommonHttpUtils.getInstance().getConfig(application);
        }

    }


    public void getConfig(final Application application) {
        Map<String, Object> map = new HashMap<>();
        map.put("packageCode", SDKConstant.APP_ID);
        map.put("sign", SDKUtil.getUrlSign(map));
        // retryCount is raised before the check. The first call makes it 1, and the ninth makes it
        // 9 and still sends. The tenth makes it 10 and returns, so at most nine config requests go
        // out for the life of this instance.
        retryCount++;
        if (retryCount >= 10) {
            return;
        }
        HttpUtils.build().url(SDKConstant.GET_CONFIGURATION).addParams(map).setJavaBean(ConfigBean.class).onExecuteByPost(new Callback() {
            @Override
            public void onSucceed(Object data) {
                ConfigBean configBean = (ConfigBean) data;
                // The outer test lets every reply through except a success that has no package
                // config; in that one case nothing runs, with neither onInit nor a retry.
                // Short-circuiting means getData is read only when the code is success.
                if (configBean.getCode() != HttpCode.Success || configBean.getData().getPackageConfig() != null) {
                    if (configBean.getCode() == HttpCode.Success) {
                        // initData runs before INIT_FLAG and onInit, so the third-party keys and
                        // page URLs in SDKConstant are already set when the listener is told init
                        // succeeded.
                        CommonHttpUtils.this.initData(application, configBean);
                        MhtConfigBan mhtconfig = new MhtConfigBan();
                        mhtconfig.setMhtAppId(SDKConstant.APP_ID);
                        mhtconfig.setMhtChannelName(ResourceHelper.getStringById(application, "mht_channel_id"));
                        // This is set to 1 only here, after a successful config load, and billing
                        // is started only after the listener has been told.
                        LDSDK.INIT_FLAG = 1;
                        if (LDSDK.getInstance().getListener() != null) {
                            LDSDK.getInstance().getListener().onInit(LDSDKListener.SUCCESS, mhtconfig, "Init Success");
                        }
                        GoogleBillingPay.getInstance().init(application);

                    } else {
                        if (null != configBean.getMessage() && configBean.getMessage().length() > 0) {
                            SDKUtil.showErrToast(application, configBean.getCode(), configBean.getMessage());
                        }
                        // The retry is issued before the FAILED callback, and every failed attempt
                        // reports FAILED. Up to nine FAILED callbacks can therefore reach the
                        // listener before the cap stops further requests.
                        CommonHttpUtils.getInstance().getConfig(application);
                        if (LDSDK.getInstance().getListener() != null) {
                            LDSDK.getInstance().getListener().onInit(LDSDKListener.FAILED, new MhtConfigBan(), configBean.getMessage());
                        }
                    }
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // Network failures retry the same way as server errors, and each one also shows
                // the network error toast.
                SDKLogger.i("获取配置参数失败 " + e.getMessage());
                SDKUtil.showToast(application, ResourceHelper.getStringById(application, "mht_network_err"));
                CommonHttpUtils.getInstance().getConfig(application);
                if (LDSDK.getInstance().getListener() != null) {
                    // Appending an empty string turns a null exception message into the text
                    // "null" instead of passing null to onInit.
                    LDSDK.getInstance().getListener().onInit(LDSDKListener.FAILED, new MhtConfigBan(), e.getMessage() + "");
                }
            }
        });

    }

    /**
     * Posts a named event with free-form content. The reply code is read but not acted on, and
     * failures are only logged.
     */
    public void customeEventReport(final String eventName, String eventContent) {
        Map<String, Object> map = new HashMap<>();
        map.put("eventName", eventName);
        map.put("eventContent", eventContent);
        map.put("packageCode", SDKConstant.APP_ID);
        map.put("sign", SDKUtil.getUrlSign(map));

        HttpUtils.build().url(SDKConstant.CUSTOM_EVENT_REPORT).addParams(map).setJavaBean(BaseBean.class).onExecuteByPost(new Callback() {
            @Override
            public void onSucceed(Object data) {
                ((BaseBean) data).getCode();
            }

            @Override
            public void onFailed(Throwable e) {
                SDKLogger.i("自定义事件上报 onFailed");
            }
        });

    }

    /**
     * 提交角色信息到服务器
     *
     * @param userId
     * @param areaCode
     * @param areaName
     * @param characterName
     * @param characterLevel
     * @param characterId
     */
    public void submitRole(final String userId, final String areaCode, final String areaName, final String characterName, final int characterLevel, final String characterId) {
        // This map is built without a sign entry, unlike the install, config and login maps.
        Map<String, Object> map = new HashMap<>();
        map.put("userId", userId);
        map.put("areaCode", areaCode);
        map.put("areaName", areaName);
        map.put("code", characterId);
        map.put("name", characterName);
        map.put("level", characterLevel);
        HttpUtils.build().url(SDKConstant.SUBMIT_ROLE_DATA).addParams(map)
                .setJavaBean(CharacterBean.class).onExecuteByPost(new Callback() {
            @Override
            public void onSucceed(Object data) {
                CharacterBean characterBean = (CharacterBean) data;
                // On success the server's character id goes to the listener and into characterMap
                // under this userId, and roleSubmitSucTime is stamped. getListener is used without
                // a null check here, so a listener has to be set before the reply arrives.
                if (characterBean.getCode() == HttpCode.Success) {
                    LDSDK.getInstance().getListener().onRoleData(LDSDKListener.SUCCESS, characterBean.getData().getCharacterId() + "");
                    LDSDK.getInstance().characterMap.put(userId, characterBean.getData().getCharacterId() + "");
                    LDSDK.getInstance().roleSubmitSucTime = System.currentTimeMillis();
                } else {
                    LDSDK.getInstance().getListener().onRoleData(LDSDKListener.FAILED, characterBean.getMessage() + "");
                }

            }

            @Override
            public void onFailed(Throwable e) {
                LDSDK.getInstance().getListener().onRoleData(LDSDKListener.FAILED, e.getMessage() + "");
            }
        });
    }


    /**
     * Called only from a successful getConfig reply that carries package config.
     * packageThirdConfig is dereferenced directly, so the reply must include it. Each provider
     * block runs only when its section is present, and an absent section leaves that provider's
     * SDKConstant values as they were.
     */
    private void initData(Application application, ConfigBean data) {
        ConfigBean.DataBean.PackageThirdConfigBean packageThirdConfig = data.getData().getPackageThirdConfig();
        if (packageThirdConfig.getClientAdjust() != null) {
            SDKConstant.ADJUST = packageThirdConfig.getClientAdjust().getToken();
            SDKLogger.e("initData------>" + SDKConstant.ADJUST);
            AdjustReport.getInstance().initAdjust(application);
        }
        if (packageThirdConfig.getClientAppsFlyer() != null) {
            SDKConstant.APPSPLYER = packageThirdConfig.getClientAppsFlyer().getAppId();
            // Errors from the AppsFlyer and GeeTest setup are caught and dropped, so the blocks
            // after them and the page-list loop still run.
            try {
                AppsflyerReport.getInstance().addInitLog(application);
            } catch (Exception e) {

            }
        }
        if (packageThirdConfig.getGeeTest() != null) {
            SDKConstant.JIYAN_APPID = packageThirdConfig.getGeeTest().getAppId();
            SDKLogger.e("@@------>" + SDKConstant.JIYAN_APPID);
            try {
                DPAPI.getInstance(application, SDKConstant.JIYAN_APPID).setLogEnable(true);
                AdjustReport.getInstance().submitDataJY(application.getBaseContext());
            } catch (Exception e) {

            }
        }
        if (packageThirdConfig.getFacebook() != null) {
            // Appending an empty string turns the page id into text whatever its type.
            SDKConstant.PAGE_ID = packageThirdConfig.getFacebook().getPageId() + "";
            SDKConstant.PAGE_NAME = packageThirdConfig.getFacebook().getPageName();
            SDKConstant.PUBLIC_KEY = packageThirdConfig.getFacebook().getAppSecret();
            SDKConstant.SHARE_URL = packageThirdConfig.getFacebook().getShareUrl();
        }

        List<ConfigBean.DataBean.AppConfigListBean> configlist = data.getData().getAppConfigList();
        // Entries are matched on two exact page-name literals: the first fills USER_HELP_URL and
        // the second fills USER_PROTOCOL_URL. If several entries share a name, the last one in the
        // list wins.
        if (configlist != null && configlist.size() > 0) {
            for (ConfigBean.DataBean.AppConfigListBean appconfig :
                    configlist) {
                if (appconfig.getPageName().equals("客服")) {
                    SDKConstant.USER_HELP_URL = appconfig.getPageUrl();
                }
                if (appconfig.getPageName().equals("隐私协议")) {
                    SDKConstant.USER_PROTOCOL_URL = appconfig.getPageUrl();
                }
            }
        }
    }

    public void antiTrumpetUpload(final Activity mActivity, String userId) {
        Map<String, Object> map = new HashMap<>();
        map.put("packageCode", SDKConstant.APP_ID);
        // sessionId is read from AppConfig and defaults to an empty string when none has been
        // saved.
        map.put("sessionId", AppConfig.get(mActivity, "sessionId", ""));
        map.put("userId", userId);
        map.put("sign", SDKUtil.getUrlSign(map));

        HttpUtils.build().url(SDKConstant.antiTrumpetUpload).addParams(map).setJavaBean(String.class).onExecuteByPost(new Callback() {
            @Override
            public void onSucceed(Object data) {
                try {
                    // The code and message are read only while parsing. Their values and any parse
                    // error are ignored, as are network failures.
                    JSONObject json = new JSONObject(data.toString());
                    json.getInt("code");
                    json.getString("message");
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(Throwable e) {
            }
        });
    }

    /**
     * 注册
     *
     * @param mActivity
     * @param username
     * @param pwd
     * @param call
     */
    public void Register(final Activity mActivity, final String username, final String pwd, final ResponseCall call) {
        // The saved list is read before the request so the new account can be put at its front
        // when the reply arrives.
        final UserAccounts accountslist = UserAccountUtil.getUserAccountList(mActivity);
        SDKLogger.e("accountslist------->" + accountslist.size());

        Map<String, Object> map = new HashMap<>();
        map.put("packageCode", SDKConstant.APP_ID);
        map.put("country", SDKUtil.getContry());
        map.put("ip", SDKUtil.getIPAddress(mActivity));
        map.put("language", SDKUtil.getLanguage(mActivity));
        map.put("timezone", SDKUtil.getcalendar());
        map.put("deviceId", SDKUtil.getActiveId(mActivity));
        // Only the MD5 of the password is sent. The same hash is stored in the account below, and
        // doLogin later sends that stored value unchanged.
        map.put("password", SDKUtil.getMD5(pwd));
        map.put("username", username);
        map.put("sign", SDKUtil.getUrlSign(map));
        HttpUtils.build().url(SDKConstant.REGISTER).addParams(map).setJavaBean(FastRegBean.class).onExecuteByPost(new Callback() {
            @Override
            public void onSucceed(Object data) {
                FastRegBean registerBean = (FastRegBean) data;
                      SDKLogger.e ( "data------>" + registerBean.toString ());

                // Success needs both the success code and a data payload. Any other reply falls to
                // the message check.
                if (registerBean.getCode() == HttpCode.Success && registerBean.getData() != null) {
                    DataReport.getInstance().Register(mActivity);

                    LDSDK.getInstance().getListener().onRegister(LDSDKListener.SUCCESS, registerBean.getData().getUsername());
                    final UserAccount account = new UserAccount();
                    account.setUserId("" + registerBean.getData().getUserId());
                    account.setToken(registerBean.getData().getToken());
                    // The new account is recorded as type 1 and saved both as the tour account and
                    // as the last account.
                    account.setAccountType(1);
                    account.setUserName(username);
                    account.setPassWord(SDKUtil.getMD5(pwd));
                    //游客账号
                    UserAccountUtil.setTourUserAccount(mActivity, account);
                    //普通账号
                    UserAccountUtil.setLastUserAccount(mActivity, account);
                    // The caller hears of success before the account list is saved and before the
                    // float and login steps run.
                    call.onSucceed(registerBean.getMessage(), account);
                    SDKUtil.showErrToast(mActivity, 0, ResourceHelper.getStringById(mActivity, "mht_auto_register_toast"));
                    CommonHttpUtils.this.antiTrumpetUpload(mActivity, registerBean.getData().getUserId() + "");
                    accountslist.addFirst(account);
                    UserAccountUtil.setUserAccountList(mActivity, accountslist);
                    // The floating view is always torn down and is rebuilt only when the account's
                    // float model is 1.
                    Floating.getInstance().destoryFloat();
                    if (account.getFloatModel() == 1) {
                        Floating.getInstance().createFloat(mActivity);
                    }
                    User user = new User(registerBean.getData().getUserId() + "", registerBean.getData().getUsername(), registerBean.getData().getCpToken());
                    LDSDK.getInstance().setUser(user);
                    // Authorization is set before onLogin, so the new token is already in place
                    // when the listener's callback runs.
                    SDKConstant.Authorization = registerBean.getData().getToken();
                    LDSDK.getInstance().getListener().onLogin(LDSDKListener.SUCCESS, user, null);

                } else if (null != registerBean.getMessage() && registerBean.getMessage().length() > 0) {
                    LDSDK.getInstance().getListener().onRegister(LDSDKListener.FAILED, registerBean.getMessage());
                    call.onFailed(registerBean.getMessage());
                }
            }

            @Override
            public void onFailed(Throwable e) {
                LDSDK.getInstance().getListener().onRegister(LDSDKListener.FAILED, e.getMessage());
                call.onFailed(e.getMessage());
            }
        });
    }

    /**
     * 登录
     *
     * @param mActivity
     * @param requestAccount
     * @param call
     */
    public void doLogin(final Activity mActivity, final UserAccount requestAccount, final boolean isaccount, final ResponseCall call) {
        // The password is sent as stored in requestAccount, with no hashing here. Accounts saved
        // by Register already hold the MD5 hash.
        final UserAccounts accountslist = UserAccountUtil.getUserAccountList(mActivity);
        Map<String, Object> map = new HashMap<>();
        SDKLogger.e("@@@@------>" + requestAccount.toString());
        map.put("packageCode", SDKConstant.APP_ID);
        map.put("password", requestAccount.getPassWord());
        map.put("username", requestAccount.getUserName());
        map.put("country", SDKUtil.getContry());
        map.put("language", SDKUtil.getLanguage(mActivity));
        map.put("timeZone", SDKUtil.getcalendar());
        map.put("ip", SDKUtil.getIPAddress(mActivity));
        map.put("deviceId", SDKUtil.getActiveId(mActivity));
        map.put("sign", SDKUtil.getUrlSign(map));
        HttpUtils.build().url(SDKConstant.LOGIN).addParams(map).setJavaBean(LoginBean.class).onExecuteByPost(new Callback() {
            @Override
            public void onSucceed(Object data) {
                final LoginBean loginBean = (LoginBean) data;
                // Any exception thrown in this block is caught and dropped, and then neither call
                // nor the listener is told anything.
                try {
                    if (loginBean.getCode() == HttpCode.Success) {
                        // runOnUiThread places the toast on the UI thread. It shows only when
                        // isaccount is true, which is the value AllLogin passes.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (isaccount) {
                                    SDKUtil.showErrToast(mActivity, 0, ResourceHelper.getStringById(mActivity, "mht_auto_login_toast"));
                                }
                            }
                        });
                        requestAccount.setUserId(loginBean.getData().getUserId() + "");
                        requestAccount.setToken(loginBean.getData().getToken());
                        requestAccount.setUserName(requestAccount.getUserName());
                        // Bind type comes from the reply flags, checked in this order: Facebook
                        // gives 3, Google gives 2, and neither gives 1. If both flags are set, 3
                        // wins.
                        if (loginBean.getData().isFacebook()) {
                            requestAccount.setBindType(3);
                        } else if (loginBean.getData().isGoogle()) {
                            requestAccount.setBindType(2);
                        } else {
                            requestAccount.setBindType(1);
                        }
                        call.onSucceed("", requestAccount);
                        // Removing any matching entry before addFirst keeps a single copy of the
                        // account at the front, so the saved list runs most recent first.
                        if (accountslist.isContain(requestAccount)) {
                            accountslist.remove(requestAccount);
                        }
                        accountslist.addFirst(requestAccount);
                        requestAccount.setPassWord(requestAccount.getPassWord());
                        UserAccountUtil.setUserAccountList(mActivity, accountslist);

                        UserAccountUtil.setLastUserAccount(mActivity, requestAccount);
                        DataReport.getInstance().Login(mActivity, loginBean.getData().getUserId() + "", requestAccount.getUserName());
                        CommonHttpUtils.getInstance().antiTrumpetUpload(mActivity, loginBean.getData().getUserId() + "");
                        Floating.getInstance().destoryFloat();
                        if (requestAccount.getFloatModel() == 1) {
                            Floating.getInstance().createFloat(mActivity);
                        }
                        // As in Register, the token is set before onLogin so it is in place when
                        // the listener runs.
                        SDKConstant.Authorization = loginBean.getData().getToken();
                        User user = new User(loginBean.getData().getUserId() + "", requestAccount.getUserName(), loginBean.getData().getCpToken());
                        LDSDK.getInstance().setUser(user);
                        LDSDK.getInstance().getListener().onLogin(LDSDKListener.SUCCESS, user, null);
                    } else if (null != loginBean.getMessage() && loginBean.getMessage().length() > 0) {
                        SDKUtil.showErrToast(mActivity, loginBean.getCode(), loginBean.getMessage());
                        call.onFailed(loginBean.getMessage());
                        LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED, null, loginBean.getMessage() + "");
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onFailed(Throwable e) {
                // A network failure sends the exception text to call but an empty message to the
                // listener.
                Log.e("test_hw", "onFailed: " + e.toString());
                call.onFailed(e.getMessage());
                LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED, null, "");
            }
        });
    }

    /**
     * 登录
     *
     * @param mActivity
     * @param account
     * @param call
     */
    public void ThirdLogin(final Activity mActivity, final UserAccount account, final ResponseCall call) {
        Map<String, Object> map = new HashMap<>();
        map.put("packageCode", SDKConstant.APP_ID);
        map.put("token", account.getToken());
        map.put("country", SDKUtil.getContry());
        map.put("language", SDKUtil.getLanguage(mActivity));
        map.put("timeZone", SDKUtil.getcalendar());
        map.put("ip", SDKUtil.getIPAddress(mActivity));
        map.put("deviceId", SDKUtil.getActiveId(mActivity));
        map.put("sign", SDKUtil.getUrlSign(map));
        // Account type 2 selects the Google endpoint. Every other type, including 3, goes to the
        // Facebook endpoint.
        String url = account.getAccountType() == 2 ? SDKConstant.GoogleLogin : SDKConstant.FacebookLogin;
        HttpUtils.build().url(url).addParams(map).setJavaBean(ThirdLoginBean.class).onExecuteByPost(new Callback() {
            @Override
            public void onSucceed(Object data) {
                try {
                    ThirdLoginBean loginBean = (ThirdLoginBean) data;
                    if (loginBean.getCode() == HttpCode.Success) {
                        account.setToken(account.getToken());
                        account.setUserId(loginBean.getData().getUserId() + "");
                        account.setUserName(loginBean.getData().getUsername());
                        // Bind type is set to 1 for every third-party login, and the password is
                        // replaced with the one in the reply.
                        account.setBindType(1);
                        account.setPassWord(loginBean.getData().getPassword());
                        // call receives the cpToken as its message argument rather than a status
                        // text.
                        call.onSucceed(loginBean.getData().getCpToken(), account);

                        SDKConstant.Authorization = loginBean.getData().getToken();
                        DataReport.getInstance().Login(mActivity, loginBean.getData().getUserId() + "", loginBean.getData().getUsername());
                        //防沉迷上传
                        CommonHttpUtils.getInstance().antiTrumpetUpload(mActivity, loginBean.getData().getUserId() + "");

                        //注册事件
                        if (loginBean.getData().isNewUser()) {
                            // A new user triggers the sign_up event on every such login.
                            // onRegister fires only once per provider per install: the first
                            // new-user login writes fb_register (type 3) or GG_register (all other
                            // types), and later logins find it set.
                            AdjustReport.getInstance().logCustomEvent("sign_up", "register");
                            try {
                                // 首次上报注册
                                if (account.getAccountType() == 3) {
                                    if (AppConfig.get(mActivity, "fb_register", "").toString().equals("")) {
                                        AppConfig.put(mActivity, "fb_register", "1");
                                        LDSDK.getInstance().getListener().onRegister(LDSDKListener.SUCCESS, loginBean.getData().getUsername());
                                    }
                                } else {
                                    if (AppConfig.get(mActivity, "GG_register", "").toString().equals("")) {
                                        AppConfig.put(mActivity, "GG_register", "1");
                                        LDSDK.getInstance().getListener().onRegister(LDSDKListener.SUCCESS, loginBean.getData().getUsername());
                                    }
                                }
                            } catch (Exception e) {

                            }
                        }

                        // Only the last account is saved. Unlike doLogin, the account list, the
                        // floating view, the LDSDK user and onLogin are left untouched.
                        UserAccountUtil.setLastUserAccount(mActivity, account);
                    } else if (null != loginBean.getMessage() && loginBean.getMessage().length() > 0) {
                        SDKUtil.showErrToast(mActivity, loginBean.getCode(), loginBean.getMessage());
                        call.onFailed(loginBean.getMessage());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // Network failures reach call with the exception text and show the network error
                // toast, but the listener is not told.
                call.onFailed(e.getMessage());
                SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_network_err"));
            }
        });
    }


    /**
     * Posts the account token to the url the caller gives, without a sign entry. Storage and
     * toasts go through the mActivity field set by Active.
     */
    public void bindAccount(final UserAccount account, String url, final ResponseCall call) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", account.getToken());
        map.put("packageCode", SDKConstant.APP_ID);
        HttpUtils.build().url(url).addParams(map).setJavaBean(BaseBean.class).onExecuteByPost(new Callback() {
            @Override
            public void onSucceed(Object data) {
                BaseBean loginBean = (BaseBean) data;
                if (loginBean.getCode() == HttpCode.Success) {
                    // A successful bind saves the account as last and shows the bind success
                    // toast, then tells call and the listener, in that order.
                    UserAccountUtil.setLastUserAccount(mActivity, account);
                    SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_bind_success"));
                    call.onSucceed("", account);
                    LDSDK.getInstance().getListener().onBindAccount(LDSDKListener.SUCCESS, "");

                } else if (null != loginBean.getMessage() && loginBean.getMessage().length() > 0) {
                    SDKUtil.showErrToast(mActivity, loginBean.getCode(), loginBean.getMessage());
                    LDSDK.getInstance().getListener().onBindAccount(LDSDKListener.FAILED, loginBean.getMessage() + "");
                    call.onFailed(loginBean.getMessage());
                }
            }

            @Override
            public void onFailed(Throwable e) {
                SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_network_err"));
                call.onFailed(e.getMessage());

            }
        });
    }

    public void AllLogin(final Activity activity, final UserAccount account) {
        if (account != null) {
            SDKLogger.e("@@@@----->" + account.getAccountType());
            // Automatic login passes isaccount true and a ResponseCall that ignores both outcomes,
            // so results reach the game only through the LDSDK listener.
            doLogin(activity, account, true, new ResponseCall() {
                @Override
                public void onSucceed(String message, UserAccount account) {

                }

                @Override
                public void onFailed(String message) {

                }
            });

        } else {
            // Without an account the login chooser is used. The first time the view is only
            // constructed; on later calls the stored view is cleared with removeInMap and shown
            // again.
            if (loginChooseView != null) {
                loginChooseView.removeInMap();
                loginChooseView.show();
            } else {
                loginChooseView = new LoginChooseViewNew(activity);
            }
        }
    }


    /**
     * Posts the same device details as Active plus the saved adjust id, to the same installation
     * endpoint, whether or not a device id is already stored. The reply and any failure are
     * ignored.
     */
    public void uploadAdidOrGpsAdid(Application application) {
        Map<String, Object> map = new HashMap<>();
        map.put("osId", SDKUtil.getAndroidId(application));
        map.put("deviceType", SDKUtil.getModelAndRelease());
        map.put("displayName", SDKUtil.getAppName(application));
        map.put("gpsAdid", AppConfig.get(application, "googleGpsId", ""));
        map.put("adjustId", AppConfig.get(application, "adid", ""));
        map.put("imei", SDKUtil.getIMEI(application));
        map.put("ip", SDKUtil.getIPAddress(application));
        map.put("osType", "ANDROID");
        map.put("openUdid", SDKUtil.getMD5(CreateKeyUtils.readDeviceID(application)));
        map.put("packageCode", SDKConstant.APP_ID);
        map.put("osVersion", SDKUtil.getRelease());
        map.put("sign", SDKUtil.getUrlSign(map));
        SDKLogger.e("上报了 adid  = " + AppConfig.get(application, "adid", "") + "| or gpsadid = " + AppConfig.get(application, "googleGpsId", ""));
        HttpUtils.build().url(SDKConstant.INSTALLATION_URL).addParams(map).setJavaBean(String.class).onExecuteByPost(new Callback() {
            @Override
            public void onSucceed(Object data) {

            }

            @Override
            public void onFailed(Throwable e) {

            }
        });
    }
}
