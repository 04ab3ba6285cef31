/*
 * Gives the rest of the SDK one shared entry point for account and payment milestones. Each method
 * forwards to AppsflyerReport, AdjustReport, or Adjust and AppsFlyer directly. Register and Login
 * reach AdjustReport.logCustomEvent, so their Firebase, Facebook and Adjust parts send only after
 * AdjustReport.initAdjust. onDestory tears down the AdjustReport singleton.
 */
package com.abc.def.datareport;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.abc.def.LDSDK;
import com.abc.def.model.Payment;
import com.abc.def.utils.SDKLogger;
import com.abc.def.utils.UserAccountUtil;
import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.appsflyer.AppsFlyerLib;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * 数据上报
 * 登录,注册,支付成功或失败
 */
public class DataReport {
  private static DataReport mInstance;

  public static synchronized DataReport getInstance() {
    if (mInstance == null) {
      mInstance = new DataReport();
    }
    return mInstance;
  }

  /**
   * 注册
   */
  public void Register(Activity context) {
    AppsflyerReport.getInstance().addRegisterLog(context);
    AdjustReport.getInstance().logCustomEvent("sign_up","register");
  }

  /**
   * 登录
   */
  public void Login(Context context,String userId,String userName) {
    AppsflyerReport.getInstance().addLoginLog(context);
    AdjustReport.getInstance().logCustomEvent("login","login");
  }

  /**
   * 退出登录
   */
  public void LoginOut() {

  }

  /**
   * 支付成功上报
   */
  public void PaySccess(Context context,String amount,String orderId,String currency, String contentType) {
	  SDKLogger.e("PaySccess------->"+amount);
    Map<String, Object> eventValue = new HashMap<String, Object>();
    eventValue.put("af_revenue", String.valueOf(amount));
    AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "af_purchase", eventValue);
    BigDecimal bigamount=new BigDecimal(amount);
    SDKLogger.e("PaySccess------->"+bigamount.doubleValue());
    AdjustReport.getInstance().logAdjustPayEvent(bigamount.doubleValue(),"1",orderId);
  }

  /**
   * 支付失败上报
   */
  public void PayFail(Context context,Payment payInfo) {
    AppsflyerReport.getInstance().addPayLogNoPrice(context,payInfo.getProductId(),payInfo.getProductName(),"failed_purchase");
    // Passes AdjustReport.FAIL as the description, which matches neither Adjust branch, so only
    // Firebase and Facebook get "add_payment_info".
    AdjustReport.getInstance().logCustomEvent("add_payment_info",AdjustReport.getInstance().FAIL);
  }

  /**
   * 自定义事件上报
   */
  public void CustomEventReport(String contentType, String description, String type) {
	  AdjustReport.getInstance().logAllCustomEvent( contentType, description, type);
  }
  
  public void AdjustEvent(String action){
	  AdjustEvent adjustEvent = new AdjustEvent(action);
	  Adjust.trackEvent(adjustEvent);
  }
  
  public void AdjustLoginClick(){
	  AdjustReport.getInstance().AdjustLoginClick();
  }
  
  public void AdjustStart(){
	  AdjustReport.getInstance().AdjustStart();
  }
  
  public void AdjustRoportFirst(){
	  AdjustReport.getInstance().AdjustRoportFirst();
  }
  
  /**
   * The same first-pay check as AdjustReport.AdjustRoportFirst, but it reads and saves through the
   * given activity instead of the stored Application.
   */
  public void AdjustRoportFirst(Activity activity){
	  SDKLogger.e("------------->"+TextUtils.isEmpty(UserAccountUtil.getFirstpay(activity)));
	  SDKLogger.e("------------->"+UserAccountUtil.getFirstpay(activity));
	  SDKLogger.e("------------->"+LDSDK.getInstance().getUser().getUserName());
	  if (TextUtils.isEmpty(UserAccountUtil.getFirstpay(activity)) || !UserAccountUtil.getFirstpay(activity).equals(LDSDK.getInstance().getUser().getUserName())) {
		  AdjustReport.getInstance().AdjustFirst();
		  UserAccountUtil.saveFirstPay(activity, LDSDK.getInstance().getUser().getUserName());
	  }
  }

  /**
   * After this call, AdjustReport.getInstance builds a fresh object that needs initAdjust again.
   */
  public void onDestory() {
    AdjustReport.getInstance().destroy();
  }
}
