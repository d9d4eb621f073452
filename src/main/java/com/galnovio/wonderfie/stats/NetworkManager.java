/*
 * The state lives in static volatile fields, so refresh() and the static getters work without an
 * instance. getInstance() must be called once so that the constructor registers the
 * ConnectivityReceiver. After that, the receiver calls notifyOnline or notifyOffline, which write
 * the same fields that refresh() writes.
 */
package com.galnovio.wonderfie.stats;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.galnovio.wonderfie.WFApp;

/**
 * Keeps the current network state: connected or not, Wi-Fi or not, and a network type name
 * ("wifi", "2g", "3g", "4g", "mobile", "other" or "none"). refresh() reads it from the system;
 * the ConnectivityReceiver, registered when the instance is created, updates it on changes.
 */
public final class NetworkManager {

    /**
     * Created lazily under the class lock, so the constructor and its receiver registration run
     * only once.
     */
    private static NetworkManager instance;

    /**
     * These are written from refresh() and from the receiver; volatile makes each write visible to
     * readers on other threads.
     */
    private static volatile boolean connected = false;
    private static volatile boolean wifi = false;
    private static volatile String networkType = "none";

    /** When the receiver last handled a connect event (ms). */
    long lastConnectedTime = 0;

    private NetworkManager() {
        // The receiver is registered on the app object rather than on a screen, so
        // CONNECTIVITY_ACTION broadcasts keep arriving whichever screen is shown.
        WFApp.getInstance().registerReceiver(new ConnectivityReceiver(this),
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static synchronized NetworkManager getInstance() {
        if (instance == null) {
            instance = new NetworkManager();
        }
        return instance;
    }

    public static void refresh() {
        ConnectivityManager cm = (ConnectivityManager) WFApp.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // No active network, or one that is not connected yet, counts as offline and clears all
        // three fields.
        if (info == null || !info.isConnected()) {
            setOffline();
        } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            connected = true;
            wifi = true;
            networkType = "wifi";
        } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            // Mobile networks get a generation name from their subtype; for example, TYPE_MOBILE
            // with NETWORK_TYPE_HSPA gives "3g".
            setMobile(info.getSubtype());
        } else {
            // Any other connected type, such as ethernet, is connected but not Wi-Fi and is named
            // "other".
            connected = true;
            wifi = false;
            networkType = "other";
        }
    }

    public static boolean isConnected() {
        return connected;
    }

    public static boolean isWifi() {
        return wifi;
    }

    /**
     * Unlike the other getters, this one needs an instance, though it reads the same shared field.
     */
    public String getNetworkType() {
        return networkType;
    }

    /**
     * A mobile network came up; subtype is a TelephonyManager.NETWORK_TYPE_* value.
     */
    void notifyOnline(int subtype) {
        // Only mobile state can be set through this path; the Wi-Fi state comes from refresh()
        // alone.
        setMobile(subtype);
    }

    void notifyOffline() {
        setOffline();
    }

    private static void setOffline() {
        connected = false;
        wifi = false;
        networkType = "none";
    }

    private static void setMobile(int subtype) {
        connected = true;
        wifi = false;
        // For example, NETWORK_TYPE_LTE gives "4g", and a subtype that is not listed, such as
        // NETWORK_TYPE_UNKNOWN, falls through to "mobile".
        switch (subtype) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkType = "2g";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                networkType = "3g";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkType = "4g";
                break;
            default:
                networkType = "mobile";
                break;
        }
    }
}
