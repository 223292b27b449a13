/*
 * Runs one HTTP request off the main thread and hands the response text to a callback on the main
 * thread. A constructor supplies the body, mode, callback and optional token, and the URL is
 * passed as the first execute argument. onPreExecute records the start time and can show a
 * non-cancelable progress dialog. doInBackground sends a GET through HttpHelper for MODE_GET and a
 * POST through NetworkUtils otherwise. onPostExecute dismisses the dialog, calls
 * ResultCallback.onResult with the result and URL, and logs the elapsed time.
 */
package app.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.data.ViewUtils;

import app.util.Logger;

import org.json.JSONObject;

public class ApiTask extends AsyncTask {

    public static String TAG = ApiTask.class.getSimpleName();
    /**
     * Only MODE_GET selects the GET path; every other value, MODE_POST included, takes the POST
     * path.
     */
    public static int MODE_POST = 1;
    public static int MODE_GET = 2;

    public JSONObject body;
    public Context context;
    public ProgressDialog progressDialog;
    public ResultCallback callback;
    public boolean showProgress;
    public String message;
    public String result;
    public String authToken;
    public int mode;
    public String requestUrl = "";
    /**
     * Read again in onPostExecute to log how long the request took.
     */
    public long startTime;

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        startTime = System.currentTimeMillis();
        if (showProgress) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage(message);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    public ApiTask(Context context, JSONObject body, ResultCallback callback, boolean showProgress, String message, int mode) {
        this.body = body;
        this.context = context;
        this.callback = callback;
        this.showProgress = showProgress;
        this.message = message;
        this.mode = mode;
    }

    public ApiTask(Context context, JSONObject body, ResultCallback callback, boolean showProgress, String message, int mode, String authToken) {
        this.body = body;
        this.context = context;
        this.callback = callback;
        this.showProgress = showProgress;
        this.message = message;
        this.mode = mode;
        this.authToken = authToken;
    }

    @Override
    public Object doInBackground(Object[] params) {
        // The arguments are cast to String[], and the first element is taken as the URL.
        String[] opt = (String[]) params;
        if (mode == ApiTask.MODE_GET) {
            try {
                requestUrl = opt[0];
                // The empty token means HttpHelper adds no Authorization header.
                result = HttpHelper.get(requestUrl, "");
            } catch (Exception e) {
                Logger.log(TAG, "GET:" + e.getMessage());
            }
        } else {
            try {
                requestUrl = opt[0];
                // Newlines and double quotes are removed and the token is trimmed before it is
                // sent; for example, abc in quotes followed by a newline becomes abc.
                if (!TextUtils.isEmpty(authToken)) {
                    authToken = authToken.replace("\n", "");
                    authToken = authToken.replace("\"", "");
                    authToken = authToken.trim();
                }
                result = NetworkUtils.post(requestUrl, body, authToken);
                if (result.contains("\n") && !TextUtils.isEmpty(authToken)) {
                    authToken = authToken.replace("\n", "");
                    authToken = authToken.replace("\"", "");
                    authToken = authToken.trim();
                }
                Logger.log(TAG, "POST,Result:" + result);
            } catch (Exception e) {
                Logger.error(TAG, "doInBackground:" + e);
            }
        }
        // If an exception occurs before result is assigned, result stays null and that null
        // reaches the callback.
        return result;
    }

    @Override
    public void onPostExecute(Object o) {
        String result = (String) o;
        Logger.log(TAG, "API:" + requestUrl);
        Logger.log(TAG, "Input:" + body);
        Logger.log(TAG, "OutPut:" + result);
        long endTime = System.currentTimeMillis();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        try {
            callback.onResult(result, requestUrl);
            long inMillis = endTime - startTime;
            Logger.log(TAG, "Time Taken::" + ViewUtils.formatMillis(inMillis));
        } catch (Exception ex) {
            Logger.error(TAG, ":onPostExecute:" + ex);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    public interface ResultCallback {
        void onResult(String result, String api);
    }

}
