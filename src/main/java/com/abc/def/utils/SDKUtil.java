/*
 * Static helpers for an SDK: toasts that hop to the main thread, MD5 request signing, device and
 * locale facts, a private preferences file holding an active id and pending purchases as JSON, and
 * saving a view as a picture. The picture save can span two calls. saveBmp2Gallery either saves at
 * once or parks the bitmap in static fields and requests storage permission. The activity must
 * then pass the result to onRequestPermissionsResult to finish or drop the save. Only one picture
 * waits at a time.
 */
package com.abc.def.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Toast;

import com.abc.def.model.GPLocalPurchases;
import com.google.gson.Gson;
import com.u8.sdk.ImageUtils;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class SDKUtil {
    /**
     * This is a separate preferences file from AppConfig's, holding the active id and the purchase
     * JSON under the keys below.
     */
    private static final String PREFS = "mht_sdk";
    private static final String KEY_ACTIVE_ID = "activeId";
    private static final String KEY_PURCHASES = "GPLocalPurchases";
    /** Request code of the storage permission asked for by saveBmp2Gallery (the host uses 2021). */
    public static final int REQUEST_SAVE_PICTURE = 3021;

    // Picture waiting for the storage permission.
    private static Activity pendingActivity;
    /**
     * These are set together in saveBmp2Gallery and cleared together in
     * onRequestPermissionsResult. A second request before the result overwrites them, and the
     * first picture is dropped.
     */
    private static Bitmap pendingBmp;
    private static String pendingName;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Shows at once on the main thread, otherwise posts to it. */
    public static void showToast(final Context context, final String msg) {
        // A null context or message shows nothing and does not throw.
        if (context == null || msg == null) return;
        // Toasts need a looper thread. Off the main thread the call is posted to a new Handler on
        // the main looper, so the toast appears after this method returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static void showErrToast(Context context, int code, String msg) {
        // The code goes only to the log. The user sees just the message.
        SDKLogger.e("error " + code + ": " + msg);
        showToast(context, msg);
    }

    public static boolean isEmpty(String str) {
        // Only null and zero length count as empty. A string of spaces does not.
        return str == null || str.length() == 0;
    }

    /** MD5 of the non-null params sorted by key as k=v joined by &, without "sign". */
    public static String getUrlSign(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts by key in natural String order, uppercase before lowercase,
        // without changing the caller's map. A null key would throw when copied into the TreeMap.
        for (Map.Entry<String, Object> entry : new TreeMap<String, Object>(params).entrySet()) {
            // Skipping "sign" lets a map that already carries its signature be signed again to the
            // same value. Null values are dropped, but an empty string is kept as "k=".
            if ("sign".equals(entry.getKey()) || entry.getValue() == null) continue;
            if (sb.length() > 0) sb.append('&');
            // Values go through toString with no URL encoding. For example, {b=2, a=1, sign=x,
            // c=null} hashes the text "a=1&b=2".
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return getMD5(sb.toString());
    }

    /** Lower-case hex MD5 of the UTF-8 bytes; "" for null. */
    public static String getMD5(String str) {
        if (str == null) return "";
        try {
            // MD5 always gives 16 bytes, so the result is 32 hex characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte gives two digits, high nibble first. Masking with 0xF removes sign
                // extension, so the byte -1 becomes "ff" and 0x0A becomes "0a", keeping its
                // leading zero.
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getActiveId(Context context) {
        return prefs(context).getString(KEY_ACTIVE_ID, "");
    }

    public static void saveActiveId(Context context, String activeId) {
        // commit writes before returning. A null id removes the key, so the next getActiveId
        // returns "".
        prefs(context).edit().putString(KEY_ACTIVE_ID, activeId).commit();
    }

    /** First IPv4 address of an interface other than loopback, or "". */
    public static String getIPAddress(Context context) {
        try {
            // Interfaces and addresses are visited in the order the platform lists them, so with
            // several networks up the first match wins.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // A 4-byte raw address is IPv4. 16-byte IPv6 addresses are skipped.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            SDKLogger.e("getIPAddress: " + e);
        }
        return "";
    }

    /** Time-zone id, e.g. "Asia/Shanghai". */
    public static String getcalendar() {
        return TimeZone.getDefault().getID();
    }

    public static String getLanguage(Context context) {
        Configuration config = context.getResources().getConfiguration();
        // From Android N the configuration holds a locale list and its first entry is used. Older
        // versions keep a single locale field.
        Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? config.getLocales().get(0) : config.locale;
        // Only the language code is returned, for example "en" for en_US. The JVM default locale
        // covers a null configuration locale.
        return (locale == null ? Locale.getDefault() : locale).getLanguage();
    }

    public static String getContry() {
        // The country comes from the JVM default locale, not from the resource configuration that
        // getLanguage reads, so the two can disagree.
        return Locale.getDefault().getCountry();
    }

    public static String getRelease() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getModelAndRelease() {
        return getModel() + " " + getRelease();
    }

    /** Needs READ_PHONE_STATE; "" when not granted or not available. */
    public static String getIMEI(Context context) {
        try {
            // The permission is checked for this process's pid and uid, so a missing grant returns
            // "" instead of throwing. getDeviceId throws SecurityException on newer Android for
            // ordinary apps, and the catch turns that into "" as well.
            if (context.checkPermission(Manifest.permission.READ_PHONE_STATE, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) return "";
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        try {
            return context.getPackageManager().getApplicationLabel(context.getApplicationInfo()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null from the settings provider becomes "", so callers always get a non-null string.
        return id == null ? "" : id;
    }

    public static String getCellularOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getNetworkOperatorName();
        // No telephony service, or an empty operator name, gives "unknown".
        return isEmpty(name) ? "unknown" : name;
    }

    public static int getStatusBarHeight(Context context) {
        // The platform dimension is looked up by name at runtime. If the resource is absent the id
        // is 0 and the height is 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10dp at density 2.75 is 27.5, plus 0.5 gives 28px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** Purchases waiting for server verification; empty when none are stored. */
    public static GPLocalPurchases getPurchaseList(Context context) {
        String json = prefs(context).getString(KEY_PURCHASES, null);
        // Gson decodes the stored JSON. Malformed JSON throws from fromJson rather than giving an
        // empty list.
        GPLocalPurchases purchases = isEmpty(json) ? null : new Gson().fromJson(json, GPLocalPurchases.class);
        // The result is never null, so callers can add to it and store it back with
        // setPurchaseList.
        return purchases == null ? new GPLocalPurchases() : purchases;
    }

    public static void setPurchaseList(Context context, GPLocalPurchases purchases) {
        // Passing null removes the stored list, after which getPurchaseList returns a new empty
        // one.
        prefs(context).edit().putString(KEY_PURCHASES, purchases == null ? null : new Gson().toJson(purchases)).commit();
    }

    /**
     * Draws the view into a picture saved under Pictures. On Android 6 to 9 the storage
     * permission is asked for first, and onRequestPermissionsResult finishes the save.
     */
    public static void saveBmp2Gallery(Activity activity, View view, String name) {
        int width = view.getWidth();
        int height = view.getHeight();
        // A view that is not laid out yet has zero size. It is measured with the screen width as
        // an upper bound and unlimited height, then laid out at that size, which changes the
        // view's own bounds.
        if (width == 0 || height == 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(activity.getResources().getDisplayMetrics().widthPixels,
                    View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = view.getMeasuredWidth();
            height = view.getMeasuredHeight();
            view.layout(0, 0, width, height);
        }
        // Measuring can still give zero, for example for an empty view. Then nothing is drawn or
        // saved and no permission is requested.
        if (width <= 0 || height <= 0) {
            SDKLogger.e("saveBmp2Gallery: view has no size");
            return;
        }
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawColor(Color.WHITE); // saved as JPEG, which has no transparency
        view.draw(canvas);
        // Runtime permissions start at M. The upper bound keeps API 29 and above on the direct
        // path, so only API 23 to 28 without the grant take the waiting path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q
                && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The fields are filled before the request so that the result finds them whenever it
            // arrives.
            pendingActivity = activity;
            pendingBmp = bmp;
            pendingName = name;
            // The result goes to the activity. It must forward the result to
            // onRequestPermissionsResult, or the bitmap stays held here.
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_SAVE_PICTURE);
            return;
        }
        savePicture(activity, bmp, name);
    }

    private static void savePicture(Activity activity, Bitmap bmp, String name) {
        String dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
        String path = ImageUtils.savePhoto(bmp, dir, name);
        SDKLogger.d("saveBmp2Gallery: " + path);
        // A null path from ImageUtils.savePhoto produces only the log line, with no message to the
        // user.
        if (path != null) {
            showToast(activity, ResourceHelper.getStringById(activity, "mht_reg_pwd_saved"));
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Other request codes, and results with nothing waiting, are ignored. This lets the host
        // forward every permission result here.
        if (requestCode != REQUEST_SAVE_PICTURE || pendingActivity == null) return;
        Activity activity = pendingActivity;
        Bitmap bmp = pendingBmp;
        String name = pendingName;
        // The fields are cleared before saving, so a repeated result does nothing and the bitmap
        // can be collected.
        pendingActivity = null;
        pendingBmp = null;
        pendingName = null;
        // Only the first grant is read, since a single permission was requested. An empty array,
        // as given for a cancelled request, counts as refused.
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            savePicture(activity, bmp, name);
        } else {
            showToast(activity, ResourceHelper.getStringById(activity, "mht_reg_pwd_save_refuse_permission"));
        }
    }
}
