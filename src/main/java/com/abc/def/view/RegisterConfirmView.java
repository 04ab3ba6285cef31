/*
 * Shows the account name and plain password of a newly registered account, offers to save an image
 * of the panel to the gallery, and logs in with those credentials when the user confirms. The
 * constructor stores name and pwd before initView so both can be displayed and later sent. doLogin
 * hashes pwd with MD5 before calling CommonHttpUtils, and either result closes the dialog and the
 * panel. The back key closes the panel and reports a cancelled login to the SDK listener.
 */
package com.abc.def.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.model.UserAccount;
import com.abc.def.net.ResponseCall;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;

public class RegisterConfirmView extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {
    private TextView account_username, account_pwd;
    /**
     * Given by the caller; pwd is plain text, shown as is and hashed only when logging in.
     */
    private String name, pwd;

    public RegisterConfirmView(Activity activity, String name, String pwd) {
        super(activity);
        this.name = name;
        this.pwd = pwd;
        initView();
    }

    private void initView() {
        if (baseView != null) {
            removeAllWindow();
        }
        baseView = LayoutInflater.from(mActivity).inflate(
                ResourceHelper.getIdByName(mActivity, "layout", "mht_register_fast_confirm"), null);
        initTitle(baseView);
        // Both title buttons are hidden, so the panel is left only through the submit button or
        // the back key.
        closeViewHide();
        backViewHide();
        account_username = (TextView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id",
                "account_username"));
        account_username.setText(name);
        account_pwd = (TextView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "account_pwd"));
        account_pwd.setText(pwd);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "submit_login")).setOnClickListener(this);
        onBackPress(baseView, this);
        wManager.addView(baseView, wmParams);

        // Shown after the panel is attached; OK passes the layout_main view and the account name
        // to saveBmp2Gallery, while NO just closes the dialog.
        new CustomAlertDialog.Builder(mActivity)
                .setMsg(ResourceHelper.getStringById(mActivity, "mht_reg_pwd_save_tips"))
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        SDKUtil.saveBmp2Gallery(
                                mActivity,
                                baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "layout_main")),
                                name);
                    }
                }).setNegativeButton("NO", null).create().show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "submit_login")) {
            doLogin();
        }
    }

    @Override
    public void onBack() {
        removeAllWindow();
        LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED, null, "Login cancel");
    }

    private void doLogin() {
        showDialog();

        // The plain password is hashed here, so the server always receives the MD5 value, never
        // the shown text.
        UserAccount account = new UserAccount(1,name,SDKUtil.getMD5(pwd));
        CommonHttpUtils.getInstance().doLogin(mActivity, account, false,
                new ResponseCall() {
                    @Override
                    public void onSucceed(String sus, UserAccount u) {
                        dismissDialog();
                        removeAllWindow();
                    }

                    @Override
                    public void onFailed(String err) {
                        dismissDialog();
                        // Failure also removes the panel, so this screen closes whatever the login
                        // result.
                        removeAllWindow();
                    }
                });
    }

}
