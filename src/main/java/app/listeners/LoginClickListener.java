/*
 * Validates the trimmed register number and password from the login screen, then builds a JSON
 * request with them and the client name stored in preferences. If the device is online, it starts
 * an ApiTask that posts the request to the check-user endpoint, with the activity passed in as
 * context and again as a further argument.
 */
package app.listeners;

import android.text.TextUtils;
import android.view.View;

import app.data.ApiEndpoints;
import app.data.PrefsManager;
import app.data.ViewUtils;
import app.network.ApiTask;

import app.util.Logger;

import com.torvevio.emacetmocktext.main.LoginActivity;

import org.json.JSONObject;

/**
 * Handles the click on the "Login" button on the login screen.
 * It validates the user's input and initiates the login API call.
 */
public class LoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        String username = activity.usernameEdit.getText().toString().trim();
        String password = activity.passwordEdit.getText().toString().trim();

        // The checks run in order, so only the first missing field is reported; because of the
        // trimming, an entry of only spaces counts as empty.
        if (TextUtils.isEmpty(username)) {
            ViewUtils.showShortToast(activity, "Please enter your register number");
        } else if (TextUtils.isEmpty(password)) {
            ViewUtils.showShortToast(activity, "Please enter password");
        } else {
            activity.hideKeyboard();
            // registrationId is set before the network check, so it holds the entered number even
            // when no request is sent.
            activity.registrationId = username;

            try {
                PrefsManager prefsManager = PrefsManager.getInstance(activity);
                String clientName = prefsManager.getString("harekrishna2");

                JSONObject requestJson = new JSONObject();
                requestJson.put(LoginActivity.USER_ID_KEY, username);
                requestJson.put(LoginActivity.USER_PASSWORD_KEY, password);
                requestJson.put(LoginActivity.CLIENT_NAME_KEY, clientName);

                // Without a connection no request is made and only a toast is shown.
                if (Logger.isNetworkAvailable(activity)) {
                    new ApiTask(activity, requestJson, activity, true, "Logging...", ApiTask.MODE_POST)
                            .execute(new String[]{ApiEndpoints.checkUserUrl});
                } else {
                    ViewUtils.showShortToast(activity, "Please enable your internet connection");
                }
            } catch (Exception e) {
                // Any exception while building the JSON or starting the task is only logged, so
                // the user sees no message.
                Logger.log(LoginActivity.TAG, e.getMessage());
            }
        }
    }
}
