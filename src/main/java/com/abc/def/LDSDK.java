/*
 * Singleton facade that a game calls for init, login, role reporting, payment, logout, account
 * binding and help screens, handing each task to Login, CommonHttpUtils, GoogleBillingPay,
 * DataReport or a view class. initSDK has to run first because it loads the app and channel IDs
 * from string resources. init then stores the listener that most methods report back through. Most
 * entry points check the static INIT_FLAG and, where needed, that mUser holds a non-empty token
 * before acting. The shared state is the current user, the per-user role cache and the time of the
 * last successful role upload, and logout clears all three.
 */
package com.abc.def;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.abc.def.bean.MhtConfigBan;
import com.abc.def.compon.Floating;
import com.abc.def.compon.Login;
import com.abc.def.compon.SDKConstant;
import com.abc.def.datareport.DataReport;
import com.abc.def.googlepay.GoogleBillingPay;
import com.abc.def.model.Payment;
import com.abc.def.model.User;
import com.abc.def.model.UserAccount;
import com.abc.def.net.ResponseCall;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.LoadingDialogUtil;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKLogger;
import com.abc.def.utils.SDKUtil;
import com.abc.def.utils.UserAccountUtil;
import com.abc.def.view.LoginUserChooseView;
import com.abc.def.view.TermsServiceView;

import java.util.HashMap;
import java.util.Map;

public class LDSDK {
    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built object; destroy
     * sets it back to null, so the next getInstance builds a fresh one with no listener.
     */
    private static volatile LDSDK mInstance;
    /**
     * Read as 0 for not initialised, and init reports success only when it equals 1; this file
     * never assigns it.
     */
    public static int INIT_FLAG = 0;
    /**
     * Maps a user ID to the role ID already accepted for that user, so submitRoleData can answer
     * from it without uploading; logout clears it.
     */
    public  Map<String, String> characterMap = new HashMap<String, String>(1);
    private LDSDKListener mListener;
    private User mUser; /*记录当前登录用户*/
    /**
     * Set by initSDK; destroy does not clear it.
     */
    Application mApplication;
    /**
     * Compared against System.currentTimeMillis to limit role uploads; 0 means none yet, and
     * logout resets it to 0.
     */
    public long roleSubmitSucTime =0;

    public static LDSDK getInstance() {
        if (mInstance == null) {
            synchronized (LDSDK.class) {
                if (mInstance == null) {
                    mInstance = new LDSDK();
                }
            }
        }
        return mInstance;
    }

    public void attachBaseContext(Application application) {
    }

    /**
     * Must run before init, because init fails with "Init params missing" while either ID read
     * here is empty.
     */
    public void initSDK(Application application){
        SDKLogger.e("@@@-------->initSDK");
        this.mApplication=application;
        SDKConstant.APP_ID=ResourceHelper.getStringById(application,"mht_app_id");
        SDKConstant.CHANNEL_ID=ResourceHelper.getStringById(application,"mht_channel_id");
        CommonHttpUtils.getInstance().Active(application);

    }
    /**
     * When the IDs are missing, it reports the current INIT_FLAG value as the status with an empty
     * config and returns before Login is touched. When INIT_FLAG is not 1 after Login is set up,
     * this method makes no onInit call.
     */
    public final void init(Activity activity,LDSDKListener listener) {
        mListener=listener;

        if(SDKUtil.isEmpty(SDKConstant.APP_ID)
                || SDKUtil.isEmpty(SDKConstant.CHANNEL_ID)){
            MhtConfigBan mhtconfig = new MhtConfigBan();
            mListener.onInit(INIT_FLAG, mhtconfig,"Init params missing");
            return;
        }
        Login.getInstance().init(activity);

        if(1==INIT_FLAG){
            MhtConfigBan mhtConfig = new MhtConfigBan();
            mhtConfig.setMhtAppId(SDKConstant.APP_ID);
            mhtConfig.setMhtChannelName(ResourceHelper.getStringById(activity,"mht_channel_id"));
            mListener.onInit(LDSDKListener.SUCCESS, mhtConfig, "Init Success");
        }
    }

    /**
     * Returns without a callback if a user with a non-empty token is already held; otherwise it
     * installs a blank User, so mUser is non-null while the login flow runs.
     */
    public final void login(Activity activity){
        if(INIT_FLAG==0){
            mListener.onLogin(LDSDKListener.FAILED, null, "Not init");
            return;
        }
        if(mUser != null && !"".equals(mUser.getToken())){
            return;
        }
        mUser = new User();
        Login.getInstance().login(activity);
    }

