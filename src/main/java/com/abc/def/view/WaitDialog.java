/*
 * A dialog with the given theme whose content is a layout resource looked up by name when the
 * dialog is constructed.
 */
package com.abc.def.view;

import android.app.Dialog;
import android.content.Context;

import com.abc.def.utils.ResourceHelper;

/**
 * Loading dialog: a spinner with a short text (layout mht_wait_dialog).
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context, int theme) {
        super(context, theme);
        setContentView(ResourceHelper.getIdByName(context, "layout", "mht_wait_dialog"));
    }
}
