/*
 * Runs the account-center overlay. The constructor loads the last saved account, and initView
 * inflates the layout, fills the account and linked-login rows from that account's type and bind
 * type, wires every button to onClick, starts the token request and adds the view to the window
 * manager. onClick dispatches by view id to close, account switch, password reset, page, share,
 * support or binding. A successful bind updates the labels and stores lastAccount with its new
 * bind type.
 */
package com.abc.def.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.bean.LoginBean;
import com.abc.def.compon.Floating;
import com.abc.def.compon.Login;
import com.abc.def.compon.SDKConstant;
import com.abc.def.model.UserAccount;
import com.abc.def.net.Callback;
import com.abc.def.net.HttpCode;
import com.abc.def.net.HttpUtils;
import com.abc.def.utils.AppConfig;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;
import com.abc.def.utils.UserAccountUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterView extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {

    private static final String TAG = "hw_userCenter";

    /**
     * Labels filled by initView and rewritten on a successful bind; name_third also serves as the
     * clickable bind link when the account is type 1 with bind type 1.
     */
    private TextView name_mht, type_third, name_third;
    private Switch aSwitch;
    /**
     * Last stored account, read once in the constructor; initView chooses rows from it and bind
     * updates its bind type before saving it back to storage.
     */
    private UserAccount lastAccount;
    private Activity mActivity;
    /**
     * Filled asynchronously by getUserToken's success callback; stays empty until then, or when
     * the response code is not success or parsing fails.
     */
    private String userToken = "";

    /**
     * Loads lastAccount before initView because initView calls methods on it, so a stored last
     * account is a precondition for building this view.
     */
    protected UserCenterView(final Activity activity) {
        super(activity);
        mActivity = activity;
        lastAccount = UserAccountUtil.getLastUserAccount(activity);
        initView();
    }

    private void initView() {
        // If the base class already holds a view, removeAllWindow runs before a new layout is
        // inflated into baseView.
        if (baseView != null) removeAllWindow();
        // The layout and every view id are looked up by type and name strings through
        // ResourceHelper.
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_user_center"), null);
        name_mht = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "account"));//用户名
        type_third = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "center_type_third"));//绑定类型
        name_third = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "center_bind_third"));//绑定账号


        // Account type 1 shows the username and password-reset rows, and its bind type picks the
        // linked-login text: 1 gives an underlined, clickable unbound label, 2 the bound text plus
        // the Google label, 3 the bound text only.
        if (lastAccount.getAccountType() == 1) {
            baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "ll_account_mht")).setVisibility(View.VISIBLE);
            name_mht.setText(lastAccount.getUserName());
            if (lastAccount.getBindType() == 1) {
                String targetStr = ResourceHelper.getStringById(mActivity, "mht_user_center_unbound");
                SpannableString sp = new SpannableString(targetStr);  //包装String类型的数据
                UnderlineSpan us = new UnderlineSpan();
                sp.setSpan(us, 0, targetStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                name_third.setText(sp);
                // Only this branch makes name_third clickable, so binding from this view is
                // offered only to a type-1 account with bind type 1.
                name_third.setOnClickListener(this);
            } else if (lastAccount.getBindType() == 2) {
                type_third.setText(ResourceHelper.getStringById(mActivity, "mht_user_center_google"));
                name_third.setText(ResourceHelper.getStringById(mActivity, "mht_user_center_bound"));
            } else if (lastAccount.getBindType() == 3) {
                name_third.setText(ResourceHelper.getStringById(mActivity, "mht_user_center_bound"));
            }

            baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "center_reset_pwd_ll")).setVisibility(View.VISIBLE);
        } else if (lastAccount.getAccountType() == 2) {
            //bind google -> bound
            if (lastAccount.getBindType() == 2) {
                // For account types 2 and 3, the username row and bound text appear only when the
                // bind type equals the account type; otherwise they keep their layout defaults.
                baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "ll_account_mht")).setVisibility(View.VISIBLE);
                name_mht.setText(lastAccount.getUserName());
                name_third.setText(ResourceHelper.getStringById(mActivity, "mht_user_center_bound"));
            }
            type_third.setText(ResourceHelper.getStringById(mActivity, "mht_user_center_google"));
        } else if (lastAccount.getAccountType() == 3) {
            //bind facebook -> bound
            if (lastAccount.getBindType() == 3) {
                baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "ll_account_mht")).setVisibility(View.VISIBLE);
                name_mht.setText(lastAccount.getUserName());
                name_third.setText(ResourceHelper.getStringById(mActivity, "mht_user_center_bound"));
            }
        }

        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "close")).setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "account_switch")).setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "center_reset_pwd")).setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "center_focus_fb")).setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "center_share_fb")).setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "contact_service")).setOnClickListener(this);

        getUserToken();

        // Registers this view as the back-press listener for baseView, so onBack handles back like
        // the close button.
        onBackPress(baseView, this);

        wManager.addView(baseView, wmParams);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "close")) {
            removeAllWindow();
            Floating.getInstance().showFloat();
        }
        //绑定 Facebook
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "center_bind_third")) {
            // Reachable only after initView made name_third clickable; a successful bind turns
            // clickability off again.
            bindFB();
        }

        //切换账号
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "account_switch")) {
            // Asks for confirmation first: only YES runs logout, and NO has no listener attached.
            new CustomAlertDialog.Builder(mActivity)
                    .setMsg(ResourceHelper.getStringById(mActivity, "mht_switch_dialog_msg"))
                    .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.e(TAG, "确认更换当前账号");
                            logout();
                        }
                    }).setNegativeButton("NO", null).create().show();
        }

        //修改密码
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "center_reset_pwd")) {
            removeAllWindow();
            // Removes this overlay, then re-reads the last account from storage for the reset view
            // instead of passing lastAccount.
            new ResetPWD2View(mActivity, UserAccountUtil.getLastUserAccount(mActivity), 2);
        }

        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "center_focus_fb")) {
            try {
                mActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + SDKConstant.PAGE_ID)));
            } catch (Exception e) {
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" + SDKConstant.PAGE_NAME)));
            }
        }

        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "center_share_fb")) {
            Login.getInstance().FBShare(mActivity, 1, SDKConstant.SHARE_URL);
        }

        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "contact_service")) {
            mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.me/" + SDKConstant.PAGE_NAME)));
        }
    }

    @Override
    public void onBack() {
        removeAllWindow();
        Floating.getInstance().showFloat();
    }


    // 绑定 FaceBook
    private void bindFB() {
        // Runs a third-party login; toVerify points the returned account at the current user id
        // and tags bind type 3 before bind sends it, while error() is empty, so a failed login
        // changes nothing.
        Login.getInstance().FBLoginWithReadPermissions(new Login.ThirdLoginListener() {
            @Override
            public void toVerify(UserAccount user) {
                user.setUserId(lastAccount.getUserId());
                user.setBindType(3);
                bind(user);
            }

            @Override
            public void error() {
            }
        });
    }

    // 绑定 Google Play
    private void bindGoogle() {
        Login.getInstance().GPLogin(new Login.ThirdLoginListener() {
            @Override
            public void toVerify(UserAccount user) {
                user.setUserId(lastAccount.getUserId());
                user.setBindType(2);
                bind(user);
            }

            @Override
            public void error() {
            }
        });
    }

    private void bind(final UserAccount user) {
        showDialog();
        mHttp = HttpUtils.build();
        // Bind type 2 selects the google endpoint and any other value selects facebook, so bind
        // type 3 posts to SERVER + oauth/render/facebook with the login params and token.
        mHttp.url(SDKConstant.SERVER + "oauth/render/" + (user.getBindType() == 2 ? "google" : "facebook"))
                .addParams(buildLoginPostParams(user, "", mActivity))
                .addParam("token", user.getToken())
                .setJavaBean(LoginBean.class)
                .onExecuteByPost(new Callback() {
                    @Override
                    public void onSucceed(Object obj) {
                        dismissDialog();
                        LoginBean loginBean = (LoginBean) obj;
                        if (loginBean.getCode() == HttpCode.Success) {
                            if (user.getBindType() == 2) {
                                type_third.setText(ResourceHelper.getStringById(mActivity, "mht_user_center_google"));
                            }
                            name_third.setClickable(false);
                            name_third.setText(ResourceHelper.getStringById(mActivity, "mht_user_center_bound"));
                            // The stored last account is removed first; then lastAccount, now
                            // carrying the new bind type, is saved back as last account and added
                            // to the account list.
                            UserAccountUtil.removeAccount(mActivity, UserAccountUtil.getLastUserAccount(mActivity));
                            lastAccount.setBindType(user.getBindType());
                            UserAccountUtil.setLastUserAccount(mActivity, lastAccount);
                            UserAccountUtil.addUserAccountList(mActivity, lastAccount);
                            SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_bind_success"));
                            LDSDK.getInstance().getListener().onBindAccount(LDSDKListener.SUCCESS, "");

                            //登录 Facebook 标记
                            try {
                                // fb_register is written only while it is still empty, so it is
                                // set once; an exception from AppConfig is ignored and does not
                                // undo the bind.
                                if (AppConfig.get(mActivity, "fb_register", "").toString().equals(""))
                                    AppConfig.put(mActivity, "fb_register", "1");
                            } catch (Exception e) {
                            }
                        } else if (loginBean.getMessage() != null && loginBean.getMessage().length() > 0) {
                            // A failure's non-empty server message is shown.
                            SDKUtil.showErrToast(mActivity, loginBean.getCode(), loginBean.getMessage());
                            // The host hears FAILED only here, so a failure code with a null or
                            // empty message produces neither a toast nor a callback.
                            LDSDK.getInstance().getListener().onBindAccount(LDSDKListener.FAILED, loginBean.getMessage());
                        }
                    }

                    @Override
                    public void onFailed(Throwable msg) {
                        dismissDialog();
                        // A transport failure shows a network-error toast without calling the host
                        // listener.
                        SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_network_err"));
                    }
                });
    }

    private void getUserToken() {
        mHttp = HttpUtils.build();
        Map<String, Object> params = new HashMap<>();
        params.put("userId", LDSDK.getInstance().getUser().getUserId());
        params.put("packageCode", SDKConstant.APP_ID);
        // The sign is computed while the map holds only userId and packageCode, then stored
        // alongside them.
        params.put("sign", SDKUtil.getUrlSign(params));
        mHttp.url(SDKConstant.USER_TOKEN)
                .addParams(params)
                .setJavaBean(String.class)
                .onExecuteByGet(new Callback() {
                    @Override
                    public void onSucceed(Object obj) {
                        try {
                            // The body is parsed as raw JSON; a malformed body or a missing code
                            // or content key throws JSONException, which is only printed and
                            // leaves userToken as it was.
                            JSONObject js = new JSONObject(obj.toString());
                            if (js.getInt("code") == HttpCode.Success) {
                                userToken = js.getString("content");
                                Log.e(TAG, "userToken received");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailed(Throwable msg) {
                        showNetErrToast();
                    }
                });
    }

    private void logout() {
        // Clears the current user before tearing down the floating control and overlay, so the
        // host's onLogout(true) callback runs after the SDK no longer holds a user.
        LDSDK.getInstance().setUser(null);
        Floating.getInstance().destoryFloat();
        removeAllWindow();
        LDSDK.getInstance().getListener().onLogout(true);
    }
}
