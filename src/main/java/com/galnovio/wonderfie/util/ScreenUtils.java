package com.galnovio.wonderfie.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.galnovio.wonderfie.WFApp;
import com.galnovio.wonderfie.stats.ActivityStack;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Static facts about the device, its screen, network and locale.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Tablets are large or extra-large screens.
     */
    public static boolean isTablet() {
        int size = WFApp.getInstance().getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * True on devices whose natural orientation is landscape, where the orientation sensor's
     * angles are 90 degrees off from a portrait screen.
     */
    public static boolean needsRotation() {
        WindowManager wm = (WindowManager) WFApp.getInstance().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int rotation = display.getRotation();
        boolean landscape = metrics.widthPixels > metrics.heightPixels;
        if (rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180) {
            return landscape;
        }
        return !landscape;
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) WFApp.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isScreenOn() {
        PowerManager pm = (PowerManager) WFApp.getInstance().getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * True while one of this app's activities is in the foreground.
     */
    public static boolean isAppForeground() {
        ActivityManager am = (ActivityManager) WFApp.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            String packageName = WFApp.getInstance().getPackageName();
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(packageName)) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    /**
     * Class name of the activity on top of the device's task stack; "" when unknown.
     */
    public static String getTopActivityName() {
        ActivityManager am = (ActivityManager) WFApp.getInstance()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks == null || tasks.isEmpty() || tasks.get(0).topActivity == null) {
            return "";
        }
        return tasks.get(0).topActivity.getClassName();
    }

    /**
     * Hides the soft keyboard of the top activity.
     */
    public static void hideKeyboard() {
        Activity activity = ActivityStack.getTopActivity();
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Identifies this device to the server: the Android id.
     */
    public static String getDeviceCode() {
        return Settings.Secure.getString(WFApp.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    /**
     * Country of the default locale, e.g. "TW"; used when no country code is known.
     */
    public static String getDefaultCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static boolean isChineseLocale() {
        return Locale.CHINA.getCountry().equals(Locale.getDefault().getCountry());
    }

    /**
     * Parses a server time "yyyy-MM-dd HH:mm:ss" (default time zone) to milliseconds; 0 when it
     * cannot be parsed.
     */
    public static long parseTime(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (Exception e) {
            return 0;
        }
    }
}
