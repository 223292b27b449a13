package app.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import app.data.ViewUtils;
import app.model.AppConfig;

/**
 * The project's shared helpers: logging that accepts null messages, the network check, the empty
 * text check and server-reply errors.
 */
public class Logger {

    /**
     * String.valueOf turns a null message into the text "null", so a null message still logs.
     */
    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    /**
     * True when the device has a connected network.
     */
    public static boolean isNetworkAvailable(Context context) {
        // A missing ConnectivityManager or active network counts as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }

    /**
     * Shows a failed server reply as an error: "404" and "503" get the config's messages, an empty
     * reply the network message, anything else the config's general error.
     */
    public static void showError(Context context, String response) {
        // When there is no stored instance, a fresh AppConfig built from the context supplies the
        // messages.
        AppConfig config = AppConfig.getInstance(context);
        if (config == null) {
            config = new AppConfig(context);
        }
        String message;
        // This covers both null and "". Status codes are compared as exact strings.
        if (TextUtils.isEmpty(response)) {
            message = "Please check your network connection and try again";
        } else if (TextUtils.equals(response, "404")) {
            message = config.genericError;
        } else if (TextUtils.equals(response, "503")) {
            message = config.maintenanceMessage;
        } else {
            message = config.errorMessage;
        }
        ViewUtils.showShortToast(context, message);
    }
}
