/*
 * Shows the login choice panel with account login, fast login and bind entry points, each of which
 * reports the click, removes the panel and opens the next step. enterType sets the back behaviour:
 * 0 hides the back button and back only closes the panel, while any other value shows the button
 * and returns to LoginUserChooseView. Fast login asks the server for a generated name and password
 * and hands them to RegisterFastView.
 */
package com.abc.def.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.abc.def.bean.NameAndPwdBean;
import com.abc.def.compon.SDKConstant;
import com.abc.def.datareport.DataReport;
import com.abc.def.model.UserAccount;
import com.abc.def.net.Callback;
import com.abc.def.net.HttpCode;
import com.abc.def.net.HttpUtils;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 游戏登录界面
 */
public class LoginChooseView extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {

	/**
	 * Defaults to 0; it is passed into the panel rebuilt after a failed fast login so the back
	 * button keeps its state.
	 */
	private int enterType = 0;
	
	public LoginChooseView(Activity activity) {
		super(activity);
		this.mActivity = activity;
		initView();
	}

	public LoginChooseView(Activity activity, int enterType) {
		super(activity);
		this.mActivity = activity;
		this.enterType = enterType;
		initView();
	}

	private void initView(){
		if(baseView != null){
			removeAllWindow();
		}
		 baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_login_choosetwo"), null);
		initTitle(baseView);
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "title_close")).setOnClickListener(this);
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "account_login")).setOnClickListener(this);;
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_fast")).setOnClickListener(this);;
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "submit_reset")).setOnClickListener(this);;

		// 分隔线宽度与标题提示一致
		final View title_tip = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "title_tip"));
		final View img_line = baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "img_line"));
		// getWidth returns 0 before layout, so the divider takes the title's width only when the
		// posted runnable runs after the title has been measured.
		title_tip.post(new Runnable() {
			@Override
			public void run() {
				int width = title_tip.getWidth();
				ViewGroup.LayoutParams lp = img_line.getLayoutParams();
				lp.width = width;
				img_line.setLayoutParams(lp);
			}
		});
		onBackPress(baseView,this);
		if (enterType == 0){
			backViewHide();
		}else {
			// title_back comes from BaseView and gets a listener only here, so the title_back
			// branch of onClick can fire only for a non-zero enterType.
			title_back.setOnClickListener(this);
		}
		wManager.addView(baseView, wmParams);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_close")){
			removeAllWindow();
		}else if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "account_login")){
			DataReport.getInstance().AdjustLoginClick();
			removeAllWindow();
			new LoginUserListView(mActivity, "1");
		}else if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "login_fast")){
			removeAllWindow();
			DataReport.getInstance().AdjustLoginClick();
			doLogin();
		}else if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "submit_reset")){
			removeAllWindow();
			DataReport.getInstance().AdjustLoginClick();
			// Opens BindAccountView with the "login" argument instead of the "bind" argument used
			// from the account panel.
			new BindAccountView(mActivity, "login");
		}else if(v.getId() == ResourceHelper.getIdByName(mActivity,"id","title_back")){
			removeAllWindow();
			new LoginUserChooseView(mActivity);
		}
	}
	@Override
	public void onBack() {
		removeAllWindow();
		// Back always closes the panel; only a non-zero enterType also reopens
		// LoginUserChooseView.
		if (enterType != 0) {
			new LoginUserChooseView(mActivity);
		}
	}
	
	/**
	 * 登录
	 */
	private void doLogin() {
		// Only packageCode is signed: sign is computed from the map before it is added, so it is
		// not part of its own input.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("packageCode", SDKConstant.APP_ID);
		params.put("sign", SDKUtil.getUrlSign(params));
		HttpUtils.build().url(SDKConstant.GET_NAME_PWD).addParams(params).setJavaBean(NameAndPwdBean.class).onExecuteByPost(new Callback<NameAndPwdBean>() {
			@Override
			public void onSucceed(NameAndPwdBean mBean) {
				// Only the success code opens RegisterFastView with the generated name and
				// password. Other codes and network failures show their message and bring this
				// panel back.
				if (HttpCode.Success == mBean.getCode()) {
					// Wraps the generated username and password with the constant 1 as the first
					// argument.
					UserAccount account = new UserAccount(1,
							mBean.data.username, mBean.data.password);
					new RegisterFastView(mActivity, account);
				} else {
					SDKUtil.showErrToast(mActivity, mBean.getCode(), mBean.getMessage());
					new LoginChooseView(mActivity, enterType);
				}
			}

			@Override
			public void onFailed(Throwable e) {
				showNetErrToast();
				new LoginChooseView(mActivity, enterType);
			}
		});
	}
}
