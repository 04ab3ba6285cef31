/*
 * Reports whether the screen has a notch by running a chain of vendor-specific probes and
 * returning true as soon as one says so. The probes read hidden system classes or properties
 * through reflection, a package-manager feature, a framework bool resource, or fixed Build.MODEL
 * substrings. Each reflective probe swallows any exception and answers false, so an unsupported
 * device falls through to the next check.
 */
package com.cy.xngame;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * description：异型屏判断工具类<br>
 */

public class NotchUtils {
    public static final int VIVO_FILLET = 0x00000008;//是否有圆角
    public static final int VIVO_NOTCH = 0x00000020;//是否有刘海

    /**
     * 是否有异型屏
     *
     * @param context context
     * @return 是否有异型
     */
    public static boolean hasNotchInScreen(Context context) {
        // Short-circuit OR: a later probe, with its reflection, runs only if every earlier one
        // returned false.
        return hasNotchInOppo(context)
                || hasNotchInVivo(context)
                || hasNotchInHuawei(context)
                || hasNotchInMi(context)
                || hasNotchInLenovo(context)
                || hasNotchInMeizu(context)
                || hasNotchInNubia(context)
                || hasNotchInOnePlus(context);
    }

    /**
     * oppo是否具有异形屏
     *
     * @param context 上下文
     */
    private static boolean hasNotchInOppo(Context context) {
        // Asks the package manager for a system feature string; no reflection is needed.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * vivo是否具有异形屏
     *
     * @param context 上下文
     */

    private static boolean hasNotchInVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader classLoader = context.getClassLoader();
            // loadClass throws on devices without this class, and the empty catch leaves ret
            // false.
            Class FtFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = FtFeature.getMethod("isFeatureSupport", int.class);
            // Invoked as a static method with the notch flag; the Object result is unboxed to
            // boolean.
            ret = (boolean) method.invoke(FtFeature, VIVO_NOTCH);
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 华为是否具有异形屏
     *
     * @param context 上下文
     */

    private static boolean hasNotchInHuawei(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        return ret;
    }


    /**
     * 小米是否具有异形屏
     *
     * @param context 上下文
     */
    private static boolean hasNotchInMi(Context context) {
        boolean ret = false;
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method getIntMethod = systemPropertiesClass.getMethod("getInt", new Class<?>[]{String.class, int.class});
            // Reads the property with default -1, so only a stored value of 1 counts; an absent
            // property yields -1 and therefore false.
            ret = (int) getIntMethod.invoke(systemPropertiesClass, new Object[]{"ro.miui.notch", -1}) == 1;
        } catch (Exception e) {
        }
        return ret;
    }

    /**
     * 联想是否具有异形屏
     *
     * @param context 上下文
     */
    private static boolean hasNotchInLenovo(Context context) {
        // The resource must exist (id > 0) and hold true.
        int id = context.getResources().getIdentifier("config_screen_has_notch", "bool", "android");
        return id > 0 && context.getResources().getBoolean(id);
    }

    /**
     * 魅族是否具有异形屏
     *
     * @param context 上下文
     */
    private static boolean hasNotchInMeizu(Context context) {
        boolean ret = false;
        try {
            Class<?> clsFeature = Class.forName("flyme.config.FlymeFeature");
            Field fieldFringe = clsFeature.getDeclaredField("IS_FRINGE_DEVICE");
            // A static field read, hence the null instance argument.
            ret = (boolean) fieldFringe.get(null);
        } catch (Exception e) {
        }
        return ret;
    }

    private static boolean hasNotchInNubia(Context context) {
        String model = Build.MODEL;
        // Matches by substring, so any model name containing this code counts, with no reflection
        // or API call.
        if (model.contains("NX606J")) {
            return true;
        }
        return false;
    }

    private static boolean hasNotchInOnePlus(Context context){
        String model = Build.MODEL;
        // Any model string containing one of these four codes returns true.
        if(model.contains("ONEPLUS A6000") || model.contains("ONEPLUS A6010") || model.contains("GM1900") || model.contains("HD1900")){
            return true;
        }
        return false;
    }
}
