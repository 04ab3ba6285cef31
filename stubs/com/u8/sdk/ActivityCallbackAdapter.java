// Stand-in for the U8 host framework's ActivityCallbackAdapter: the base a plug-in extends to hear
// the game Activity's events that U8SDK forwards. Each method does nothing until overridden.
package com.u8.sdk;

import android.content.Intent;

public class ActivityCallbackAdapter {
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onDestroy() {
    }
}
