/*
 * Runs the second step of a password reset or change as an overlay window. It shows the account
 * name, takes the new password twice with show and hide toggles, checks both entries locally, then
 * posts MD5 hashes to SDKConstant.RESET_PWD. The type passed in decides three things: which screen
 * back returns to (ResetPWD1View or UserCenterView), whether the stored old password is hashed
 * before sending, and what follows success (the login list or the floating window). Every
 * navigation calls removeAllWindow first, so only one overlay stays attached to wManager.
 */
package com.abc.def.view;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.def.bean.BaseBean;
import com.abc.def.compon.Floating;
import com.abc.def.compon.SDKConstant;
import com.abc.def.model.UserAccount;
import com.abc.def.net.Callback;
import com.abc.def.net.HttpCode;
import com.abc.def.net.HttpUtils;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKLogger;
import com.abc.def.utils.SDKUtil;
import com.abc.def.utils.UserAccountUtil;

import java.util.HashMap;
import java.util.Map;

public class ResetPWD2View extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {


    private EditText pwd;
    private ImageView pwd_display;
    /**
     * True while the first field shows plain text; each eye click flips it and swaps the icon to
     * match.
     */
    private boolean isDisplay = false;
    private EditText pwd2;
    private ImageView pwd_display2;
    private boolean isDisplay2 = false;
    private TextView accountTv;
    private UserAccount account;
    /**
     * Only 1 and 2 are acted on. Any other value makes back and a successful submit close the
     * window without opening another screen.
     */
    private int type;

    public ResetPWD2View(Activity mActivity, UserAccount account, int type) {
        super(mActivity);
        this.mActivity = mActivity;

        this.account = account;
        // The account must be non-null, since toString is called on it before anything else.
        SDKLogger.e("@@@@" + account.toString());
        this.type = type;


        initView();

    }


    private void initView() {


        // Detaches any window already held in baseView before a new one is inflated, so two copies
        // are never added to the window manager.
        if (baseView != null) {
            removeAllWindow();
        }

        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_reset_pwd2"), null);
        initTitle(baseView);
        closeViewHide();
        title_back.setOnClickListener(this);

        accountTv = (TextView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "bound_phone"));
        // Puts the user name in place of the "xxx" placeholder in the layout text. If the text has
        // no placeholder, it stays unchanged.
        accountTv.setText(accountTv.getText().toString().replace("xxx", account.getUserName()));

        pwd = (EditText) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "user_pwd"));
        pwd_display = (ImageView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "input_pwd_eye"));
        pwd_display.setOnClickListener(this);

        pwd2 = (EditText) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "user_pwd2"));
        // Both edit fields route the back key to onBack, so pressing back while typing leaves the
        // screen the same way the title back button does.
        onBackPress(pwd2, this);
        onBackPress(pwd, this);
        pwd_display2 = (ImageView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "input_pwd_eye2"));
        pwd_display2.setOnClickListener(this);


        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "submit_reset")).setOnClickListener(this);


        // The view is added last, after every listener is set.
        wManager.addView(baseView, wmParams);
    }


    @Override
    public void onClick(View view) {
        // Separate if blocks check resource ids resolved by name on each click. The ids differ, so
        // one click matches only one block.
        if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_back")) {
            removeAllWindow();
            if (type == 1) {
                new ResetPWD1View(mActivity);
            }
            if (type == 2) {
                new UserCenterView(mActivity);
            }
        }

        if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "input_pwd_eye")) {
            // The cursor position is saved before the transformation method is swapped and
            // restored afterwards, so the cursor stays where it was when the text is redrawn.
            int index = pwd.getSelectionStart();
            if (isDisplay) {
                pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd_display.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_eyeclose"));
            } else {
                pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd_display.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_eyeopen"));

            }
            isDisplay = !isDisplay;
            pwd.setSelection(index);
        }

        if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "input_pwd_eye2")) {
            int index = pwd2.getSelectionStart();
            if (isDisplay2) {
                pwd2.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd_display2.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_eyeclose"));
            } else {
                pwd2.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd_display2.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_eyeopen"));

            }
            isDisplay2 = !isDisplay2;
            pwd2.setSelection(index);
        }


        if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "submit_reset")) {
            // Both entries must be non-empty and at least six characters long. For example,
            // "12345" in either field gets the same toast as an empty one, and nothing is sent.
            if ((SDKUtil.isEmpty(pwd.getText().toString())
                    || pwd.getText().toString().length() < 6)
                    || (SDKUtil.isEmpty(pwd2.getText().toString())
                    || pwd2.getText().toString().length() < 6)) {
                SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_reset_pwd_notnull"));
                return;
            }
            // The match check runs only after both lengths pass, so a short entry never reaches
            // this message.
            if (!pwd.getText().toString().equals(pwd2.getText().toString())) {
                SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_reset_pwd_not_same"));
                return;
            }
            doSubmit();
        }
    }

    @Override
    public void onBack() {
        removeAllWindow();
        if (type == 1) {
            new ResetPWD1View(mActivity);
        }
        if (type == 2) {
            new UserCenterView(mActivity);
        }
    }


    private void doSubmit() {
        showDialog();
        // The new account copies every field of the old one except the password, which becomes the
        // MD5 of the confirmed entry. This copy is what gets stored once the server accepts the
        // change.
        final UserAccount newAccount = new UserAccount(
                account.getAccountType(),
                account.getUserName(), SDKUtil.getMD5(pwd2.getText().toString()), account.getUserId(),
                account.getBindType(),account.getToken());
        Map<String, Object> map = new HashMap<>();
        // With type 2 the stored password is sent as it is; any other type hashes it first. The
        // new password is always sent as an MD5 hash.
        map.put("password", type == 2 ? account.getPassWord() : SDKUtil.getMD5(account.getPassWord()));
        map.put("newPassword", SDKUtil.getMD5(pwd2.getText().toString()));
        mHttp = HttpUtils.build();
        mHttp.url(SDKConstant.RESET_PWD)
                .addParams(map)
                .setJavaBean(BaseBean.class).onExecuteByPost(new Callback() {
            @Override
            public void onSucceed(Object o) {
                dismissDialog();
                BaseBean baseBean = (BaseBean) o;
                // Any non-empty server message is shown, even on success, so a successful reset
                // can show two toasts.
                if (null != baseBean.getMessage() && baseBean.getMessage().length() > 0) {
                    SDKUtil.showErrToast(mActivity, baseBean.getCode(), baseBean.getMessage());
                }

                // Only the success code updates the stored account and closes the window. Any
                // other code leaves the screen open for another try.
                if (baseBean.getCode() == HttpCode.Success) {
                    UserAccountUtil.updatePWD(mActivity, account, newAccount);
                    SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_reset_pwd_success"));

                    removeAllWindow();
                    if (type == 1) {   //重置密码回登录
                        new LoginUserListView(mActivity, "2");
                    }
                    if (type == 2) {  //修改密码后显示悬浮窗
                        Floating.getInstance().showFloat();
                    }
                }
            }

            @Override
            public void onFailed(Throwable error) {
                // A network failure only closes the progress dialog and shows a toast. The entered
                // passwords stay in place.
                dismissDialog();
                showNetErrToast();
            }
        });
    }

}
