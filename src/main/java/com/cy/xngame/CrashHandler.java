/*
 * Installs itself as the process-wide handler for uncaught exceptions: init saves the previous
 * default handler and puts this one in its place. On a crash it writes a log file with app
 * version, OS and device details, the exception message and the stack trace. It then hands the
 * crash to the saved handler, or shows a toast with the message when there was none. The saved
 * handler and the context both come from init, so init must run before a crash for either to be
 * available.
 */
package com.cy.xngame;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static final boolean DEBUG = false;

    private static final String TAG = "CrashHandler";

    private Thread.UncaughtExceptionHandler mDefaultCrashHandler;

    private Context mContext;

    /**
     * Singleton
     */
    private static CrashHandler sInstance = new CrashHandler();

    public static CrashHandler getsInstance() {
        return sInstance;
    }

    private CrashHandler() {
    }

    /**
     * The current default is read before being replaced; reversing the two lines would save this
     * instance as its own fallback.
     */
    public void init(Context context) {
        mDefaultCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        mContext = context;
    }

    private static final String PATH = Environment.getExternalStorageDirectory()
            .getPath() + "/CYGame/CrashText/log/";

    private static final String FILE_NAME = "crash";

    private static final String FILE_NAME_SUFFIX = ".log";

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        // Any exception while dumping is printed and swallowed, so the crash still reaches the
        // chained handler below.
        try {
            dumpExceptionToSDCard(ex);
            uploadExceptionToServer();
        } catch (Exception e) {
            e.printStackTrace();
        }

        ex.printStackTrace();
        if (mDefaultCrashHandler != null) {
            mDefaultCrashHandler.uncaughtException(thread, ex);
        } else {
            Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void dumpExceptionToSDCard(Throwable ex) throws IOException {

        Log.e("XNGame", "dumpExceptionToSDCard");

        if (!Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
        }

        File dir = new File(PATH);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        long currentTime = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(new Date(currentTime));
        // Names each file crash plus the formatted timestamp plus .log, so crashes in different
        // seconds get separate files.
        File file = new File(PATH + FILE_NAME + time + FILE_NAME_SUFFIX);
        try {
            PrintWriter pw = new PrintWriter(new BufferedWriter(
                    new FileWriter(file)));
            pw.println();
            // If dumpPhoneInfo throws, the catch below logs the failure and the stack trace is not
            // written to the file.
            dumpPhoneInfo(pw, ex.getMessage());
            ex.printStackTrace(pw);
            pw.close();
        } catch (Exception e) {
            Log.e("XNGame", "dump crash info failed");
        }
    }

    /**
     * Writes labelled lines such as "App version:" followed by name-code and "OS version:"
     * followed by release-SDK level, then vendor, model, CPU ABI and the message.
     */
    private void dumpPhoneInfo(PrintWriter pw, String msg)
            throws PackageManager.NameNotFoundException {
        PackageManager pm = mContext.getPackageManager();
        PackageInfo pi = pm.getPackageInfo(mContext.getPackageName(),
                PackageManager.GET_ACTIVITIES);
        pw.print("App version:");
        pw.print(pi.versionName);
        pw.print('-');
        pw.println(pi.versionCode);

        pw.print("OS version:");
        pw.print(Build.VERSION.RELEASE);
        pw.print("-");
        pw.println(Build.VERSION.SDK_INT);
        pw.print("Vendor:");
        pw.println(Build.MANUFACTURER);
        pw.print("Model:");
        pw.println(Build.MODEL);
        pw.print("CPU ABI:");
        pw.println(Build.CPU_ABI);
        pw.println("message:");
        pw.println(msg);
    }

    private void uploadExceptionToServer() {

    }
}