    /**
     * Reports failure for missing init, a missing login token, an empty role ID or name, or a
     * negative level; serverId and extra are not checked.
     */
    public final void submitRoleData(String serverId, String roleId, String roleName, int level,String extra){
        if(INIT_FLAG==0){
            mListener.onRoleData(LDSDKListener.FAILED,"Not init");
            return;
        }
        if(null==mUser || "".equals(mUser.getToken())){
            mListener.onRoleData(LDSDKListener.FAILED,"Not login");
            return;
        }
        if(SDKUtil.isEmpty(roleId)
                || SDKUtil.isEmpty(roleName)
                || level < 0){
            mListener.onRoleData(LDSDKListener.FAILED,"RoleData params missing");
            return;
        }
        // The key is the user ID, so at most one role is cached per account.
        String characterId = characterMap.get(mUser.getUserId());
        // A cached role is reported and not uploaded again.
        if(!TextUtils.isEmpty(characterId)){ /*防止一个账号重复提交角色*/
            getInstance().getListener().onRoleData(LDSDKListener.SUCCESS,characterId);
            return;
        }
        // Uploads only when more than 300000 ms (five minutes) have passed since
        // roleSubmitSucTime. With it at 0 the difference is the whole clock value, so the first
        // call uploads. After a success at time T, a call at T+120000 gives 120000 and nothing is
        // sent.
        long roleSubmitTime= System.currentTimeMillis()-roleSubmitSucTime;
        if(roleSubmitTime > 5*60*1000){
           CommonHttpUtils.getInstance().submitRole(mUser.getUserId(),serverId, roleId, roleName, level,extra);
        }
    }

    /**
     * Hands the order to GoogleBillingPay only after the same init and token checks that
     * submitRoleData uses.
     */
    public final void pay(Activity activity, Payment payment) {
        if(INIT_FLAG==0){
            mListener.onPay(LDSDKListener.FAILED,"Not init");
            return;
        }
        if(null==mUser || "".equals(mUser.getToken())){
            mListener.onPay(LDSDKListener.FAILED,"Not login");
            return;
        }
        GoogleBillingPay.getInstance().pay(payment, activity);
    }

