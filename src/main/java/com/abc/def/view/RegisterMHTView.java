/*
 * Shows the self-registration overlay. It has account and password fields, a show/hide password
 * toggle, a protocol checkbox, and a link that opens the user protocol web page in a second
 * overlay. Every click goes through onClick, which compares the view's id with resource ids looked
 * up by name. Submitting needs both fields filled, each at least 6 characters long, and the box
 * checked; it then calls CommonHttpUtils.Register and closes all windows on success. The protocol
 * overlay is added on top of the form and removed by its close button or the back key, which then
 * return focus to the name field. The back arrow and the back key on the form lead to
 * LoginUserListView.
 */
package com.abc.def.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.def.compon.SDKConstant;
import com.abc.def.model.UserAccount;
import com.abc.def.net.ResponseCall;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;

/**
 * 通用注册view
 */
public class RegisterMHTView extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {

    private EditText user_name, user_pwd;
    private ImageView pwd_display;
    private Button submit;
    private CheckBox checkBox;
    private TextView userProtocol;
    /**
     * Holds the protocol overlay; each click on the protocol link builds it again, so every
     * opening gets a fresh WebView.
     */
    private View userProView;

    /**
     * True while the password is shown as plain text; it starts false to match the masked input.
     */
    private boolean display = false;

    public RegisterMHTView(Activity activity) {
        super(activity);
        initView();
    }

    private void initView() {
        if (baseView != null) {
            removeAllWindow();
        }
        baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_register_self"), null);
        initTitle(baseView);
        closeViewHide();
        title_back.setOnClickListener(this);

        user_name = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "user_mht_reg"));
        user_pwd = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "pwd_mht_reg"));

        // Both fields get the same back handler, so the back key from either field leaves the form
        // through onBack.
        onBackPress(user_pwd, this);
        onBackPress(user_name, this);


        pwd_display = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "input_pwd_eye"));
        pwd_display.setOnClickListener(this);

        submit = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "submit_mht_reg"));
        submit.setOnClickListener(this);

        // The checkbox is read only when submit is pressed; nothing listens for its changes.
        checkBox = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "protocol_check"));
        userProtocol = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "user_protocol"));
        userProtocol.setOnClickListener(this);

        wManager.addView(baseView, wmParams);

    }

    /**
     * Builds the protocol overlay but does not show it; the caller adds it to wManager and gives
     * it focus. A WebView is created in code, added to the webcontainer layout and pointed at
     * SDKConstant.USER_PROTOCOL_URL, and its chrome client passes load progress both to the
     * activity and to the LineProgressBar.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initUserProtocolView() {
        userProView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_user_protocol"), null);
        final LineProgressBar progressBar = (LineProgressBar) userProView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "webview_lpb"));
        progressBar.setColor("#FFCC00");
        progressBar.setHeight(SDKUtil.dip2px(mActivity, 5));
        // The bar starts empty and is advanced only by the chrome client below.
        progressBar.setProgress(0F);

        RelativeLayout relative = (RelativeLayout) userProView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "webcontainer"));
        // The WebView is built on the application context rather than inflated from the layout,
        // and it fills its container through MATCH_PARENT on both axes.
        WebView webview = new WebView(mActivity.getApplicationContext());
        webview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        relative.addView(webview);

        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);// 如果访问的页面中要与Javascript交互，则webview必须设置支持Javascript
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//支持js打开新窗口
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 支持内容重新布局
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);
        webSettings.setDomStorageEnabled(true);//开启 DOM storage API 功能
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setDatabaseEnabled(false);

        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView webView, int i) {
                // WebChromeClient reports 0 to 100, while Activity.setProgress takes 0 to 10000,
                // so 45 becomes 4500; the LineProgressBar gets the raw 45.
                mActivity.setProgress(i * 100);
                progressBar.setProgress(i);
            }
        });
        webview.loadUrl(SDKConstant.USER_PROTOCOL_URL);

        ImageView close = userProView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "close"));
        close.setOnClickListener(this);

        // Making the overlay focusable in touch mode lets it take focus once added, so its key
        // listener receives the back key instead of the form underneath.
        userProView.setFocusableInTouchMode(true);
        userProView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the key release removes the overlay and returns true; the key press
                    // falls through with false.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        wManager.removeView(userProView);
                        // Focus goes back to the name field so the form's own back handling
                        // applies again.
                        user_name.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_back")) {
            removeAllWindow();
            new LoginUserListView(mActivity, "1");
        }
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "input_pwd_eye")) {
            // The cursor position is saved because changing the transformation method can move it;
            // it is restored after the switch.
            int start = user_pwd.getSelectionStart();
            // When the password is shown, it is masked again with the closed-eye icon; when
            // masked, it is shown as plain text with the open-eye icon.
            if (display) {
                user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd_display.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_eyeclose"));
            } else {
                user_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd_display.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_eyeopen"));
            }
            // Flipped after the method is applied, so display always matches what the field now
            // shows.
            display = !display;
            user_pwd.setSelection(start);
        }
        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "submit_mht_reg")) {
            // Checks run in order: empty fields, then length under 6, then the checkbox; for
            // example "user01" with "pass12" and the box unchecked gets the protocol tip.
            if ("".equals(user_name.getText().toString()) || "".equals(user_pwd.getText().toString())) {
                SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_input_accountOrpwd"));
            } else if (user_name.getText().toString().length() < 6 || user_pwd.getText().toString().length() < 6) {
                SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_input_accountOrpwd_length"));
            } else if (checkBox.isChecked()) {
                // The progress dialog stays up until one of the callbacks dismisses it.
                showDialog();
                CommonHttpUtils.getInstance().Register(mActivity, user_name.getText().toString(), user_pwd.getText().toString(), new ResponseCall() {
                    @Override
                    public void onSucceed(String msg, UserAccount userAccount) {
                        dismissDialog();
                        // On success only the windows are closed; this view does not use the
                        // returned message or account.
                        removeAllWindow();
                    }

                    @Override
                    public void onFailed(String msg) {
                        // The failure message from the callback is shown as it is, and the dialog
                        // is closed after it.
                        SDKUtil.showToast(mActivity, msg);
                        dismissDialog();
                    }
                });
            } else {
                SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_register_self_tip"));
            }
        }

        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "user_protocol")) {
            initUserProtocolView();
            // Focus moves to the new overlay so that its key listener receives the back key.
            wManager.addView(userProView, wmParams);
            userProView.requestFocus();
        }

        if (v.getId() == ResourceHelper.getIdByName(mActivity, "id", "close")) {
            wManager.removeView(userProView);
            // Same cleanup as the overlay's back key: remove the overlay and move focus back to
            // the name field.
            user_name.requestFocus();
        }
    }


    @Override
    public void onBack() {
        removeAllWindow();
        new LoginUserListView(mActivity,"1");
    }
}
