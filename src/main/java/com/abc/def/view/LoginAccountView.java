/*
 * Shows an account panel in the activity's window with close, bind and switch-account buttons, and
 * each action removes the panel before moving on. The window manager, layout params, title
 * handling and back-press hook come from BaseView, and the panel is added to the window as soon as
 * it is built.
 */
package com.abc.def.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.abc.def.LDSDK;
import com.abc.def.utils.ResourceHelper;

public class LoginAccountView extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {
	
	public LoginAccountView(Activity activity) {
		super(activity);
		this.mActivity = activity;
		initView();
	}
	
	private void initView(){
		// Any panel this instance already holds is taken off the window before a new layout
		// replaces it.
		if(baseView != null){
			removeAllWindow();
		}
		 baseView = LayoutInflater.from(mActivity).inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_login_account"), null);
		initTitle(baseView);
		backViewHide();
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "title_close")).setOnClickListener(this);
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "account_bind")).setOnClickListener(this);;
		baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "switch_account")).setOnClickListener(this);;
		onBackPress(baseView,this);
		backViewHide();
		wManager.addView(baseView, wmParams);
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_close")){
			removeAllWindow();
		}else if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "account_bind")){
			removeAllWindow();
			// Opens BindAccountView with the "bind" argument once this panel is gone.
			new BindAccountView(mActivity,"bind");
		}else if(v.getId() == ResourceHelper.getIdByName(mActivity, "id", "switch_account")){
			// Switching needs confirmation; the negative button has no listener, so it only closes
			// the dialog and leaves the panel open.
			new AlertDialog.Builder(mActivity).setMessage(ResourceHelper.getStringById(mActivity, "mht_change"))
			.setPositiveButton(ResourceHelper.getStringById(mActivity, "mht_change_yes"), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Order: remove the panel, log out, then show the login choice panel.
					removeAllWindow();
					LDSDK.getInstance().logout();
					new LoginChooseViewNew(mActivity);
				}
			}).setNegativeButton(ResourceHelper.getStringById(mActivity, "mht_change_no"), null).create().show();
		}
	}
	@Override
	public void onBack() {
		removeAllWindow();
	}
}
