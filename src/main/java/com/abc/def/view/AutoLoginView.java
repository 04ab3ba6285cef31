/*
 * Shows a countdown overlay for the previously used account and logs that account in automatically
 * unless the user steps in. The constructor inflates the layout and adds it to the shared window
 * manager. It also starts a four-second TimeLogin timer, and each tick rewrites the switch-account
 * button with the seconds left. When the timer finishes, the button is hidden and doLogin sends
 * the saved account. Pressing the button cancels the timer and opens LoginChooseView, while the
 * back key cancels any request and the timer and reports a cancelled login to the SDK listener.
 */
package com.abc.def.view;

import android.app.Activity;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.model.UserAccount;
import com.abc.def.net.ResponseCall;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.ResourceHelper;

/**
 * usercodeInfo::002String
 *
 */
public class AutoLoginView extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {
    /*usercodeInfo::008String*/
    private UserAccount lastAccount;
    private TextView user_account;
    private LinearLayout auto_tip;
    private Button btn_switch_account;
    /**
     * Counts down from 4000 ms in 1000 ms steps; it must be cancelled on every exit path,
     * otherwise onFinish would still start a login after the window is gone.
     */
    private TimeLogin timeLogin;
    /*usercodeInfo::009String*/
    public AutoLoginView(Activity mActivity, UserAccount lastAccount) {
        super(mActivity);
        this.mActivity = mActivity;
        this.lastAccount = lastAccount;
        initView();
    }
    /*usercodeInfo::010String*/
    private void initView() {
        if (baseView != null) {
            removeAllWindow();
        }
        /*usercodeInfo::011String*/
        timeLogin = new TimeLogin(4000, 1000);
        timeLogin.start();
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        baseView = inflater.inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_login_auto"), null);
        user_account = (TextView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_auto_uname"));
        /*usercodeInfo::012String*/
        if (lastAccount.getAccountType() == 1 || lastAccount.getAccountType() == lastAccount.getBindType()) {
            user_account.setText(lastAccount.getUserName());
        }
        auto_tip = (LinearLayout) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_auto_tip"));
        btn_switch_account = (Button) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_auto_switch_account"));
        btn_switch_account.setOnClickListener(this);
        // Routes back-key releases on this view to onBack below.
        onBackPress(baseView, this);
        wManager.addView(baseView, wmParams);
    }
    /*usercodeInfo::013String*/
    public void onClick(View view) {
        /*usercodeInfo::014String*/
        if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "login_auto_switch_account")) {
            /*usercodeInfo::015String*/
            timeLogin.cancel();
            /*usercodeInfo::016String*/
            removeAllWindow();
            /*usercodeInfo::017String*/
            new LoginChooseView(mActivity);
        }
    }
    /*usercodeInfo::018String*/
    public void onBack() {
        // Any request held in mHttp is cancelled before the window closes.
        if (mHttp != null) {
            mHttp.onCancel();
        }
        /*usercodeInfo::019String*/
        timeLogin.cancel();
        /*usercodeInfo::020String*/
        removeAllWindow();
        // Reports FAILED with the message "Login cancel" and no user, so the host learns that the
        // automatic login was abandoned.
        LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED, null, "Login cancel");
    }
    /**
     * name doLogin<br>
     */
    private void doLogin() {
        /*usercodeInfo::023String*/
        CommonHttpUtils.getInstance().doLogin(mActivity, lastAccount, false, new ResponseCall() {
            // The overlay is removed on both success and failure; these callbacks do nothing else
            // with the token, account or message.
            @Override
            public void onSucceed(String token, UserAccount account) {
                /*usercodeInfo::021String*/
                removeAllWindow();
            }
            @Override
            public void onFailed(String message) {
                /*usercodeInfo::022String*/
                removeAllWindow();
            }
        });
    }
    /*usercodeInfo::024String*/
    class TimeLogin extends CountDownTimer {
        /*usercodeInfo::025String*/
        public TimeLogin(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates the time left, e.g. 2990 ms remaining shows the button
            // label followed by "(2)".
            StringBuffer textStr = new StringBuffer(ResourceHelper.getStringById(mActivity, "mht_login_auto_button"))
                    .append("(")
                    .append(String.format("%s", millisUntilFinished / 1000))
                    .append(")");
            btn_switch_account.setText(textStr.toString());
        }
        @Override
        public void onFinish() {
            /*usercodeInfo::026String*/
            auto_tip.setVisibility(View.GONE);
            // Hiding and disabling the button before the request starts keeps a switch-account
            // click from racing the login.
            btn_switch_account.setVisibility(View.GONE);
            btn_switch_account.setEnabled(false);
            /*usercodeInfo::027String*/
            doLogin();
        }
    }
}
