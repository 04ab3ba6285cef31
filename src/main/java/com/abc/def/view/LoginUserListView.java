/*
 * Shows a floating login panel with account and password fields, a drop-down of stored type-1
 * accounts, and buttons for register, reset password and return to the login chooser. initData
 * loads and filters the stored accounts before initView inflates the layout, wires every listener
 * and adds the panel to the window manager. Picking an item fills both fields with that account's
 * saved values and remembers the password value in pickedPwd; doLogin sends that value unchanged
 * if the field still equals it, otherwise the MD5 of the typed text. fromType decides whether the
 * title back button shows and where the system back key leads. Closing the panel reports a
 * cancelled login to the LDSDK listener.
 */
package com.abc.def.view;

import android.app.Activity;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.abc.def.LDSDK;
import com.abc.def.LDSDKListener;
import com.abc.def.adapter.DropDownAdapter;
import com.abc.def.model.UserAccount;
import com.abc.def.model.UserAccounts;
import com.abc.def.net.ResponseCall;
import com.abc.def.utils.CommonHttpUtils;
import com.abc.def.utils.ResourceHelper;
import com.abc.def.utils.SDKLogger;
import com.abc.def.utils.SDKUtil;
import com.abc.def.utils.UserAccountUtil;

import java.util.ArrayList;
import java.util.List;

