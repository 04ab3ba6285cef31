/*
 * Bridges the U8 framework to LDSDK and TapDB through a lazily created singleton. initSDK must run
 * first: it registers the LDSDK listener, whose callbacks fill the shared userId, token and
 * character fields, and hooks activity results, permission results and destruction into LDSDK.
 * Login results reach U8SDK.onLoginResult only once both a token and non-empty custom data exist,
 * so whichever arrives second sends the report. Role data feeds LDSDK, level-milestone events and
 * TapDB user fields, and payments build a Payment from the stored character.
 */
package com.u8.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.bean.MhtConfigBan;
import com.abc.def.model.Payment;
import com.abc.def.model.User;
import com.tds.tapdb.sdk.TapDB;

import org.json.JSONException;
import org.json.JSONObject;

public class MhtSDK {
    private static MhtSDK instance;
    /**
     * Custom JSON text from loginCustom; it must parse as a JSON object, or the login report is
     * dropped and the JSONException printed.
     */
    private String loginCustomData = "";
    private String userId = "";
    private String token = "";
    /**
     * Set from a successful onRoleData message and passed as the first Payment argument; empty
     * until then.
     */
    private String character = "";

    private MhtSDK() {
    }

    public static MhtSDK getInstance() {
        if (instance == null) {
            instance = new MhtSDK();
        }
        return instance;
    }

