/*
 * Keeps one shared wrapper around AppsFlyerLib. addInitLog initializes the library with the
 * SDKConstant.APPSPLYER key and a listener that only logs, starts tracking and records an init
 * event. The other methods only record registration, login and purchase events with fixed event
 * names or caller-given names. Only addInitLog sets up the library, so it is meant to run before
 * the others.
 */
package com.abc.def.datareport;

import android.app.Application;
import android.content.Context;

import com.abc.def.compon.SDKConstant;
import com.abc.def.utils.SDKLogger;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsflyerReport {
	
	/**
	 * 自定义事件--------->支付取消，支付失败
	 */  
    public final static String pay_cancle = "cancel_purchase"; 
    public final static String pay_faile = "failed_purchase";
	
	
    private static AppsflyerReport mInstance;

    public static synchronized AppsflyerReport getInstance() {
        if (mInstance == null) {
        	mInstance = new AppsflyerReport();
        }
        return mInstance;
    }
    
	//初始化记录
	public void addInitLog(Application app){
		SDKLogger.e("@@@@_____Adjust---addInitLog-------->"+(app==null));
		// Every callback only logs the conversion or attribution data, and nothing is stored.
		AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {   

			@Override  
			public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
				SDKLogger.i("appsflyerId:"+"onInstallConversionDataLoaded："+conversionData.toString());
			}  

			@Override  
			public void onInstallConversionFailure(String errorMessage) {
				SDKLogger.i("appsflyerId:"+"onInstallConversionFailure："+errorMessage);
			}  

			@Override  
			public void onAppOpenAttribution(Map<String, String> conversionData) {
				SDKLogger.i("appsflyerId:"+"onAppOpenAttribution："+conversionData.toString());
			}  

			@Override  
			public void onAttributionFailure(String errorMessage) {
				SDKLogger.i("appsflyerId:"+"onAttributionFailure："+errorMessage);
			}  
		};  
		//第一个参数：您的应用程序的密钥
		SDKLogger.e("appsflyerId:"+SDKConstant.APPSPLYER);
		// Order matters: init, then startTracking, then the first event. A null app throws at
		// getApplicationContext after the null check above has been logged.
		AppsFlyerLib.getInstance().init(SDKConstant.APPSPLYER, conversionDataListener, app.getApplicationContext());
		AppsFlyerLib.getInstance().startTracking(app);
		AppsFlyerLib.getInstance().trackEvent(app.getApplicationContext(), "mht_init_a", null);
	}
	
	//注册记录记录
	public void addRegisterLog(Context context){
		AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "af_complete_registration", null);
	}
	
	
	//登录记录
	public void addLoginLog(Context context){
		AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), "af_login", null);
	}
	
	/**
	 * 支付记录
	 * 支付钱数、币种、道具类型和事件名
	 */
	public void addPayLog(Context context,String revenue,String currency,String contentType,String payname){
        Map<String, Object> eventValue = new HashMap<String, Object>();  
        eventValue.put("af_revenue", revenue);  
        eventValue.put("af_content_type", contentType);  
        eventValue.put("af_content_id", "1234567");  
        eventValue.put("af_currency", currency);  
        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), payname, eventValue);
	}
	
	//支付记录，没有钱数
	public void addPayLogNoPrice(Context context,String currency,String contentType,String payname){
        Map<String, Object> eventValue = new HashMap<String, Object>();  
        eventValue.put("af_content_type", contentType);  
        eventValue.put("af_content_id", "1234567");  
        eventValue.put("af_currency", currency);  
        AppsFlyerLib.getInstance().trackEvent(context.getApplicationContext(), payname, eventValue);
	}
	
}
