/*
 * Stores account data as Gson JSON in the "account" SharedPreferences file: the last logged-in
 * account, the guest account, an ordered account list and the auto-login flag, plus one string in
 * a separate "pay" file. Each setter writes with commit, so the value is on disk when the setter
 * returns, and each getter rebuilds objects from the JSON. The list helpers read the whole list,
 * change it and write it back, so each change rewrites the full list.
 */
package com.abc.def.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.abc.def.model.UserAccount;
import com.abc.def.model.UserAccounts;
import com.google.gson.Gson;

/**
 * 帐号存储
 */
public class UserAccountUtil {
	//登录帐号
	public static void setLastUserAccount(Context context, UserAccount userAccount) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// A null account writes a null string, which removes the key, so getLastUserAccount then
		// returns null.
		editor.putString("lastAccount", userAccount == null ? null : new Gson().toJson(userAccount));
		editor.commit();
	}

	public static UserAccount getLastUserAccount(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		String myuser = sharedPreferences.getString("lastAccount", null);
		if(SDKUtil.isEmpty(myuser)){
			return null;
		}
		SDKLogger.d("LastAccount: "+myuser);
		return new Gson().fromJson(myuser, UserAccount.class);
	}
	//游客帐号
	public static void setTourUserAccount(Context context, UserAccount userAccount) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("Tour", userAccount == null ? null : new Gson().toJson(userAccount));
		editor.commit();
	}

	public static UserAccount getTourUserAccount(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		String myuser = sharedPreferences.getString("Tour", null);
		if(SDKUtil.isEmpty(myuser)){
			return null;
		}
		SDKLogger.d("Tour: "+myuser);
		return new Gson().fromJson(myuser, UserAccount.class);

	}

	public static UserAccounts getUserAccountList(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		String str = sharedPreferences.getString("accounts", null);
		// With no saved list, an empty UserAccounts is returned rather than null, so callers can
		// add to it directly.
		if (str == null) {
			return new UserAccounts();
		}
		SDKLogger.d("AccountList: "+str);
		return new Gson().fromJson(str, UserAccounts.class);
	}
	//判断帐号是否为0
	public static boolean accountNull(Context context){
		UserAccounts mAccount=getUserAccountList(context);
		// True when the list is null or has no entries.
		if(mAccount==null||mAccount.size()==0){
			return true;
		}else {
			return false;
		}
	}
	public static void setUserAccountList(Context context, UserAccounts userAccounts) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("accounts", new Gson().toJson(userAccounts));
		editor.commit();
	}
//添加用户到缓存
	public static void addUserAccountList(Context context, UserAccount userAccount) {
		UserAccounts userAccounts = getUserAccountList(context);
		if (userAccounts == null) {
			userAccounts = new UserAccounts();
		}
		// The new account goes to the front of the list; this method does not check whether an
		// equal entry is already there.
		userAccounts.addFirst(userAccount);
		setUserAccountList(context, userAccounts);
	}

 //从缓存中删除用户
	public static void removeAccount(Context context, UserAccount userAccount) {
		UserAccounts userAccounts = getUserAccountList(context);
		// The list is written back only when it contained the account; otherwise nothing is saved.
		if (userAccounts != null && userAccounts.isContain(userAccount)) {
			userAccounts.remove(userAccount);
			setUserAccountList(context, userAccounts);
			return;
		}
	}
	//修改密码
	public static void updatePWD(Context context, UserAccount userAccount,UserAccount upAccount ){
		UserAccounts newuserAccounts = getUserAccountList(context);
		UserAccount lastAccount = getLastUserAccount(context);
			// userAccount must not be null, because its getUserId is called whenever a last
			// account exists; the last account is replaced only when the user ids match.
			if (lastAccount != null && userAccount.getUserId().equals(lastAccount.getUserId())) {
				setLastUserAccount(context, upAccount);
			}
		if (newuserAccounts != null && newuserAccounts.isContain(userAccount)) {
			newuserAccounts.remove(userAccount);
		}
		// The old entry is dropped and the updated one is put first, so the changed account
		// becomes the head of the list.
		newuserAccounts.addFirst(upAccount);
		setUserAccountList(context, newuserAccounts);
	}

	public static void saveLoginState(Context context, boolean autoLogin) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean("autoLogin", autoLogin);
		editor.commit();
	}

	public static  boolean isAutoLogin(Context context) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("account", Context.MODE_PRIVATE);
		// Defaults to true, so auto-login stays on until saveLoginState(false) is called.
		return sharedPreferences.getBoolean("autoLogin", true);
	}

	public static void saveFirstPay(Context context, String userName ){
		SharedPreferences sharedPreferences = context.getSharedPreferences("pay", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The "pay" file reuses the key name "autoLogin" for the user name; it lives apart from
		// the account file's boolean of the same name, so the two never collide.
		editor.putString("autoLogin", userName);
		editor.commit();
	}
	public static  String getFirstpay(Context context){
		SharedPreferences sharedPreferences = context.getSharedPreferences("pay", Context.MODE_PRIVATE);
		// Returns an empty string when nothing has been saved.
		return sharedPreferences.getString("autoLogin", "");
	}
}
