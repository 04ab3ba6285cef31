/*
 * Shows the newer login panel with visitor, Facebook, Google and account-list logins, each of
 * which removes the panel before its flow starts. Facebook and Google pass a verified account to
 * Login, which sends it through CommonHttpUtils and finishes with onLoginSuccess. Visitor login
 * fetches generated credentials for RegisterFastView. Each failure path shown here rebuilds the
 * panel with the same enterType. An enterType of 0 hides the back button, and any other value lets
 * back return to LoginUserChooseView.
 */
package com.abc.def.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import com.abc.def.bean.NameAndPwdBean;
import com.abc.def.compon.Login;
import com.abc.def.compon.SDKConstant;
import com.abc.def.datareport.DataReport;
import com.abc.def.model.UserAccount;
import com.abc.def.net.Callback;
import com.abc.def.net.HttpCode;
import com.abc.def.net.HttpUtils;
import com.abc.def.net.ResponseCall;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏登录界面
 */
public class LoginChooseViewNew extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {

	/**
	 * Passed into every rebuilt panel so the back button keeps the state chosen when the panel
	 * first opened.
	 */
	private int enterType = 0;

	public LoginChooseViewNew(Activity activity) {
		super(activity);
		this.mActivity = activity;
		initView();
	}

	public LoginChooseViewNew(Activity activity, int enterType) {
		super(activity);
		this.mActivity = activity;
		this.enterType = enterType;
		initView();
	}

	private void initView(){
		if(baseView != null){
			removeAllWindow();
		}
		 baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_login_choose_new"), null);
		initTitle(baseView);
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "title_close")).setOnClickListener(this);
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_visitor")).setOnClickListener(this);;
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_facebook")).setOnClickListener(this);;
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_mht")).setOnClickListener(this);;
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_google")).setOnClickListener(this);;
		onBackPress(baseView,this);
		if (enterType == 0){
			backViewHide();
		}else {
			// Only a non-zero enterType gives title_back a listener, and onClick routes it to
			// onBack.
			title_back.setOnClickListener(this);
		}
		wManager.addView(baseView, wmParams);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_close")){
			removeAllWindow();
		}else if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "login_facebook")){
			DataReport.getInstance().AdjustLoginClick();
			removeAllWindow();
			// Panel is removed before the Facebook flow starts. A verified account goes through
			// Login(), while a cancel or error brings this panel back.
			Login.getInstance().FBLogin(new Login.ThirdLoginListener() {
				@Override
				public void toVerify(UserAccount account) {
					// This calls the class's own Login method, not the Login singleton, so
					// verification runs with the progress dialog shown.
					Login(account);
				}

				@Override
				public void error() {
					new LoginChooseViewNew(mActivity, enterType);
				}
			});
		}else if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "login_visitor")){
			removeAllWindow();
			DataReport.getInstance().AdjustLoginClick();
			doLogin();
		}else if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "login_mht")){
			removeAllWindow();
			DataReport.getInstance().AdjustLoginClick();
			// Opens the account list with the "1" argument, as the account login in
			// LoginChooseView does.
			new LoginUserListView(mActivity, "1");
		}else if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "login_google")){
			removeAllWindow();
			DataReport.getInstance().AdjustLoginClick();
			// Same flow as Facebook: a verified Google account is passed to Login(), and errors
			// bring this panel back.
			Login.getInstance().GPLogin(new Login.ThirdLoginListener() {
				@Override
				public void toVerify(UserAccount account) {
					Login(account);
				}

				@Override
				public void error() {
					new LoginChooseViewNew(mActivity, enterType);
				}
			});
		}else if(v.getId() == ResourceHelper.getIdByName(mActivity,"id","title_back")){
			// Reuses onBack so the title button and a back press behave the same.
			onBack();
		}
	}
	@Override
	public void onBack() {
		removeAllWindow();
		if (enterType != 0) {
			new LoginUserChooseView(mActivity);
		}
	}

	/**
	 * Shows a progress dialog that is dismissed on both success and failure. Only success passes
	 * the server response on to onLoginSuccess; a failure brings this panel back.
	 */
	public void Login(final UserAccount account){
		showDialog();
		CommonHttpUtils.getInstance().ThirdLogin(mActivity, account, new ResponseCall() {
			@Override
			public void onSucceed(String response, UserAccount userAccount) {
				dismissDialog();
				// The account from the callback comes first and the raw response second, the
				// reverse of the callback's own order.
				onLoginSuccess(userAccount,response);
			}

			@Override
			public void onFailed(String response) {
				dismissDialog();
				new LoginChooseViewNew(mActivity, enterType);
			}
		});
	}
	/**
	 * 登录
	 */
	private void doLogin() {
		Map<String, Object> params = new HashMap<String, Object>();
		// sign is computed from a map holding only packageCode and then added, so it covers
		// packageCode alone.
		params.put("packageCode", SDKConstant.APP_ID);
		params.put("sign", SDKUtil.getUrlSign(params));
		HttpUtils.build().url(SDKConstant.GET_NAME_PWD).addParams(params).setJavaBean(NameAndPwdBean.class).onExecuteByPost(new Callback<NameAndPwdBean>() {
			@Override
			public void onSucceed(NameAndPwdBean mBean) {
				// Only the success code continues to RegisterFastView. Other codes and failures
				// show their message and bring this panel back.
				if (HttpCode.Success == mBean.getCode()) {
					// Same wrapping as LoginChooseView: the constant 1 plus the generated username
					// and password.
					UserAccount account = new UserAccount(1,
							mBean.data.username, mBean.data.password);
					new RegisterFastView(mActivity, account);
				} else {
					SDKUtil.showErrToast(mActivity, mBean.getCode(), mBean.getMessage());
					new LoginChooseViewNew(mActivity, enterType);
				}
			}

			@Override
			public void onFailed(Throwable e) {
				showNetErrToast();
				new LoginChooseViewNew(mActivity, enterType);
			}
		});
	}

}
