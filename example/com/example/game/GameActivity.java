/*
 * Connects the U8SDK host to this activity's lifecycle. onCreate registers the activity as the
 * host's context before the user and pay plug-ins are built. Each later override passes its
 * result, or the destroy, on to the host.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.u8.sdk.MhtPay;
import com.u8.sdk.MhtUser;
import com.u8.sdk.U8SDK;

/**
 * The game's Activity: hands itself to the U8 host, creates the user and pay plug-ins, and
 * forwards activity results, permission results and destroy to the host's activity callback.
 */
public class GameActivity extends Activity {
    /**
     * ExampleStart calls login() through this public field.
     */
    public MhtUser user;
    public MhtPay pay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before MhtUser and MhtPay are constructed, so the context is already in place while
        // they are built.
        U8SDK.getInstance().setContext(this);
        user = new MhtUser(this);
        pay = new MhtPay(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        U8SDK.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The host is told before super.onDestroy, while the activity is still intact.
        U8SDK.getInstance().onDestroy();
        super.onDestroy();
    }
}
