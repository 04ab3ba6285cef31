/*
 * Keeps one shared reporter that sets up Adjust attribution from string resources and sends events
 * to Firebase Analytics, Facebook App Events, Adjust and AppsFlyer. initAdjust must run first. It
 * stores the Application, fills the static SDKConstant event tokens and creates the Firebase and
 * Facebook loggers, and every report method reads that state. Attribution and Google ad id
 * callbacks save the ids in AppConfig and then ask CommonHttpUtils to upload them. destroy drops
 * the loggers and the singleton, so the next getInstance call returns a new object that needs
 * initAdjust again.
 */
package com.abc.def.datareport;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.abc.def.LDSDK;
import com.abc.def.compon.SDKConstant;
import com.abc.def.utils.AppConfig;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKLogger;
import com.abc.def.utils.SDKUtil;
import com.abc.def.utils.UserAccountUtil;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.geetest.deepknow.DPAPI;
import com.geetest.deepknow.DPListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdjustReport {

  /**
   * Set only in initAdjust. It is null before that call and after destroy, and then logCustomEvent
   * drops the whole event.
   */
  private FirebaseAnalytics mFirebaseAnalytics;
  private AppEventsLogger mAppEventsLogger;
  /**
   * DataReport.PayFail passes FAIL as the event description.
   */
  public String FAIL = "fail";
  public String SUCC = "success";
  
  public String TAG=AdjustReport.class.getSimpleName();

  /**
   * Created lazily by getInstance and cleared by destroy.
   */
  private static AdjustReport mInstance;
  /**
   * Stored by initAdjust and read by the AppsFlyer forwarding, both listeners and the first-pay
   * check, so those paths need initAdjust to have run.
   */
  private Application application;

  public static synchronized AdjustReport getInstance() {
    if (mInstance == null) {
      mInstance = new AdjustReport();
    }
    return mInstance;
  }

  /**
   * Sends content_type as the Firebase event name and as the Facebook event name, except that
   * "sign_up" becomes "fb_register" on Facebook. It sends an Adjust event only when description is
   * "login" or "register". For example, DataReport.Register passes ("sign_up","register"), which
   * gives Firebase sign_up, Facebook fb_register and the Adjust create-account token.
   */
  public void logCustomEvent(String content_type, String description) {
    Bundle bundle = new Bundle();
    bundle.putString("content_type", content_type);
    bundle.putString("content", description);
    // Both loggers must exist. If either is null, the call sends nothing, and that includes the
    // Adjust part below.
    if (mFirebaseAnalytics != null&&mAppEventsLogger!=null) {
      mFirebaseAnalytics.logEvent(content_type, bundle);
      SDKLogger.e("AdjustReport   -------》logCustomEvent" + content_type + "---description---->" + description);
      
      if (content_type.equals("sign_up")) {
    	  Bundle params = new Bundle();
    	  params.putString("fb_content_type", "fb_register");
    	  params.putString("fb_content", "fb_register");
    	  mAppEventsLogger.logEvent("fb_register", params);
	}else {
		 Bundle params = new Bundle();
		 params.putString("fb_content_type", content_type);
    	 params.putString("fb_content", content_type);
		mAppEventsLogger.logEvent(content_type, params);
	}
      
      /**====================================adjust 上报===================================*/
      
      if (description.equals("login")) {
    	  SDKLogger.i("adjust login logger");
         AdjustEvent adjustEvent = new AdjustEvent(SDKConstant.ADJUST_LOGIN);
         Adjust.trackEvent(adjustEvent);
	}else if (description.equals("register")) {
		  SDKLogger.i("adjust register logger");
	      AdjustEvent adjustEvent = new AdjustEvent(SDKConstant.ADJUST_CREATE_ACCOUNT);
	      Adjust.trackEvent(adjustEvent);
	}
    }
  }

  /**
   * type "2" sends content_type to Adjust only, as an event token. Any other type sends to
   * Firebase, Facebook and AppsFlyer.
   */
  public void logAllCustomEvent(String content_type, String description, String type) {
	    SDKLogger.e("AdjustReport   -------》logCustomEvent------" + content_type + "---description---->" + description);
	    if (mFirebaseAnalytics != null) {
	      if (type.equals("2")) {//调用上报adjust接口
	    	  logAdjustAllCustomEvent(content_type);
	      }else{
	    	  
	    	  Bundle bundle = new Bundle();
	    	    bundle.putString("content_type", content_type);
	    	    bundle.putString("content", description);
	    	    mFirebaseAnalytics.logEvent(content_type, bundle);
	    	    Bundle params = new Bundle();
	    	    params.putString("fb_content_type", content_type);
	    	    params.putString("fb_content", content_type);
	    			mAppEventsLogger.logEvent(content_type, params);		      
	    	      // The AppsFlyer value map holds one entry keyed by the event name. For example,
	    	      // ("level_up","5", "1") gives {level_up=5}.
	    	      Map<String, Object> eventValue = new HashMap<String, Object>();
	              eventValue.put(content_type, description);
	              AppsFlyerLib.getInstance().trackEvent(application, content_type, eventValue);
	      }
	    }
	  }
  
  
  /**
   * Only status "1" reports, with revenue always in USD and orderId attached. Any other status
   * sends nothing.
   */
  public void logAdjustPayEvent(double revenue,String status, String orderId) {
	    SDKLogger.e("AdjustReport   -------》num------" + revenue + "---type---->" + status);
	      if (status.equals("1")) {//支付成功写法
		      AdjustEvent adjustEvent = new AdjustEvent(SDKConstant.ADJUST_PAY_MONEY);
		      adjustEvent.setRevenue(revenue, "USD");
		      adjustEvent.setOrderId(orderId);
			  Adjust.trackEvent(adjustEvent);
	      }else if (status.equals("0")) {
	      }   
	  }
  
  /**
   * initAdjust calls this only when no active id is stored.
   */
  public void logAdjustActiveEvent(){
      AdjustEvent adjustEvent = new AdjustEvent(SDKConstant.ADJUST_ACTIVE);
      Adjust.trackEvent(adjustEvent);  
  }
  
  /**
   * content is used as the Adjust event token exactly as given.
   */
  public void logAdjustAllCustomEvent(String content) {
	      AdjustEvent adjustEvent = new AdjustEvent(content);
	      Adjust.trackEvent(adjustEvent);  
	 }
  

  /**
   * Clears the singleton too. Later getInstance calls build an object with a null application, and
   * it does nothing useful until initAdjust runs again.
   */
  public void destroy() {
    mFirebaseAnalytics = null;
    mAppEventsLogger=null;
    mInstance = null;
  }

  public void initAdjust(Application application) {
	  SDKLogger.e("initAdjust------>"+application.getApplicationInfo());
    this.application=application;
    // A value of "sandbox" selects the Adjust sandbox environment with verbose logging. Any other
    // value selects production with logging suppressed.
    String environment=ResourceHelper.getStringById(this.application.getApplicationContext(), "mht_adjust_env");
    // These static tokens are shared with every method that sends Adjust events, so they must be
    // loaded before any of those methods runs.
    SDKConstant.ADJUST_LOGIN=ResourceHelper.getStringById(this.application.getApplicationContext(), "mht_adjust_token_login");
    SDKConstant.ADJUST_ACTIVE=ResourceHelper.getStringById(this.application.getApplicationContext(), "mht_adjust_active");
    SDKConstant.ADJUST_START=ResourceHelper.getStringById(this.application.getApplicationContext(), "mht_adjust_start");
    SDKConstant.ADJUST_LOGIN_CLICK=ResourceHelper.getStringById(this.application.getApplicationContext(), "mht_adjust_login_click");
    SDKConstant.ADJUST_CREATE_ACCOUNT=ResourceHelper.getStringById(this.application.getApplicationContext(), "mht_adjust_create_account");
    SDKConstant.ADJUST_PAY_MONEY=ResourceHelper.getStringById(this.application.getApplicationContext(), "mht_adjust_pay_money");
    SDKConstant.ADJUST_PAY_FIRST=ResourceHelper.getStringById(this.application.getApplicationContext(), "mht_adjust_pay_first");
    
    SDKLogger.e("SDKConstant.ADJUST------"+SDKConstant.ADJUST);
    SDKLogger.e("SDKConstant.ADJUST_LOGIN-----"+SDKConstant.ADJUST_LOGIN);
    SDKLogger.e("SDKConstant.ADJUST-----"+SDKConstant.ADJUST_ACTIVE);
    SDKLogger.e("SDKConstant.ADJUST-----"+SDKConstant.ADJUST_LOGIN_CLICK);
    SDKLogger.e("SDKConstant.ADJUST-----"+SDKConstant.ADJUST_PAY_MONEY);
    SDKLogger.e("SDKConstant.ADJUST-----"+SDKConstant.ADJUST_PAY_FIRST);
    SDKLogger.e("SDKConstant.ADJUST-----"+environment);
    
    String env = AdjustConfig.ENVIRONMENT_SANDBOX;
    if(environment.equals("sandbox")){
    	env=AdjustConfig.ENVIRONMENT_SANDBOX;
    }else{
    	env=AdjustConfig.ENVIRONMENT_PRODUCTION;
    }
    SDKLogger.e("config-----");
    // The app token comes from SDKConstant.ADJUST and is not loaded from resources here.
    AdjustConfig config = new AdjustConfig(this.application.getApplicationContext(), SDKConstant.ADJUST,env);
    if(environment.equals("sandbox")){
    	config.setLogLevel(LogLevel.VERBOSE);
    }else{
    	config.setLogLevel(LogLevel.SUPRESS);
    }
    config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
      @Override public void onAttributionChanged(AdjustAttribution adjustAttribution) {
      	SDKLogger.e("adid:"+adjustAttribution.adid);
      	// On each attribution change, the adid is saved under "adid" before the upload is
      	// requested.
      	AppConfig.put(AdjustReport.this.application.getApplicationContext(), "adid", adjustAttribution.adid);
      	//adjust的adid上传接口
      	CommonHttpUtils.getInstance().uploadAdidOrGpsAdid(AdjustReport.this.application);
      }
    });
    // Adjust is created first. Then the lifecycle callbacks are registered so that every
    // activity's resume and pause reach Adjust.
    Adjust.onCreate(config);
    this.application.registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

    // The Google ad id arrives asynchronously. An empty or null value is neither saved nor
    // uploaded.
    Adjust.getGoogleAdId(this.application.getApplicationContext(), new OnDeviceIdsRead() {
      @Override public void onGoogleAdIdRead(String googleAdId) {
    	  SDKLogger.e("googleGpsId:"+googleAdId);
    	//gps adid 上传接口
    	  if (!TextUtils.isEmpty(googleAdId)) {
    		  AppConfig.put(AdjustReport.this.application.getApplicationContext(), "googleGpsId", googleAdId);
    		  CommonHttpUtils.getInstance().uploadAdidOrGpsAdid(AdjustReport.this.application);
		   }
      }
    });

    // The loggers are created here, so the three logCustomEvent calls below send their events
    // instead of being dropped.
    mFirebaseAnalytics = FirebaseAnalytics.getInstance(this.application);
    mAppEventsLogger= AppEventsLogger.newLogger(this.application);
    logCustomEvent("systemModel", SDKUtil.getModel());
    logCustomEvent("phoneRelease",  SDKUtil.getRelease());
    logCustomEvent("operator", SDKUtil.getCellularOperatorType(this.application.getApplicationContext()));
    
   // The active event is sent only when SDKUtil.getActiveId returns an empty string.
   if ("".equals(SDKUtil.getActiveId(this.application.getApplicationContext()))) {
	   logAdjustActiveEvent();
	}
  }
  
  //极验附加数据上报
  public void submitDataJY(Context context){
	  // Sends a one-key JSON object through DPAPI. The session result arrives in dpListener.
	  JSONObject extraData = new JSONObject();
	  try {
		  extraData.put("scene","test");
	  } catch (JSONException e) {
		  e.printStackTrace();
	  }
	  DPAPI.getInstance(context).submitExtraData(extraData, dpListener);
  }
  
  /**
   * Saves session_id under "sessionId" only if the result holds all three of status, message and
   * session_id. A missing key throws JSONException, which is caught, and nothing is stored. It
   * uses the Application field, so initAdjust must have run.
   */
  private DPListener dpListener = new DPListener() {
	  @Override
	  public void onSessionStatus(boolean status) {
	  }

	  @Override
	  public void onSessionResult(JSONObject data) {
		  try {
			  String status = data.getString("status");
			  String msg = data.getString("message");
			  String sessionId = data.getString("session_id");
			  AppConfig.put(application.getApplicationContext(), "sessionId", sessionId);
			  
			  Log.i("jiyan", "status: "+status+" msg: "+msg+" session_id: "+sessionId);
		  } catch (JSONException e) {
			  e.printStackTrace();
		  }
	  }
  };
  
  /**
   * action is passed straight to Adjust as the event token.
   */
  public void AdjustEvent(String action){
	  AdjustEvent adjustEvent = new AdjustEvent(action);
	  Adjust.trackEvent(adjustEvent);
  }
  
  public void AdjustLoginClick(){
	  AdjustEvent adjustEvent = new AdjustEvent(SDKConstant.ADJUST_LOGIN_CLICK);
	  Adjust.trackEvent(adjustEvent);
  }
  
  public void AdjustStart(){
	  AdjustEvent adjustEvent = new AdjustEvent(SDKConstant.ADJUST_START);
	  Adjust.trackEvent(adjustEvent);
  }
  
  /**
   * Runs AdjustFirst and saves the current user name when no first-pay name is stored or the
   * stored name differs. For example, stored "a" and current "b" runs it and stores "b", and a
   * repeat call with "b" skips it.
   */
  public void AdjustRoportFirst(){
	  SDKLogger.e("------------->"+TextUtils.isEmpty(UserAccountUtil.getFirstpay(application)));
	  SDKLogger.e("------------->"+UserAccountUtil.getFirstpay(application));
	  SDKLogger.e("------------->"+LDSDK.getInstance().getUser().getUserName());
	  if (TextUtils.isEmpty(UserAccountUtil.getFirstpay(application)) || !UserAccountUtil.getFirstpay(application).equals(LDSDK.getInstance().getUser().getUserName())) {
		  AdjustReport.getInstance().AdjustFirst();
		  UserAccountUtil.saveFirstPay(application, LDSDK.getInstance().getUser().getUserName());
	  }
  }
  
  public void AdjustFirst(){
  }

  /**
   * Only resume and pause are forwarded to Adjust. The other callbacks do nothing.
   */
  private static final class AdjustLifecycleCallbacks
      implements Application.ActivityLifecycleCallbacks {
    @Override public void onActivityResumed(Activity activity) {
      Adjust.onResume();
    }

    @Override public void onActivityPaused(Activity activity) {
      Adjust.onPause();
    }

    @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override public void onActivityStarted(Activity activity) {

    }

    @Override public void onActivityStopped(Activity activity) {

    }

    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override public void onActivityDestroyed(Activity activity) {

    }
  }
}
