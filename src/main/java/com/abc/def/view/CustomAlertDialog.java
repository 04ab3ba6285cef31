/*
 * Builds an alert dialog from a themed custom layout with a message and up to two buttons. Builder
 * collects the message, button labels and click listeners. create inflates the layout into a
 * dialog with the mht_dialog_style theme, wires each button that has a label and hides the ones
 * that do not. Every button dismisses the dialog before calling its listener with the matching
 * DialogInterface button constant.
 */
package com.abc.def.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.abc.def.utils.ResourceHelper;

/**
 * 自定义弹出框
 *
 */
public class CustomAlertDialog extends Dialog {
    public CustomAlertDialog(Context context) {
        super(context);
    }

    public CustomAlertDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Each setter returns the builder so calls can be chained; no dialog exists until create is
     * called.
     */
    public static class Builder {
        private Context mContext;
        private String positiveButtonText;
        private String negativeButtonText;
        private String msg;
        /**
         * Either listener may be null; a labelled button still shows and dismisses the dialog
         * without one.
         */
        private android.content.DialogInterface.OnClickListener positiveButtonClickListener, negativeButtonClickListener;

        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * The resource-id variants resolve their text from the context at the moment they are
         * called.
         */
        public Builder setMsg(int messageId) {
            msg = mContext.getString(messageId);
            return this;
        }

        public Builder setMsg(String message) {
            this.msg = message;
            return this;
        }

        public Builder setPositiveButton(int textId, OnClickListener positiveButtonClickListener) {
            this.positiveButtonText = (String) mContext.getText(textId);
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener positiveButtonClickListener) {
            this.positiveButtonText = text;
            this.positiveButtonClickListener = positiveButtonClickListener;
            return this;
        }

        public Builder setNegativeButton(int textId, OnClickListener negativeButtonClickListener) {
            this.negativeButtonText = (String) mContext.getText(textId);
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener negativeButtonClickListener) {
            this.negativeButtonText = text;
            this.negativeButtonClickListener = negativeButtonClickListener;
            return this;
        }

        public CustomAlertDialog create() {
            final CustomAlertDialog dialog = new CustomAlertDialog(mContext, ResourceHelper.getIdByName(mContext, "style",
                    "mht_dialog_style"));
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(ResourceHelper.getIdByName(mContext, "layout", "mht_custom_alert"), null);
            dialog.addContentView(layout, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

            Button positive = (Button) layout.findViewById(ResourceHelper.getIdByName(mContext, "id", "positive"));
            Button negative = (Button) layout.findViewById(ResourceHelper.getIdByName(mContext, "id", "negative"));
            // A button appears only if its label was set; a listener alone does not make it
            // visible.
            if (positiveButtonText != null) {
                positive.setText(positiveButtonText);
                positive.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // Dismissal comes before the listener runs, so the listener does not need
                        // to dismiss the dialog itself.
                        dialog.dismiss();
                        if (positiveButtonClickListener != null) {
                            positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        }
                    }
                });
            } else {
                positive.setVisibility(View.GONE);
            }
            if (negativeButtonText != null) {
                negative.setText(negativeButtonText);
                negative.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (negativeButtonClickListener != null) {
                            negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    }
                });
            } else {
                negative.setVisibility(View.GONE);
            }

            // Without a message, the msg view keeps whatever text the layout gives it.
            if (msg != null) {
                ((TextView) layout.findViewById(ResourceHelper.getIdByName(mContext, "id", "msg"))).setText(msg);
            }
            dialog.setContentView(layout);
            return dialog;
        }
    }
}
