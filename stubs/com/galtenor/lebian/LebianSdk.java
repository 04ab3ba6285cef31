// Stand-in for the Lebian hot-update plug-in's LebianSdk, which AvatarSDK reaches by reflection
// (a fresh instance per call, so all state is static). Nothing is downloaded here: a test sets the
// download state with setDownloadState(current, total, finished) and setSmallPkg(flag), and reads
// what the game asked for with isDownloadOpen() and isResExtracting().
package com.galtenor.lebian;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

public class LebianSdk {
    private static long currentDlSize;
    private static long totalSize;
    private static boolean downloadFinished;
    private static boolean smallPkg;
    private static boolean downloadOpen;
    private static boolean resExtracting;

    public LebianSdk() {
    }

    public static synchronized void setDownloadState(long current, long total, boolean finished) {
        currentDlSize = current;
        totalSize = total;
        downloadFinished = finished;
    }

    public static synchronized void setSmallPkg(boolean small) {
        smallPkg = small;
    }

    public static synchronized boolean isDownloadOpen() {
        return downloadOpen;
    }

    public static synchronized boolean isResExtracting() {
        return resExtracting;
    }

    public long getCurrentDlSize(Context context) {
        synchronized (LebianSdk.class) {
            return currentDlSize;
        }
    }

    public long getTotalSize(Context context) {
        synchronized (LebianSdk.class) {
            return totalSize;
        }
    }

    public boolean isDownloadFinished(Context context) {
        synchronized (LebianSdk.class) {
            return downloadFinished;
        }
    }

    public boolean isSmallPkg(Context context) {
        synchronized (LebianSdk.class) {
            return smallPkg;
        }
    }

    /** Asks whether to download the rest of the game; "Download" opens the download. */
    public void showFirstDialog(final Context context) {
        long mb = getTotalSize(context) / 1024 / 1024;
        new AlertDialog.Builder(context)
                .setTitle("Resource download")
                .setMessage("The rest of the game resources (" + mb + " MB) will be downloaded.")
                .setPositiveButton("Download", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openDownload(context);
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    public void openDownload(Context context) {
        synchronized (LebianSdk.class) {
            downloadOpen = true;
        }
        Log.i("LebianSdk", "openDownload");
    }

    public void closeDownload(Context context) {
        synchronized (LebianSdk.class) {
            downloadOpen = false;
        }
        Log.i("LebianSdk", "closeDownload");
    }

    public void setResExtracting(Context context, boolean extracting) {
        synchronized (LebianSdk.class) {
            resExtracting = extracting;
        }
        Log.i("LebianSdk", "setResExtracting " + extracting);
    }
}
