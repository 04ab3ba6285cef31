// Stand-in for the Facebook SDK's ShareDialog. show() starts the Facebook share screen with
// startActivity: an Intent with action "com.facebook.SHARE", the link as its data Uri and as the
// extra "content_url" (String). With no share screen installed it logs and shares nothing.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;

import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    public static final String ACTION_SHARE = "com.facebook.SHARE";
    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(ShareLinkContent content) {
        if (content.getContentUrl() == null) {
            throw new IllegalArgumentException("ShareLinkContent needs a content URL");
        }
        Intent intent = new Intent(ACTION_SHARE, content.getContentUrl())
                .putExtra("content_url", content.getContentUrl().toString());
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // The share is dropped here, where the SDK would fall back to its web share dialog.
            Log.w("ShareDialog", "No Facebook share screen: " + e.getMessage());
        }
    }
}