    public void initSDK(final Activity activity) {
        TapDB.init(activity, "YOUR_TAPDB_APP_ID", null, null);
        LDSDK.getInstance().init(activity, new LDSDKListener() {
            @Override
            public void onInit(int resultCode, MhtConfigBan mhtConfigBan, String desc) {
                if (resultCode == LDSDKListener.SUCCESS) {
                    Log.d("----Test----", "init success");
                } else {
                    Log.d("----Test----", "init failed:" + resultCode + ", " + desc);
                }
            }

            @Override
            public void onLogin(int resultCode, User user, String desc) {
                // A successful login stores the user's id and token. The result is only sent here
                // when loginCustom has already supplied data; otherwise a later loginCustom call,
                // seeing the stored id and token, sends it.
                if (resultCode == LDSDKListener.SUCCESS) {
                    userId = user.getUserId();
                    token = user.getToken();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("userId", userId);
                        jsonObject.put("token", token);
                        if(!TextUtils.isEmpty(loginCustomData)){
                            jsonObject.put("ext", new JSONObject(loginCustomData));
                            U8SDK.getInstance().onLoginResult(jsonObject.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Log.d("----Test----", "login failed: " + resultCode + ", " + desc);
                }
            }

            @Override
            public void onLogout(boolean state) {
                // Clears the stored credentials so the next loginCustom starts a fresh login
                // instead of reusing them.
                userId = "";
                token = "";
                U8SDK.getInstance().onLogout();
            }

            @Override
            public void onCustomEvent(boolean state) {

            }

            @Override
            public void onRoleData(int resultCode, String msg) {
                if (resultCode == LDSDKListener.SUCCESS) {
                    character = msg;
                }
            }

            @Override
            public void onBindAccount(int resultCode, String userType) {

            }

            @Override
            public void onRegister(int resultCode, String desc) {

            }

            @Override
            public void onPay(int resultCode, String desc) {

            }
        });

        // Forwards activity results, permission results and destruction from the U8 activity to
        // LDSDK, calling super first in each case.
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                super.onActivityResult(requestCode, resultCode, data);
                LDSDK.getInstance().activityResult(requestCode, resultCode, data);
            }

            // 监听到游戏销毁的回调到onDestroy
            @Override
            public void onDestroy() {
                super.onDestroy();
                LDSDK.getInstance().destroy();
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionResult(requestCode, permissions, grantResults);
                LDSDK.getInstance().requestPermissionsResult(requestCode, permissions, grantResults);

                // If the first permission of request 2021 is denied, the activity is finished and
                // the process exits; the length check keeps an empty result from being indexed.
                if(requestCode == 2021 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    U8SDK.getInstance().getContext().finish();
                    System.exit(0);
                }
            }
        });
    }

    public void login() {
        // Starts a visitor login whose outcome arrives in the onLogin callback.
        LDSDK.getInstance().VisitorLogin(U8SDK.getInstance().getContext());
    }

    /**
     * Saves the data first so that a login started here can attach it in onLogin. With a stored id
     * and token it reports at once and logs a custom event, which only this path does; otherwise
     * it starts a visitor login.
     */
    public void loginCustom(String loginCustomData) {
        this.loginCustomData = loginCustomData;
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(token)) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userId", userId);
                jsonObject.put("token", token);
                if(!TextUtils.isEmpty(this.loginCustomData)){
                    jsonObject.put("ext", new JSONObject(this.loginCustomData));
                    U8SDK.getInstance().onLoginResult(jsonObject.toString());
                    // login success 打点
                    logCustomeEvent("bthh7q");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            login();
        }
    }

    public void switchLogin() {
        LDSDK.getInstance().Account(U8SDK.getInstance().getContext());
    }

    /**
     * Notifies U8 of logout, then calls LDSDK Account with the current context and clears the
     * TapDB user. The stored id and token are cleared only in the onLogout callback.
     */
    public void logout() {
        U8SDK.getInstance().onLogout();
        LDSDK.getInstance().Account(U8SDK.getInstance().getContext());
        TapDB.clearUser();
    }

    public void submitExtraData(UserExtraData userExtraData) {
        String serverId = userExtraData.getServerID() + "";
        String serverName = userExtraData.getServerName();
        String roleName = userExtraData.getRoleName();

        // The role level must be a decimal integer string; parseInt otherwise throws
        // NumberFormatException before any data is submitted.
        int level = Integer.parseInt(userExtraData.getRoleLevel());
        String roleId = userExtraData.getRoleID();

        LDSDK.getInstance().submitRoleData(serverId, serverName, roleName, level, roleId);

        // Only the listed levels fire an event, so a role jumping from level 9 to 11 logs nothing
        // for 10.
        switch (level) {
            case 2:
                logCustomeEvent("9zgacc");
                break;
            case 10:
                logCustomeEvent("cod41u");
                break;
            case 30:
                logCustomeEvent("tqfl0f");
                break;
            case 50:
                logCustomeEvent("c18p17");
                break;
            case 70:
                logCustomeEvent("r8znjs");
                break;
            case 85:
                logCustomeEvent("ui0ths");
                break;
            case 95:
                logCustomeEvent("e9mhr3");
                break;
            default:
                break;
        }


        // Data type 3 fills the TapDB user from the stored userId and this role's name, level and
        // server; types 2 and 10 only log events.
        switch (userExtraData.getDataType()) {
            case 3:
                TapDB.setUser(userId);
                TapDB.setName(roleName);
                TapDB.setLevel(level);
                TapDB.setServer(serverId);
                break;
            case 2:
                logCustomeEvent("qw2i69");
                break;
            case 10:
                logCustomeEvent("uzyp9h");
                break;
            default:
                break;
        }
    }

    /**
     * The dialog can be cancelled. Only the positive (yes) button finishes the activity and ends
     * the process.
     */
    public void exit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(U8SDK.getInstance().getContext());
        builder.setTitle(R.string.exit_title);
        builder.setMessage(R.string.exit_msg);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.exit_yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                U8SDK.getInstance().getContext().finish();
                System.exit(0);
            }
        });
        // The neutral button does nothing beyond the dialog's default dismissal.
        builder.setNeutralButton(R.string.exit_no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        builder.show();
    }

    public void pay(PayParams params) {
        String productId = params.getProductId();
        String productName = params.getProductName();
        String payNotifyUrl = params.getPayNotifyUrl();
        String orderID = params.getOrderID();
        // The character stays empty if no successful role data has arrived; the current U8 channel
        // is sent as well.
        Payment payment = new Payment(character, productId, productName, payNotifyUrl, orderID, U8SDK.getInstance().getCurrChannel());
        LDSDK.getInstance().pay(U8SDK.getInstance().getContext(), payment);
    }

    private void logCustomeEvent(String eventId) {
        // Every custom event is sent with an empty second argument.
        LDSDK.getInstance().logCustomeEvent(eventId, "");
    }

    /**
     * Type 2 calls LDSDK Community with the current context. Type 1 binds an account only for the
     * exact params "facebook" and "google"; other params and types do nothing.
     */
    public void extend(int type, String param) {
        switch (type) {
            case 2:
                LDSDK.getInstance().Community(U8SDK.getInstance().getContext());
                break;
            case 1:
                // 绑定账号：3 为 Facebook，2 为 Google
                if ("facebook".equals(param)) {
                    LDSDK.getInstance().bindAccount(U8SDK.getInstance().getContext(), 3);
                } else if ("google".equals(param)) {
                    LDSDK.getInstance().bindAccount(U8SDK.getInstance().getContext(), 2);
                }
                break;
            default:
                break;
        }
    }

}
