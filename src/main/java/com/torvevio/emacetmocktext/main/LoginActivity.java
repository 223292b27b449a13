/*
 * Routes the app's start either to the setup-code screen or to the login form, and signs the user
 * in through two chained server calls. onCreate sends the user to EnterCodeActivity unless both a
 * stored flag and the app config file under the root directory are present; in that case it builds
 * the login form and its listeners. onResult handles the check-user reply by storing the
 * registration id, token and a flag, then calls GetUser. It handles that second reply by storing
 * the user's name and opening the exam list. Any activity result restarts this screen in a new
 * task.
 */
package com.torvevio.emacetmocktext.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.Logger;

import app.listeners.ContactAdminClickListener;
import app.listeners.LoginClickListener;
import app.listeners.UsernameTextWatcher;
import app.data.ApiEndpoints;
import app.data.FileStorage;
import app.data.PrefsManager;
import app.data.ViewUtils;
import app.network.ApiTask;
import app.storage.StorageActivity;

import com.torvevio.emacetmocktext.R;

import java.io.File;

import org.json.JSONObject;

public class LoginActivity extends StorageActivity implements AdapterView.OnItemSelectedListener, ApiTask.ResultCallback {

    public static String TAG = LoginActivity.class.getSimpleName();
    public static String USER_ID_KEY = "UserId";
    public static String USER_PASSWORD_KEY = "UserPassword";
    public static String CLIENT_NAME_KEY = "ClientName";
    public EditText usernameEdit, passwordEdit;
    public Button loginButton;
    public TextView forgotPasswordText;
    public TextWatcher usernameWatcher;
    public Spinner roleSpinner;
    public String registrationId;
    /**
     * Backs the role spinner's adapter; the spinner starts on the third of these three entries.
     */
    public String[] roles = new String[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Intent intent = null;
        // The login form needs both this flag and the config file; if either is missing, the user
        // goes to EnterCodeActivity.
        boolean configReceived = PrefsManager.getInstance(this).getBoolean("harekrishna1");
        if (!configReceived) {
            intent = new Intent(this, EnterCodeActivity.class);
        } else {

            // The config file is looked up under getRootDir(), which takes no exam or user key.
            File appConfigFile = new File(getRootDir(), FileStorage.appConfigFileName);
            if (!appConfigFile.exists()) {
                intent = new Intent(this, EnterCodeActivity.class);
            } else {
                roleSpinner = findViewById(R.id.spinner_role);
                usernameEdit = findViewById(R.id.et_username);
                passwordEdit = findViewById(R.id.et_password);
                forgotPasswordText = findViewById(R.id.tv_forgotpassword);
                loginButton = findViewById(R.id.btn_login);
                usernameWatcher = new UsernameTextWatcher(this);
                loginButton.setOnClickListener(new LoginClickListener(this));
                forgotPasswordText.setOnClickListener(new ContactAdminClickListener(this));
                usernameEdit.addTextChangedListener(usernameWatcher);
                roleSpinner.setOnItemSelectedListener(this);
                ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_spinner_item, roles);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                roleSpinner.setAdapter(adapter);
                roleSpinner.setSelection(2);

                // Returning here skips the startActivity and finish below, which run only when
                // intent was set to EnterCodeActivity.
                return;
            }
        }

        startActivity(intent);
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onResult(String response, String taskUrl) {
        // Replies are told apart by comparing taskUrl with the endpoint constants; a URL matching
        // neither is ignored.
        if (TextUtils.equals(taskUrl, ApiEndpoints.checkUserUrl)) {
            try {
                // An empty response counts as a network failure and gets the connection toast
                // after this block.
                if (!TextUtils.isEmpty(response)) {
                    JSONObject responseJson = new JSONObject(response);
                    int code = responseJson.getInt("Code");
                    String message;
                    if (code == 1) {
                        // On success, Response is the auth token string, which
                        // InstructionsActivity later reads back as authToken.
                        String authToken = responseJson.getString("Response");
                        // The registration id is stored under the same key the other screens read as
                        // userKey, so it picks the per-user storage directories.
                        PrefsManager.getInstance(this).putString("harekrishna25", registrationId);
                        PrefsManager.getInstance(this).putString("harekrishna12", authToken);
                        PrefsManager.getInstance(this).putBoolean("harekrishna3", true);

                        // The name the exam screen shows comes from GetUser, whose reply opens the
                        // exam list.
                        new ApiTask(this, new JSONObject(), this, true, "Logging...", ApiTask.MODE_POST, authToken).execute(new String[]{ApiEndpoints.getUserUrl});
                        return;
                    } else if (code == 0) {
                        message = responseJson.getString("Message");
                    } else if (code == -1) {
                        message = responseJson.getString("Message");
                    } else {
                        // A code other than 1, 0 or -1 passes the raw response to Logger.showError
                        // and shows no toast.
                        Logger.showError(this, response);
                        return;
                    }
                    ViewUtils.showShortToast(this, message);
                    return;
                }
                ViewUtils.showShortToast(this, "Please check your network connection and try again");

            } catch (Exception ex) {
                Logger.showError(this, response);
                Logger.error(TAG + "84", ex.getMessage());
            }
        } else if (TextUtils.equals(taskUrl, ApiEndpoints.getUserUrl)) {
            try {
                if (!TextUtils.isEmpty(response)) {
                    JSONObject responseJson = new JSONObject(response);
                    int code = responseJson.getInt("Code");
                    String message;
                    if (code == 1) {
                        // On success, Response is an object whose Name is stored; a missing Name
                        // throws into the catch below, and the exam list is not opened.
                        JSONObject responseObject = responseJson.getJSONObject("Response");
                        String name = responseObject.getString("Name");

                        PrefsManager.getInstance(this).putString("harekrishna32", name);

                        // Finishing here keeps the login screen off the back stack once the exam
                        // list is open.
                        Intent intent = new Intent(this, ExamsListActivity.class);
                        startActivity(intent);
                        finish();
                        return;
                    } else if (code == 0) {
                        message = responseJson.getString("Message");
                    } else if (code == -1) {
                        message = responseJson.getString("Message");
                    } else {
                        Logger.showError(this, response);
                        return;
                    }
                    ViewUtils.showShortToast(this, message);
                    return;
                }
                ViewUtils.showShortToast(this, "Please check your network connection and try again");

            } catch (Exception ex) {
                Logger.showError(this, response);
                Logger.error(TAG + "84", ex.getMessage());
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }
}
