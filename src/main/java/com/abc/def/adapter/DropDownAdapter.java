/*
 * Backs a drop-down list of saved accounts. Each row is inflated from a layout looked up by name
 * at run time and shows the account's user name. Taps on the row or on its delete button go to
 * whichever listener is set. The list is held by reference, and setAccounts swaps it without
 * calling notifyDataSetChanged.
 */
package com.abc.def.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.abc.def.model.UserAccount;
import com.abc.def.utils.ResourceHelper;

import java.util.List;

/**
 * Rows of the saved-accounts drop-down: the user name and a delete button.
 */
public class DropDownAdapter extends BaseAdapter {
    private Context mContext;
    private List<UserAccount> accounts;
    private OnDelBtnClickListener onDelBtnClickListener;
    private OnItemClickListener onItemClickListener;

    public DropDownAdapter(Context context, List<UserAccount> accounts) {
        this.mContext = context;
        this.accounts = accounts;
    }

    public void setAccounts(List<UserAccount> accounts) {
        this.accounts = accounts;
    }

    public void setOnDelBtnClickListener(OnDelBtnClickListener listener) {
        this.onDelBtnClickListener = listener;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty drop-down.
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public UserAccount getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so an account's id changes when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView inflates a new row; a recycled row is reused as is. The layout
        // and view ids come from ResourceHelper by name, not from R constants.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(
                    ResourceHelper.getIdByName(mContext, "layout", "mht_input_select_item"), parent, false);
        }
        final UserAccount user = getItem(position);
        ((TextView) convertView.findViewById(ResourceHelper.getIdByName(mContext, "id", "input_selectitem_account")))
                .setText(user.getUserName());
        // Listeners are set again on every call, because a recycled row still holds the listener
        // bound to the account it showed before.
        convertView.findViewById(ResourceHelper.getIdByName(mContext, "id", "input_selectitem_delete"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener field is read at click time, so a listener set after the
                        // row was drawn still gets the click. With none set, the tap is ignored.
                        if (onDelBtnClickListener != null) onDelBtnClickListener.onDelBtnClicked(user);
                    }
                });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onItemClick(user);
            }
        });
        return convertView;
    }

    public interface OnDelBtnClickListener {
        void onDelBtnClicked(UserAccount user);
    }

    public interface OnItemClickListener {
        void onItemClick(UserAccount user);
    }
}
