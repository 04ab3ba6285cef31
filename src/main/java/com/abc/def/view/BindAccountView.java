/*
 * Shows two third-party buttons that either log in with a social account or bind one to the last
 * saved account, depending on the type string given at construction. In "login" mode a tap runs
 * the provider's sign-in and hands the result to Login, which exchanges it through CommonHttpUtils
 * and finishes with onLoginSuccess. In any other mode a tap runs the provider's sign-in and copies
 * the saved account's id, name and password into the result. It then sets the bind type and posts
 * the result's token to the provider's bind URL in Thirdbind. Closing or going back always returns
 * to LoginChooseView.
 */
package com.abc.def.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.bean.BaseBean;
import com.abc.def.compon.Login;
import com.abc.def.compon.SDKConstant;
import com.abc.def.model.UserAccount;
import com.abc.def.net.Callback;
import com.abc.def.net.HttpCode;
import com.abc.def.net.HttpUtils;
import com.abc.def.net.ResponseCall;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKLogger;
import com.abc.def.utils.SDKUtil;
import com.abc.def.utils.UserAccountUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * usercodeInfo::004String 绑定账号
 *
 */
public class BindAccountView extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {
    /*usercodeInfo::008String*/
    private UserAccount lastaccount;
    /*usercodeInfo::009String*/
    private String type;
    /*usercodeInfo::010String*/
    protected BindAccountView(Activity mActivity, String type) {
        super(mActivity);
        this.mActivity = mActivity;
        this.type = type;
        // initView must run first, because initData looks up its labels inside the baseView that
        // initView inflates.
        initView();
        initData();
    }
    /*usercodeInfo::011String*/
    private void initData() {
        /*usercodeInfo::012String*/
        lastaccount = UserAccountUtil.getLastUserAccount(mActivity);
        final TextView tvfacebook = (TextView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "tvfacebook"));
        tvgoogle = (TextView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "tvgoogle"));
        final TextView tvBind = (TextView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "tv_bind"));
        // Bind labels are used only when a saved account exists and type is exactly "bind"; with
        // no saved account the login-choice labels are shown even in bind mode.
        if (lastaccount != null && type.equals("bind")) { // 如果绑定
            if (lastaccount != null) {
                SDKLogger.e("account----" + lastaccount.getBindType());
                SDKLogger.e("account----" + lastaccount.getUserName());
                /*usercodeInfo::013String*/
                if (lastaccount.getBindType() == 2) {
                    // Bind type 2 marks Google and 3 marks Facebook, matching bindGoogle and
                    // bindFB; only the bound provider's label changes, the other keeps its layout
                    // text.
                    tvgoogle.setText(ResourceHelper.getStringById(mActivity, "mht_user_center_bound"));
                } else if (lastaccount.getBindType() == 3) {
                    tvfacebook.setText(ResourceHelper.getStringById(mActivity, "mht_user_center_bound"));
                } else {
                    tvfacebook.setText(ResourceHelper.getStringById(mActivity, "mht_facebook"));
                    tvgoogle.setText(ResourceHelper.getStringById(mActivity, "mht_google"));
                }
                tvBind.setVisibility(View.VISIBLE);
            }
        } else {
            tvfacebook.setText(ResourceHelper.getStringById(mActivity, "mht_login_choose_fb"));
            tvgoogle.setText(ResourceHelper.getStringById(mActivity, "mht_login_choose_gp"));
            tvBind.setVisibility(View.GONE);
        }
    }
    /*usercodeInfo::014String*/
    private void initView() {
        if (baseView != null) {
            removeAllWindow();
        }
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        baseView = inflater.inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_login_bindingview"), null);
        initTitle(baseView);
        backViewHide();
        // The close icon returns to the choice screen; the back arrow is hidden.
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "title_close")).setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_facebook")).setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "google_login")).setOnClickListener(this);
        onBackPress(baseView, this);
        backViewHide();
        wManager.addView(baseView, wmParams);
    }
    /*usercodeInfo::015String*/
    public void onClick(View view) {
        /*usercodeInfo::016String*/
        if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_close")) {
            /*usercodeInfo::017String*/
            removeAllWindow();
            /*usercodeInfo::018String*/
            new LoginChooseView(mActivity);
        } else if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "login_facebook")) {
            // Any type other than "login" is treated as bind mode.
            if (type.equals("login")) {
                doFBLogin();
            } else {
                // Tapping the provider that is already bound (3 for Facebook here, 2 for Google
                // below) does nothing.
                if (lastaccount.getBindType() == 3) {
                    return;
                }
                bindFB();
            }
        } else if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "google_login")) {
            if (type.equals("login")) {
                doGGLogin();
            } else {
                if (lastaccount.getBindType() == 2) {
                    return;
                }
                bindGoogle();
            }
        }
    }
    /*usercodeInfo::019String*/
    private void doFBLogin() {
        // The error callbacks here and below are empty, so a failed or cancelled provider sign-in
        // leaves this view open without a message.
        Login.getInstance().FBLogin(new Login.ThirdLoginListener() {
            @Override
            public void toVerify(UserAccount account) {
                Login(account);
            }
            @Override
            public void error() {
            }
        });
    }
    /*usercodeInfo::020String*/
    private void doGGLogin() {
        Login.getInstance().GPLogin(new Login.ThirdLoginListener() {
            @Override
            public void toVerify(UserAccount account) {
                Login(account);
            }
            @Override
            public void error() {
            }
        });
    }
    /*usercodeInfo::021String*/
    TextView tvgoogle;
    private void bindGoogle() {
        Login.getInstance().GPLogin(new Login.ThirdLoginListener() {
            @Override
            public void toVerify(UserAccount account) {
                /*usercodeInfo::022String*/
                account.setUserId(lastaccount.getUserId());
                account.setUserName(lastaccount.getUserName());
                account.setPassWord(lastaccount.getPassWord());
                account.setBindType(2);
                /*usercodeInfo::023String*/
                Thirdbind(account, SDKConstant.bindGoogle);
            }
            @Override
            public void error() {
            }
        });
    }
    private void bindFB() {
        // Facebook binding uses the read-permission sign-in, unlike doFBLogin, and sets bind type
        // 3.
        Login.getInstance().FBLoginWithReadPermissions(new Login.ThirdLoginListener() {
            @Override
            public void toVerify(UserAccount account) {
                account.setUserId(lastaccount.getUserId());
                account.setUserName(lastaccount.getUserName());
                account.setPassWord(lastaccount.getPassWord());
                account.setBindType(3);
                Thirdbind(account, SDKConstant.bindFacebook);
            }
            @Override
            public void error() {
            }
        });
    }
    private void Thirdbind(final UserAccount account, String bindUrl) {
        showDialog();
        Map<String, Object> params = new HashMap<>();
        // Only the provider token and the package code are posted to bindUrl.
        params.put("token", account.getToken());
        params.put("packageCode", SDKConstant.APP_ID);
        // Kept in mHttp so that cancelling the wait dialog cancels this request.
        mHttp = HttpUtils.build();
        mHttp
                .url(bindUrl)
                .addParams(params)
                .setJavaBean(BaseBean.class)
                .onExecuteByPost(new Callback() {
                    @Override
                    public void onSucceed(Object obj) {
                        dismissDialog();
                        BaseBean baseBean = (BaseBean) obj;
                        // On success the bound account replaces the saved last account, the host
                        // is told with an empty message, and the view closes.
                        if (baseBean.getCode() == HttpCode.Success) {
                            /*usercodeInfo::024String*/
                            UserAccountUtil.setLastUserAccount(mActivity, account);
                            SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_bind_success"));
                            LDSDK.getInstance().getListener().onBindAccount(LDSDKListener.SUCCESS, "");
                            removeAllWindow();
                        } else if (baseBean.getMessage() != null && baseBean.getMessage().length() > 0) {
                            SDKUtil.showErrToast(mActivity, baseBean.getCode(), baseBean.getMessage());
                            LDSDK.getInstance().getListener().onBindAccount(LDSDKListener.FAILED, baseBean.getMessage());
                        }
                    }
                    @Override
                    public void onFailed(Throwable e) {
                        // A network failure only shows a toast; the listener is not called and the
                        // view stays open.
                        dismissDialog();
                        SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_network_err"));
                    }
                });
    }
    /*usercodeInfo::027String*/
    public void Login(UserAccount account) {
        showDialog();
        /*usercodeInfo::028String*/
        CommonHttpUtils.getInstance().ThirdLogin(mActivity, account, new ResponseCall() {
            @Override
            public void onSucceed(String token, UserAccount account) {
                // After the dialog closes, onLoginSuccess saves the account, removes this view and
                // reports the login; on failure only the dialog is closed and the view stays.
                dismissDialog();
                /*usercodeInfo::029String*/
                onLoginSuccess(account, token);
            }
            @Override
            public void onFailed(String error) {
                dismissDialog();
            }
        });
    }
    /*usercodeInfo::030String*/
    public void onBack() {
        // Unlike AutoLoginView's back handler, this one reports no failure; the user simply
        // returns to the choice screen.
        removeAllWindow();
        new LoginChooseView(mActivity);
    }
}
