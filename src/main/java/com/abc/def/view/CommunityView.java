/*
 * Overlay with two Facebook actions and a close button. Following opens the configured page,
 * preferring the Facebook app and otherwise a browser, and sharing passes SDKConstant.SHARE_URL to
 * Login. Back-key releases are consumed but ignored, so the close button dismisses this view.
 */
package com.abc.def.view;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;

import com.abc.def.compon.Login;
import com.abc.def.compon.SDKConstant;
import com.abc.def.utils.ResourceHelper;

/**
 * usercodeInfo::003String
 *
 */
public class CommunityView extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener {
    /*usercodeInfo::007String*/
    public CommunityView(Activity mActivity) {
        super(mActivity);
        this.mActivity = mActivity;
        initView();
    }
    /*usercodeInfo::008String*/
    private void initView() {
        if (baseView != null) {
            removeAllWindow();
        }
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        baseView = inflater.inflate(ResourceHelper.getIdByName(mActivity, "layout", "mht_community"), null);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "center_focus_fb")).setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "center_share_fb")).setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "close")).setOnClickListener(this);
        onBackPress(baseView, this);
        backViewHide();
        wManager.addView(baseView, wmParams);
    }
    /*usercodeInfo::009String*/
    public void onClick(View view) {
        /*usercodeInfo::010String*/
        if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "center_focus_fb")) {
            try {
                mActivity.getPackageManager().getPackageInfo("com.facebook.katana", 0);
                /*usercodeInfo::011String*/
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + SDKConstant.PAGE_ID)));
            } catch (Exception e) {
                /*usercodeInfo::012String*/
                mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.facebook.com/" + SDKConstant.PAGE_NAME)));
            }
        } else if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "center_share_fb")) {
            /*usercodeInfo::013String*/
            Login.getInstance().FBShare(mActivity, 1, SDKConstant.SHARE_URL);
        } else if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "close")) {
            /*usercodeInfo::014String*/
            removeAllWindow();
        }
    }
    /*usercodeInfo::015String*/
    public void onBack() {
        /*usercodeInfo::016String*/
    }
}