public class LoginUserListView extends BaseView implements View.OnClickListener, DropDownAdapter.OnItemClickListener,
        DropDownAdapter.OnDelBtnClickListener, BaseView.OnBackPressListener {
    private RelativeLayout mAccountLayout;
    /**
     * The drop-down fills both fields; the user may also type into them directly.
     */
    private EditText user_account, user_pwd;
    private ImageView mArrow, pwd_display;
    private PopupWindow mSelectWindow;
    /**
     * True while the password is shown as plain text; it starts false, so the field starts masked.
     */
    private boolean display = false;
    private List<UserAccount> accountList = new ArrayList<UserAccount>();
    private DropDownAdapter adapter;
    private UserAccounts accounts;
    /**
     * "1" keeps the title back button visible; "2" makes onBack close the panel without opening
     * another; it must be non-null, since equals is called on it.
     */
    private String fromType;
    private String pickedPwd; // stored hash of the account picked from the drop-down


    /**
     * initData runs before initView so the adapter and the empty-list check in onClick see the
     * filtered accounts.
     */
    public LoginUserListView(Activity mActivity, String fromType) {
        super(mActivity);
        this.mActivity = mActivity;
        this.fromType = fromType;
        initData();
        initView();
    }

    /**
     * Clears accountList before refilling, so calls after a delete rebuild it instead of
     * appending; only accounts with getAccountType() equal to 1 are kept.
     */
    private void initData() {
        accounts = UserAccountUtil.getUserAccountList(mActivity);
        accountList.clear();
        SDKLogger.e("account------" + accounts.size());
        if (accounts != null && accounts.size() > 0) {
            for (UserAccount account : accounts.getAccounts()) {
                SDKLogger.e("account------" + account.getUserName());
                if (account.getAccountType() == 1)
                    accountList.add(account);
            }
        }
    }

    private void initView() {
        // Removes any windows already attached before inflating and adding this panel's own
        // layout.
        if (baseView != null) {
            removeAllWindow();
        }
        baseView = LayoutInflater.from(mActivity).inflate(
                ResourceHelper.getIdByName(mActivity, "layout", "mht_login_userlist"), null);
        initTitle(baseView);
        if (!fromType.equals("1")) {
            backViewHide();
        }
        closeViewHide();
        title_close.setOnClickListener(this);
        title_back.setOnClickListener(this);
        createUserList();
        onBackPress(baseView, this);
        wManager.addView(baseView, wmParams);
    }

    public void createUserList() {
        user_account = (EditText) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id",
                "login_list_name"));
        user_pwd = (EditText) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "login_list_pwd"));
        // Back handling is attached to the account field when it gains focus, so the back key
        // still reaches onBack while typing.
        user_account.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    onBackPress(user_account, LoginUserListView.this);
                }
            }
        });
        pwd_display = (ImageView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "input_pwd_eye"));
        pwd_display.setOnClickListener(this);
        mAccountLayout = (RelativeLayout) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id",
                "account_layout"));
        mArrow = (ImageView) baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "input_arrow"));
        mArrow.setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "submit_login_userlist")).setOnClickListener(
                this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "register")).setOnClickListener(this);
        baseView.findViewById(ResourceHelper.getIdByName(mActivity, "id", "reset_pwd")).setOnClickListener(this);
    }

    /**
     * Built on first arrow tap only, because the popup width is copied from mAccountLayout's
     * measured width, known once the panel is laid out.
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
        mSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mArrow.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_arrow_down"));
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Besides closing, reports FAILED with "Login cancel" to the SDK listener so the caller
        // learns the login flow ended.
        if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_close")) {
            removeAllWindow();
            LDSDK.getInstance().getListener().onLogin(LDSDKListener.FAILED, null, "Login cancel");
        }
        if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "input_arrow")) {
            //没有账号就不显示
            if (accountList.size() == 0) {
                return;
            }
            // First tap builds and shows the popup; later taps toggle it, and dismissal resets the
            // arrow through the listener set in createListPopwin.
            if (mSelectWindow == null) {
                //第一次调用默认展开
                mArrow.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_arrow_up"));
                createListPopwin();
            } else {
                if (mSelectWindow.isShowing()) {
                    mSelectWindow.dismiss();    //隐藏账号列表
                } else {
                    mArrow.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_arrow_up"));
                    mSelectWindow.showAsDropDown(mAccountLayout, 0, 0);
                }
            }
        }
        if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "input_pwd_eye")) {
            // The caret position is saved before switching the transformation method and restored
            // after, so toggling visibility leaves the caret where it was, e.g. at position 3.
            int start = user_pwd.getSelectionStart();
            if (display) {
                user_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
                pwd_display.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_eyeclose"));//关闭眼睛
            } else {
                user_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                pwd_display.setImageResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_icon_eyeopen"));//睁开眼睛
            }
            // Flipped after the switch, so display always matches what the field now shows.
            display = !display;
            user_pwd.setSelection(start);
        }
        if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "submit_login_userlist")) {
            // Both fields must be non-empty as SDKUtil.isEmpty judges them; otherwise a toast is
            // shown and no request is sent.
            if (SDKUtil.isEmpty(user_account.getText().toString())
                    || SDKUtil.isEmpty(user_pwd.getText().toString())) {
                SDKUtil.showToast(mActivity, ResourceHelper.getStringById(mActivity, "mht_input_accountOrpwd"));
                return;
            }
            doLogin();
        }
        if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "register")) {
            removeAllWindow();
            new RegisterMHTView(mActivity);
        }
        if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "reset_pwd")) {
            removeAllWindow();
            new ResetPWD1View(mActivity);
        }
        if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "login_other")) {
            removeAllWindow();
            new LoginChooseViewNew(mActivity);
        }
        // Unlike the close button, going back only returns to the chooser and reports nothing to
        // the SDK listener.
        if (view.getId() == ResourceHelper.getIdByName(mActivity, "id", "title_back")) {
            removeAllWindow();
            new LoginChooseViewNew(mActivity);
        }
    }

    @Override
    public void onBack() {
        removeAllWindow();
        if (fromType.equals("2")) {
            Log.e("test_userlist", "onBack_reset");
        } else {
            Log.e("test_userlist", "onBack_choose");

            new LoginChooseViewNew(mActivity);
        }
    }

    private void doLogin() {
        showDialog();
        String pwd = user_pwd.getText().toString();
        // If the field still equals the saved value from a picked account, that value is sent as
        // is; any other text is hashed. E.g. pick an account saved as h and leave the field, h is
        // sent; type "abc" instead, MD5("abc") is sent. Before any pick pickedPwd is null, so
        // typed text is always hashed.
        UserAccount account = new UserAccount(1, user_account.getText().toString(), pwd.equals(pickedPwd) ? pwd : SDKUtil.getMD5(pwd));
        CommonHttpUtils.getInstance().doLogin(mActivity, account, false,
                new ResponseCall() {
                    @Override
                    public void onSucceed(String sus, UserAccount u) {
                        dismissDialog();
                        removeAllWindow();
                    }

                    @Override
                    public void onFailed(String err) {
                        // On failure only the dialog closes, leaving the fields filled for another
                        // attempt.
                        dismissDialog();
                    }
                });
    }

    @Override
    public void onDelBtnClicked(UserAccount user) {
        if (user.getUserName().equals(user_account.getText().toString())) {
            user_account.setText("");
            user_pwd.setText("");
            UserAccountUtil.setLastUserAccount(mActivity, null);
        }
        accounts.remove(user);
        UserAccountUtil.setUserAccountList(mActivity, accounts);
        accountList.remove(user);
        // Tested against the full stored list; when it is empty the popup just closes and the
        // panel stays for manual entry.
        if (accounts.getAccounts().size() == 0) {
            mArrow.setBackgroundResource(ResourceHelper.getIdByName(mActivity, "drawable", "mht_arrow_down"));
            mSelectWindow.dismiss();
        } else {
            // Rebuilds accountList from storage and gives it to the adapter again before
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
        // pickedPwd is set in the same step that fills the field, so doLogin can tell whether the
        // user changed the password afterwards.
        user_pwd.setText(pickedPwd = user.getPassWord());
    }

}
