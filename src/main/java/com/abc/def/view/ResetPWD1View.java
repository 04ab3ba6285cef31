/*
 * First step of a password reset: the user proves the current password by logging in with it. The
 * form collects an account and password and has a show/hide toggle. "next" posts an MD5 digest of
 * the password with device and locale details to the login endpoint. A Success reply opens
 * ResetPWD2View with the account, which now carries the returned user id. The same path also
 * records the login, uploads the user id through CommonHttpUtils, removes the floating window and
 * stores the returned token in SDKConstant.Authorization. The forgot-password link hands an
 * external address to an ACTION_VIEW intent.
 */
package com.abc.def.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.abc.def.bean.LoginBean;
import com.abc.def.compon.Floating;
import com.abc.def.compon.SDKConstant;
import com.abc.def.datareport.DataReport;
import com.abc.def.model.UserAccount;
import com.abc.def.net.Callback;
import com.abc.def.net.HttpCode;
import com.abc.def.net.HttpUtils;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码第一步：验证原密码
 */
public class ResetPWD1View extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {

    private EditText user_name, user_pwd;
    private ImageView pwd_display;

    /**
     * True while the password is shown as plain text; it starts false to match the masked field.
     */
    private boolean display = false;

    public ResetPWD1View(Activity activity) {
        super(activity);
        initView();
    }

    private void initView() {
        if (baseView != null) {
            removeAllWindow();
        }
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_reset_pwd"), null);
        initTitle(baseView);
        closeViewHide();
        title_back.setOnClickListener(this);

        user_name = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "user_mht_reg"));
        user_pwd = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "pwd_mht_reg"));

        onBackPress(user_pwd, this);
        onBackPress(user_name, this);

        pwd_display = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "input_pwd_eye"));
        pwd_display.setOnClickListener(this);

        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "forget_pwd")).setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "next")).setOnClickListener(this);

        wManager.addView(baseView, wmParams);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_back")) {
            removeAllWindow();
            new LoginUserListView(mActivity, "1");
        }
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "input_pwd_eye")) {
            // The cursor position is saved before the transformation switch and restored after it,
            // so the caret does not jump.
            int start = user_pwd.getSelectionStart();
            if (display) {
                user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd_display.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_eyeclose"));
            } else {
                user_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd_display.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_eyeopen"));
            }
            display = !display;
            user_pwd.setSelection(start);

        }
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "next")) {
            // Only empty fields are rejected here; unlike the registration forms, there is no
            // minimum length.
            if ("".equals(user_name.getText().toString()) || "".equals(user_pwd.getText().toString())) {
                SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_input_accountOrpwd"));
            } else {
                doLogin();
            }
        }

        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "forget_pwd")) {
            // The address is a fixed prefix followed by SDKConstant.PAGE_NAME and is opened by
            // whatever app handles ACTION_VIEW.
            Uri uri = Uri.parse("https://www.messenger.com/t/" + SDKConstant.PAGE_NAME);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            mActivity.startActivity(intent);
        }
    }

    @Override
    public void onBack() {
        removeAllWindow();
        new LoginUserListView(mActivity, "1");
    }

    private void doLogin() {
        showDialog();
        // The account keeps the clear password for the next step, while the request below gets
        // only its MD5 digest.
        final UserAccount account = new UserAccount(1, user_name.getText().toString(), user_pwd.getText().toString());
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("packageCode", SDKConstant.APP_ID);
        params.put("password", SDKUtil.getMD5(account.getPassWord()));
        params.put("username", account.getUserName());
        params.put("country", SDKUtil.getContry());
        params.put("language", SDKUtil.getLanguage(mActivity));
        params.put("timeZone", SDKUtil.getcalendar());
        params.put("ip", SDKUtil.getIPAddress(mActivity));
        params.put("deviceId", SDKUtil.getActiveId(mActivity));
        // sign is added after every other parameter, so getUrlSign gets the map with all fields
        // already in it.
        params.put("sign", SDKUtil.getUrlSign(params));

        HttpUtils.build().url(SDKConstant.LOGIN).addParams(params).setJavaBean(LoginBean.class).onExecuteByPost(new Callback() {
            @Override
            public void onSucceed(Object o) {
                LoginBean loginBean = (LoginBean) o;
                try {
                    // The windows are removed and the dialog closed before step two is opened, so
                    // the new view is not placed under this one.
                    if (loginBean.getCode() == HttpCode.Success) {
                        removeAllWindow();
                        dismissDialog();
                        // The user id is copied onto the account before ResetPWD2View is built;
                        // for example the number 1024 becomes the string "1024".
                        account.setUserId(loginBean.getData().getUserId() + "");
                        new ResetPWD2View(mActivity, account, 1);
                        DataReport.getInstance().Login(mActivity, loginBean.getData().getUserId() + "", loginBean.getData().getUsername());
                        CommonHttpUtils.getInstance().antiTrumpetUpload(mActivity, loginBean.getData().getUserId() + "");
                        Floating.getInstance().destoryFloat();
                        // The token is stored last, after the reporting and upload calls have
                        // already been given the user id.
                        SDKConstant.Authorization = loginBean.getData().getToken();
                    } else {
                        // For a non-Success code the server message is shown only if it is
                        // non-empty, and the dialog is closed in both cases.
                        if (loginBean.getMessage() != null && loginBean.getMessage().length() > 0) {
                            SDKUtil.showErrToast(mActivity, loginBean.getCode(), loginBean.getMessage());
                        }
                        dismissDialog();
                    }
                } catch (Exception e) {
                }

            }

            @Override
            public void onFailed(Throwable throwable) {
                // A transport failure is logged and the dialog closed; the user sees no toast.
                Log.e("test_hw", "onFailed: " + throwable.toString());
                dismissDialog();
            }
        });
    }
}
