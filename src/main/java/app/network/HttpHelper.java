/*
 * Performs a blocking HTTP GET and returns either the response body or, for any status other than
 * 200, that status as a decimal string. readStream collects the body line by line and closes the
 * stream. An exception during connection or reading is logged and yields an empty string. The
 * connection is disconnected in the finally block on every path.
 */
package app.network;

import android.text.TextUtils;

import app.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpHelper {

    public static String TAG = NetworkUtils.class.getSimpleName();

    public static String readStream(InputStream is) {
        // No charset is given, so the platform default is used, which is UTF-8 on Android.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // Every line, the last one included, gets a trailing newline, so a body a\nb comes
                // back as a\nb\n.
                sb.append(line + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static String get(String strUrl, String token) {
        URL url;
        HttpURLConnection urlConnection = null;
        String data = "";
        try {
            url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Both timeouts are 200000 ms, that is 200 seconds.
            urlConnection.setConnectTimeout(200000);
            urlConnection.setReadTimeout(200000);
            urlConnection.setRequestMethod("GET");
            if (!TextUtils.isEmpty(token)) {
                urlConnection.setRequestProperty("Authorization", token);
            }
            // A GET sends no body; with output on, the platform would send it as a POST.
            urlConnection.setDoOutput(false);
            urlConnection.connect();

            int responseCode = urlConnection.getResponseCode();
            // Only 200 falls through to read the body; 404, 503 and every other code are returned
            // as text, for example "503".
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    return String.valueOf(responseCode);
                case HttpURLConnection.HTTP_UNAVAILABLE:
                    return String.valueOf(responseCode);
                default:
                    return String.valueOf(responseCode);
            }

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            data = readStream(in);
            Logger.error(TAG, "try:" + urlConnection.getResponseCode() + ":" + data);
        } catch (Exception e) {
            Logger.error(TAG, "Exception" + e.getMessage());
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return data;

    }
}