    /**
     * Records the event with DataReport and reports success to the listener before the server
     * upload and whatever its result. The upload runs only when a user is set, and any exception
     * it throws is swallowed.
     */
    public final void logCustomeEvent(String key,String value){
        DataReport.getInstance().CustomEventReport(key,value,"2");
        mListener.onCustomEvent(true);
        try {
            SDKLogger.e("null != LDSDK.getInstance().getUser()------"+(null != LDSDK.getInstance().getUser()));
            if(null != LDSDK.getInstance().getUser()){
                CommonHttpUtils.getInstance().customeEventReport(key,value);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Clears the user, the floating view, SDKConstant.Authorization and the role state, then
     * notifies the listener; it needs a listener set by init.
     */
    public final void logout(){
        DataReport.getInstance().LoginOut();
        setUser(null);
        Floating.getInstance().destoryFloat();
        SDKConstant.Authorization="";
        mListener.onLogout(true);
        roleSubmitSucTime=0;
        characterMap.clear();
    }


    /**
     * Releases the user, the listener and the delegated singletons, then nulls the instance. After
     * this, methods on the old reference that use mListener throw, while INIT_FLAG, being static,
     * keeps its value.
     */
    public final void destroy() {
        mUser = null;
        mListener = null;
        Login.getInstance().destroy();
        GoogleBillingPay.getInstance().destroy();
        DataReport.getInstance().onDestory();
        Floating.getInstance().destoryFloat();
        mInstance=null;
    }

    /**
     * Logs in again with the last stored account through AllLogin, without the token guard that
     * login applies.
     */
    public final void VisitorLogin(Activity activity) {
        if(INIT_FLAG==0){
            mListener.onLogin(LDSDKListener.FAILED,null,"Not init");
            return;
        }
         UserAccount account = UserAccountUtil.getLastUserAccount(activity);
         CommonHttpUtils.getInstance().AllLogin(activity,account);
    }

    /**
     * Opens the help page with the device language appended as a "?language=" query value; a
     * missing init is reported through onLogin here and in the screen methods below.
     */
    public final void ContactService(Activity activity) {
        if(INIT_FLAG==0){
            mListener.onLogin(LDSDKListener.FAILED,null,"Not init");
            return;
        }
        new TermsServiceView(activity,SDKConstant.USER_HELP_URL+"?language="+SDKUtil.getLanguage(activity));
    }
    public final void TermService(Activity activity) {
        if(INIT_FLAG==0){
            mListener.onLogin(LDSDKListener.FAILED,null,"Not init");
            return;
        }
        new TermsServiceView(activity,SDKConstant.USER_PROTOCOL_URL);
    }

    public final void Community(Activity activity) {
        if(INIT_FLAG==0){
            mListener.onLogin(LDSDKListener.FAILED,null,"Not init");
            return;
        }
        try{
            // getPackageInfo throws when that package is not installed, which sends control to the
            // catch that opens the web page instead; a failing startActivity lands there too.
            activity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
            Intent pageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/"+ SDKConstant.PAGE_ID));
            activity.startActivity(pageIntent);
        }catch(Exception e){
            Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse("http://www.facebook.com/"+SDKConstant.PAGE_NAME));
            activity.startActivity(intent);
        }
    }

    /**
     * On "yes" it calls logout, which clears the user and role cache, then shows the user chooser;
     * AdjustStart runs before the dialog whatever the choice.
     */
    public final void Account(final Activity mActivity) {
        if(INIT_FLAG==0){
            mListener.onLogin(LDSDKListener.FAILED,null,"Not init");
            return;
        }
        DataReport.getInstance().AdjustStart();
        new android.app.AlertDialog.Builder(mActivity).setMessage(ResourceHelper.getStringById(mActivity,"mht_change"))
        .setPositiveButton(ResourceHelper.getStringById(mActivity,"mht_change_yes"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                getInstance().logout();
                new LoginUserChooseView(mActivity);
            }
        })
        .setNegativeButton(ResourceHelper.getStringById(mActivity,"mht_change_no"), null).create().show();
    }

    /**
     * Only bindType 2 (Google sign-in) and 3 (Facebook login) start a sign-in; either sign-in
     * error dismisses the dialog and reports failure.
     */
    public final void bindAccount(final Activity activity, int bindType){
        if(INIT_FLAG==0){
            mListener.onLogin(LDSDKListener.FAILED,null,"Not init");
            return;
        }
        LoadingDialogUtil.getInstance().showDialog(activity);
        // Read before sign-in starts so the callbacks can copy its ID, name and password onto the
        // new third-party account; the callbacks assume it is non-null.
        final UserAccount lastaccount = UserAccountUtil.getLastUserAccount(activity);
        if(bindType==2){
            Login.getInstance().GPLogin(new Login.ThirdLoginListener() {
                @Override
                public void toVerify(UserAccount account) {
                    account.setUserId(lastaccount.getUserId());
                    account.setUserName(lastaccount.getUserName());
                    account.setPassWord(lastaccount.getPassWord());
                    account.setBindType(2);
                    toBind(account,SDKConstant.bindGoogle);
                }
                @Override
                public void error() {
                    LoadingDialogUtil.getInstance().dismissDialog();
                    mListener.onBindAccount(LDSDKListener.FAILED, ResourceHelper.getStringById(activity,"mht_login_third_auth_failed"));
                }
            });
        }else if(bindType==3){
            Login.getInstance().FBLoginWithReadPermissions(new Login.ThirdLoginListener() {
                @Override
                public void toVerify(UserAccount account) {
                    account.setUserId(lastaccount.getUserId());
                    account.setUserName(lastaccount.getUserName());
                    account.setPassWord(lastaccount.getPassWord());
                    account.setBindType(3);
                    toBind(account, SDKConstant.bindFacebook);
                }
                @Override
                public void error() {
                    LoadingDialogUtil.getInstance().dismissDialog();
                    mListener.onBindAccount(LDSDKListener.FAILED, ResourceHelper.getStringById(activity,"mht_login_third_auth_failed"));
                }
            });
        }
    }

    /**
     * Both outcomes only dismiss the loading dialog shown by bindAccount; no onBindAccount
     * callback is made from here.
     */
    private void toBind(UserAccount account,final String bindUrl){
        CommonHttpUtils.getInstance().bindAccount(account, bindUrl, new ResponseCall() {
            @Override
            public void onSucceed(String msg, UserAccount realuserAccount) {
               LoadingDialogUtil.getInstance().dismissDialog();
            }
            @Override
            public void onFailed(String msg) {
                LoadingDialogUtil.getInstance().dismissDialog();
            }
        });
    }

    /**
     * Opens the store listing for this app's package; if no activity handles the market URI, the
     * exception is printed and nothing else happens.
     */
    public void toScore(Activity activity){
        try
        {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public LDSDKListener getListener() {
        return this.mListener;
    }
    public User getUser() {
        return this.mUser;
    }
    public void setUser(User user) {
        SDKLogger.e("LDSDKListener----user-------"+user);
        this.mUser = user;
    }

    /**
     * 需要手动在activity 中调用的方法
     */

    /*需要在 onActivityResult 中添加的方法*/
    public final void activityResult(final int requestCode, final int resultCode, final Intent data){
        // Forwards results to Login so third-party sign-in flows can finish; the host activity
        // must call this from onActivityResult.
        Login.getInstance().activityResult(requestCode,resultCode,data);
    }
    /*需要在 requestPermissionsResult 中添加的方法*/
    public final void requestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // The host activity must forward its permission results here.
        SDKUtil.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
