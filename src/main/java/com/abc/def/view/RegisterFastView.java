/*
 * Shows a quick-registration overlay with the account name and password already filled in, checks
 * both fields, and posts them to the register endpoint. Either constructor stores the credentials
 * and then calls initView. initView inflates the layout, fills the two fields and adds the window
 * through wManager, so the fields are always set before the view appears. Submitting builds a
 * UserAccount from the edited text, or updates the one passed in. A Success reply removes the
 * window, reports the registration, opens RegisterConfirmView with the same credentials and
 * notifies the SDK listener. The back arrow and the back key both return to LoginChooseViewNew.
 */
package com.abc.def.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.bean.BaseBean;
import com.abc.def.compon.SDKConstant;
import com.abc.def.datareport.DataReport;
import com.abc.def.model.UserAccount;
import com.abc.def.net.Callback;
import com.abc.def.net.HttpCode;
import com.abc.def.net.HttpUtils;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;

/**
 * 快速注册激活view
 */
public class RegisterFastView extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {


    private EditText user_account, user_pwd;
    /**
     * Starting values copied into the two fields by initView; they are not updated when the user
     * edits the fields.
     */
    private String uname, pwd;
    /**
     * Set only by the UserAccount constructor; when present, doRegSubForQuick reuses and mutates
     * this instance instead of creating a new one.
     */
    private UserAccount userAccount;

    public RegisterFastView(Activity activity, String name, String pwd) {
        super(activity);
        this.uname = name;
        this.pwd = pwd;
        initView();
    }

    public RegisterFastView(Activity activity, UserAccount userAccount) {
        super(activity);
        // userAccount must be non-null, since its name and password are read before the view is
        // built.
        this.uname = userAccount.getUserName();
        this.pwd = userAccount.getPassWord();
        this.userAccount = userAccount;
        initView();
    }


    private void initView() {
        // If baseView already holds a view, every window is removed before the new layout replaces
        // it, so overlays do not stack.
        if (baseView != null) {
            removeAllWindow();
        }
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_register_fast"), null);
        initTitle(baseView);
        closeViewHide();
        title_back.setOnClickListener(this);

        user_account = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "user_quick_reg"));
        user_pwd = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "pwd_quick_reg"));
        onBackPress(user_account, this);
        onBackPress(user_pwd, this);
        user_account.setText(uname);
        user_pwd.setText(pwd);
        // Puts the cursor after the last character of the prefilled password, for example at index
        // 8 for an eight-character value.
        user_pwd.setSelection(user_pwd.length());

        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "submit_quick_reg")).setOnClickListener(this);
        wManager.addView(baseView, wmParams);

    }

    @Override
    public void onClick(View v) {
        // The id checks are separate ifs, but a view has only one id, so at most one branch runs
        // per click.
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_back")) {
            removeAllWindow();
            new LoginChooseViewNew(mActivity);
        }
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "submit_quick_reg")) {
            // Empty fields are rejected first, then any field shorter than 6 characters; for
            // example account "abcdef" with password "abc12" fails the second check, because 5 <
            // 6.
            if (SDKUtil.isEmpty(user_account.getText().toString()) || SDKUtil.isEmpty(user_pwd.getText().toString())) {
                SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_input_accountOrpwd"));
            } else if (user_account.getText().toString().length() < 6 || user_pwd.getText().toString().length() < 6) {
                SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_input_accountOrpwd_length"));
            } else {
                doRegSubForQuick();
            }
        }
    }


    @Override
    public void onBack() {
        removeAllWindow();
        new LoginChooseViewNew(mActivity);
    }

    private void doRegSubForQuick() {
        showDialog();
        final UserAccount userAccount;
        // Edits made in the form are written back into the caller's UserAccount, so that object
        // holds the submitted values afterwards.
        if (this.userAccount != null) {
            userAccount = this.userAccount;
            userAccount.setUserName(user_account.getText().toString());
            userAccount.setPassWord(user_pwd.getText().toString());
        } else {
            userAccount = new UserAccount(0, user_account.getText().toString(), user_pwd.getText().toString());
        }
        mHttp=HttpUtils.build();
        // Parameters come from the BaseView helper buildLoginPostParams, and the reply is parsed
        // into BaseBean before the callback runs.
        mHttp.url(SDKConstant.REGISTER).addParams(buildLoginPostParams(userAccount,"1",mActivity))
        .setJavaBean(BaseBean.class).onExecuteByPost(new Callback() {
            @Override
            public void onSucceed(Object data) {
                dismissDialog();
                BaseBean baseBean = (BaseBean) data;
                // Only a Success code closes the form and reports SUCCESS; any other code leaves
                // the form open for another try.
                if (baseBean.getCode() == HttpCode.Success) {
                    removeAllWindow();
                    DataReport.getInstance().Register(mActivity);
                    // The confirm view gets the text read from the fields when the reply arrives,
                    // while the listener gets the name stored on userAccount when the user
                    // submitted.
                    new RegisterConfirmView(mActivity, user_account.getText().toString(), user_pwd.getText().toString());
                    LDSDK.getInstance().getListener().onRegister(LDSDKListener.SUCCESS,userAccount.getUserName());
                }

                // This runs for every code, so a non-empty server message is shown on success as
                // well as on error.
                if (baseBean.getMessage() != null && baseBean.getMessage().length() > 0) {
                    SDKUtil.showErrToast(mActivity, baseBean.getCode(), baseBean.getMessage());
                }
            }

            @Override
            public void onFailed(Throwable throwable) {
                dismissDialog();
                // A transport failure reports FAILED with an empty name and shows the generic
                // network error toast.
                LDSDK.getInstance().getListener().onRegister(LDSDKListener.FAILED,"");
                showNetErrToast();
            }
        });

    }

}
