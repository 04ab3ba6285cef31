/*
 * Common base for the SDK's overlay screens, which are added straight to the activity's
 * WindowManager rather than shown as activities. Construction prepares a wait dialog and window
 * parameters. Subclasses then inflate baseView, hook the back key through onBackPress and add the
 * view themselves, and later call removeAllWindow to detach it. The wait dialog and the mHttp
 * request are tied together, so cancelling the dialog cancels the request. Shared helpers also
 * build signed login parameters and finish a successful login by saving the account, resetting the
 * floating widget and notifying the SDK listener.
 */
package com.abc.def.view;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.compon.Floating;
import com.abc.def.compon.SDKConstant;
import com.abc.def.model.User;
import com.abc.def.model.UserAccount;
import com.abc.def.net.HttpUtils;
import com.abc.def.utils.AppConfig;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;
import com.abc.def.utils.UserAccountUtil;

import java.util.HashMap;
import java.util.Map;

public class BaseView {
    /*usercodeInfo::004String*/
    protected Activity mActivity;
    /**
     * Static, so all views share one WindowManager, and each newly constructed view replaces it
     * with the one from its own activity.
     */
    protected static WindowManager wManager;
    /**
     * Per-view layout parameters; only the pixel format is changed from the defaults.
     */
    protected WindowManager.LayoutParams wmParams;
    /**
     * Set by subclasses when they start a request, so that the dialog's cancel listener and back
     * handlers can cancel it.
     */
    protected HttpUtils mHttp;
    protected WaitDialog mWaitDialog;
    protected ImageView title_back;
    protected TextView title_skip;
    protected ImageView title_close;
    protected ImageView title_logo;
    /**
     * The root view added to the window; it stays null until a subclass inflates its layout.
     */
    public View baseView;
    protected BaseView(Activity activity) {
        this.mActivity = activity;
        /*usercodeInfo::005String*/
        initFloatWindowManage();
    }
    /*usercodeInfo::006String*/
    protected void initTitle(View view) {
        // Any of these is null if the layout lacks that id, which is why the hide and show helpers
        // below check before touching them.
        title_back = (ImageView) view.findViewById(ResourceHelper.getIdByName(mActivity, "id", "title_back"));
        title_logo = (ImageView) view.findViewById(ResourceHelper.getIdByName(mActivity, "id", "title_logo"));
        title_close = (ImageView) view.findViewById(ResourceHelper.getIdByName(mActivity, "id", "title_close"));
        title_skip = (TextView) view.findViewById(ResourceHelper.getIdByName(mActivity, "id", "title_skip"));
    }
    /*usercodeInfo::007String*/
    protected void backViewHide() {
        if (title_back != null) {
            title_back.setVisibility(View.GONE);
        }
    }
    /*usercodeInfo::008String*/
    protected void logoViewHide() {
        if (title_logo != null) {
            title_logo.setVisibility(View.GONE);
        }
    }
    /**
     * name closeViewHide<br>
     */
    protected void closeViewHide() {
        if (title_close != null) {
            title_close.setVisibility(View.GONE);
        }
    }
    /**
     * name skipViewShow<br>
     */
    protected void skipViewShow() {
        if (title_skip != null) {
            title_skip.setVisibility(View.VISIBLE);
        }
    }
    /*usercodeInfo::009String*/
    private void initFloatWindowManage() {
        // The dialog can be cancelled with the back key but not by touching outside it.
        mWaitDialog = new WaitDialog(mActivity, ResourceHelper.getIdByName(mActivity, "style", "mht_dialog_style"));
        mWaitDialog.setCancelable(true);
        mWaitDialog.setCanceledOnTouchOutside(false);
        /*usercodeInfo::010String*/
        mWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                if (mHttp != null) {
                    mHttp.onCancel();
                }
            }
        });
        wManager = mActivity.getWindowManager();
        wmParams = new WindowManager.LayoutParams();
        wmParams.format = PixelFormat.RGBA_8888;
    }
    /*usercodeInfo::011String*/
    protected void showNetErrToast() {
        SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_network_err"));
    }
    /*usercodeInfo::012String*/
    protected void showDialog() {
        if (mWaitDialog != null && !mWaitDialog.isShowing()) {
            mWaitDialog.show();
        }
    }
    /*usercodeInfo::013String*/
    protected void dismissDialog() {
        if (mWaitDialog != null && mWaitDialog.isShowing()) {
            mWaitDialog.dismiss();
        }
    }
    /*usercodeInfo::014String*/
    protected void removeAllWindow() {
        try {
            if (mWaitDialog != null && mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            // Throws if baseView is null or not attached; the exception is printed and swallowed,
            // so callers can remove without checking the view's state first.
            wManager.removeViewImmediate(baseView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*usercodeInfo::015String*/
    public void removeInMap() {
        if (baseView != null) {
            removeAllWindow(baseView);
        }
    }
    /*usercodeInfo::016String*/
    public void show() {
        // Removing first means calling show on a view that is already attached does not add it
        // twice.
        if (baseView != null) {
            removeAllWindow(baseView);
        }
        wManager.addView(baseView, wmParams);
    }
    /*usercodeInfo::017String*/
    private void removeAllWindow(View view) {
        try {
            if (mWaitDialog != null && mWaitDialog.isShowing()) {
                mWaitDialog.dismiss();
            }
            wManager.removeViewImmediate(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*usercodeInfo::018String*/
    protected void onBackPress(View view, final OnBackPressListener listener) {
        // The view must be focusable and focused to receive key events, otherwise the back key
        // would never reach the listener below.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        /*usercodeInfo::019String*/
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the release of back is handled and consumed; the press and every other key
                // return false and pass on.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    listener.onBack();
                    return true;
                }
                return false;
            }
        });
    }
    /*usercodeInfo::020String*/
    protected Map buildLoginPostParams(UserAccount account, String deviceId, Context context) {
        Map<String, Object> params = new HashMap<>();
        /*usercodeInfo::021String*/
        params.put("username", account.getUserName());
        // The password is sent as its MD5 hash, not as entered.
        params.put("password", SDKUtil.getMD5(account.getPassWord()));
        params.put("gpsAdid", AppConfig.get(mActivity, "googleGpsId", ""));
        params.put("packageCode", SDKConstant.APP_ID);
        params.put("ip", SDKUtil.getIPAddress(mActivity));
        params.put("timeZone", SDKUtil.getcalendar());
        params.put("deviceId", SDKUtil.getActiveId(mActivity));
        // The sign is computed over the map as filled so far, so it must stay the last entry; a
        // field put after this line would not be covered by it.
        params.put("sign", SDKUtil.getUrlSign(params));
        return params;
    }
    /*usercodeInfo::022String*/
    protected void onLoginSuccess(UserAccount account, String token) {
        /*usercodeInfo::023String*/
        UserAccountUtil.setLastUserAccount(mActivity, account);
        /*usercodeInfo::024String*/
        removeAllWindow();
        /*usercodeInfo::025String*/
        Floating.getInstance().destoryFloat();
        // The floating widget is always destroyed first and recreated only when the account's
        // float model is 1; any other value leaves no widget.
        if (account.getFloatModel() == 1) {
            /*usercodeInfo::026String*/
            Floating.getInstance().createFloat(mActivity);
        }
        // The SDK user is set before the listener hears of success, so it is already in place when
        // onLogin runs.
        User user = new User(account.getUserId(), account.getUserName(), token);
        LDSDK.getInstance().setUser(user);
        LDSDK.getInstance().getListener().onLogin(LDSDKListener.SUCCESS, user, null);
    }
    /**
     * Implemented by each screen and passed to onBackPress; onBack runs when the back key is
     * released.
     */
    interface OnBackPressListener {
        public void onBack();
    }
}
