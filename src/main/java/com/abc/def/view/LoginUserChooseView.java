/*
 * Shows a floating login panel where the user picks one of the stored accounts of type 1 and logs
 * in with that account's saved password, without typing anything. initData filters the stored
 * accounts into accountList before initView inflates the layout, wires the buttons and adds the
 * panel to the window manager, and createUserList preselects the first entry. The arrow opens a
 * lazily built PopupWindow over accountList, whose item and delete callbacks keep currentAccount
 * and the stored list in step. The login button sends currentAccount through CommonHttpUtils, and
 * the other-login button switches to LoginChooseViewNew.
 */
package com.abc.def.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.abc.def.adapter.DropDownAdapter;
import com.abc.def.model.UserAccount;
import com.abc.def.model.UserAccounts;
import com.abc.def.net.ResponseCall;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKLogger;
import com.abc.def.utils.UserAccountUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginUserChooseView extends BaseView implements View.OnClickListener, BaseView.OnBackPressListener,
        DropDownAdapter.OnDelBtnClickListener, DropDownAdapter.OnItemClickListener {
    private RelativeLayout mAccountLayout;
    private EditText user_account;
    private ImageView mArrow;
    private PopupWindow mSelectWindow;
    /**
     * Holds only the type-1 accounts and is the same list instance handed to the drop-down
     * adapter, so changes to it show up in the popup.
     */
    private List<UserAccount> accountList = new ArrayList<UserAccount>();
    private DropDownAdapter adapter;
    /**
     * Full stored list of every account type, as loaded by UserAccountUtil; deletions are applied
     * here and then written back.
     */
    private UserAccounts accounts;
    /**
     * The account doLogin uses; it is null when no type-1 account exists or after the shown
     * account is deleted, and doLogin then does nothing.
     */
    private UserAccount currentAccount;

    /**
     * initData must run before initView, because createUserList reads accountList to choose the
     * preselected account.
     */
    public LoginUserChooseView(Activity activity) {
        super(activity);
        initData();
        initView();
    }

    private void initView() {
        baseView = LayoutInflater.from(mActivity).inflate(
                ResourceHelper.getIdByName(mActivity, "layout", "mht_login_chooseuser"), null);
        initTitle(baseView);
        backViewHide();
        closeViewHide();
        title_close.setOnClickListener(this);
        createUserList();
        onBackPress(baseView, this);
        // Attaching baseView to the window manager is what makes the panel visible; every switch
        // to another panel calls removeAllWindow first.
        wManager.addView(baseView, wmParams);
    }

    /**
     * Reloads from storage on every call and clears accountList first, so a repeat call after a
     * delete does not duplicate entries; stored types 1, 2, 1 leave two entries.
     */
    private void initData() {
        accounts = UserAccountUtil.getUserAccountList(mActivity);
        accountList.clear();
        SDKLogger.e("account------" + accounts.size());
        if (accounts != null && accounts.size() > 0) {
            for (UserAccount account : accounts.getAccounts()) {
                SDKLogger.e("account------" + account.getUserName());
                if (account.getAccountType() == 1) {
                    accountList.add(account);
                }
            }
        }
    }

    public void createUserList() {
        user_account = (EditText) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id",
                "login_list_name"));
        // The first filtered account is preselected, so with a non-empty list the login button
        // works without opening the drop-down.
        if (accountList != null && accountList.size() != 0) {
            currentAccount = accountList.get(0);
            user_account.setText(currentAccount.getUserName());
        }
        // Back handling is attached to the field when it gains focus, so the back key still closes
        // the panel while the field holds focus.
        user_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onBackPress(user_account, LoginUserChooseView.this);
                }
            }
        });
        // The field is disabled, so its text can only come from the list and stays equal to
        // currentAccount's name.
        user_account.setEnabled(false);
        mAccountLayout = (RelativeLayout) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id",
                "account_layout"));
        mArrow = (ImageView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "input_arrow"));
        mArrow.setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "submit_login_userlist")).setOnClickListener(
                this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_other")).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "input_arrow")) {
            //没有账号就不显示
            if (accountList.size() == 0) {
                return;
            }
            // The popup is built on the first tap only, because its width is taken from
            // mAccountLayout's measured width, which exists once the panel is laid out.
            if (mSelectWindow == null) {
                //第一次调用默认展开
                mArrow.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_arrow_up"));
                createListPopwin();
            } else {
                // Later taps toggle the popup; dismissing it fires the dismiss listener, which
                // turns the arrow back down.
                if (mSelectWindow.isShowing()) {
                    mSelectWindow.dismiss();    //隐藏账号列表
                } else {
                    mArrow.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_arrow_up"));
                    mSelectWindow.showAsDropDown(mAccountLayout, 0, 0);
                }
            }
        }
        //活动账号登录
        if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "submit_login_userlist")) {
            doLogin();
        }
        if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "login_other")) {
            // Closes this panel before opening LoginChooseViewNew with argument 1, so the two
            // panels are never attached together.
            removeAllWindow();
            new LoginChooseViewNew(mActivity, 1);
        }
    }

    /**
     * Builds the drop-down on accountList itself and registers this view for item and delete
     * clicks, so onItemClick and onDelBtnClicked drive all list changes.
     */
    private void createListPopwin() {
        View view = LayoutInflater.from(mActivity).inflate(
                ResourceHelper.getIdByName(mActivity, "layout", "mht_input_selectlist"), null);

        ListView listView = (ListView) view.findViewById(ResourceHelper.getIdByName(mActivity, "id",
                "input_select_list"));
        adapter = new DropDownAdapter(mActivity, accountList);
        adapter.setOnDelBtnClickListener(this);
        adapter.setOnItemClickListener(this);
        listView.setAdapter(adapter);

        //宽度与账号输入框一致
        mSelectWindow = new PopupWindow(view, mAccountLayout.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
        mSelectWindow.showAsDropDown(mAccountLayout, 0, 0);
        // Registered once, so every dismissal, whatever triggers it, resets the arrow to the down
        // image.
        mSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mArrow.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_arrow_down"));
            }
        });
    }

    /**
     * Builds a new type-1 account from the chosen name and its saved password value, unchanged; on
     * failure only the progress dialog closes, so the panel stays for another attempt.
     */
    private void doLogin() {
        if (currentAccount == null) {
            return;
        }
        showDialog();
        UserAccount account = new UserAccount(1,currentAccount.getUserName(),currentAccount.getPassWord());
        CommonHttpUtils.getInstance().doLogin(mActivity, account, false,
                new ResponseCall() {
                    @Override
                    public void onSucceed(String sus, UserAccount u) {
                        dismissDialog();
                        removeAllWindow();
                    }

                    @Override
                    public void onFailed(String err) {
                        dismissDialog();
                    }
                });
    }

    @Override
    public void onBack() {
        removeAllWindow();
    }

    @Override
    public void onDelBtnClicked(UserAccount user) {
        // If the deleted account is the one shown, the field, currentAccount and the remembered
        // last account are all cleared so doLogin cannot use it.
        if (user.getUserName().equals(user_account.getText().toString())) {
            user_account.setText("");
            currentAccount = null;
            UserAccountUtil.setLastUserAccount(mActivity, null);
        }
        accounts.remove(user);
        UserAccountUtil.setUserAccountList(mActivity, accounts);
        accountList.remove(user);
        // 如果删完了，直接跳转线账号选择界面
        if (accounts.getAccounts().size() == 0) {
            mArrow.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_arrow_down"));
            // mSelectWindow is set here because delete buttons only exist inside the popup.
            mSelectWindow.dismiss();

            removeAllWindow();
            new LoginChooseViewNew(mActivity);
        } else {
            // initData rebuilds accountList from storage and the adapter is given it again before
            // redrawing.
            initData();
            adapter.setAccounts(accountList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(UserAccount user) {

        mArrow.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_arrow_down"));
        mSelectWindow.dismiss();

        user_account.setText(user.getUserName());
        currentAccount =  user;
    }



}
