/*
 * Asks for an access code and then routes to the login screen or the exam list. On creation it
 * skips straight ahead when the "harekrishna3" and "harekrishna1" flags are set and the saved
 * config holds a non-empty errorMessage; otherwise the enter button is wired to
 * VerifyCodeClickListener. A non-empty reply in onResult sets "harekrishna1", stores enteredCode,
 * saves the reply as config and calls openNextScreen. openNextScreen picks the exam list when
 * "harekrishna3" is set and the login screen when it is not.
 */
package com.torvevio.emacetmocktext.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.data.PrefsManager;
import app.data.ViewUtils;
import app.listeners.NoOpCodeListener;
import app.listeners.VerifyCodeClickListener;
import app.model.AppConfig;
import app.network.ApiTask;
import app.storage.StorageActivity;
import app.util.Logger;

import com.torvevio.emacetmocktext.R;

import org.json.JSONException;
import org.json.JSONObject;

public class EnterCodeActivity extends StorageActivity implements ApiTask.ResultCallback {
    public EditText codeInput;
    public boolean isCodeSaved;
    public String TAG = EnterCodeActivity.class.getSimpleName();
    /**
     * Stored under "harekrishna2" when a reply arrives; it starts empty.
     */
    public String enteredCode = "";
    public TextView clickHereView;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enter_code);
        ImageView logoView = findViewById(R.id.iv_logo);
        codeInput = findViewById(R.id.et_code);
        clickHereView = findViewById(R.id.tv_clickhere) ;
        Button enterButton = findViewById(R.id.btn_code_submit);
        enterButton.setOnClickListener(new VerifyCodeClickListener(this));
        boolean isLogin = PrefsManager.getInstance(this).getBoolean("harekrishna3");
        boolean isAuth = PrefsManager.getInstance(this).getBoolean("harekrishna1");
        AppConfig appConfig = AppConfig.getInstance(this);

        // isCodeSaved becomes true only when the saved config carries a non-empty errorMessage,
        // the third condition for skipping this screen.
        if(appConfig != null){
            String message = appConfig.errorMessage;
            if (!TextUtils.isEmpty(message)) {
                isCodeSaved = true;
            }
        }


        if (isLogin && isAuth && isCodeSaved) {
            openNextScreen();

        }
        clickHereView.setText(Html.fromHtml("<u>Click here</u>"));
        clickHereView.setOnClickListener(new NoOpCodeListener(this));

    }

    

    @Override
    public void onResult(String result, String api) {

        JSONObject resultJson;
        try {
            // Any non-empty reply that parses as a JSON object counts as success. Otherwise the
            // catch passes the raw reply to Logger.showError and nothing is stored.
            if (!TextUtils.isEmpty(result)) {
                resultJson = new JSONObject(result);
                PrefsManager.getInstance(this).putBoolean("harekrishna1", true);
                PrefsManager.getInstance(this).putString("harekrishna2", enteredCode);
                AppConfig.saveConfig(this, resultJson);
                openNextScreen();

            } else {
                String message = "Please check your network connection and try again";
                ViewUtils.showShortToast(this, message);

            }

        } catch (JSONException e) {
            Logger.showError(this, result);
            Logger.error(TAG + "89", "onPostExecute:" + e.getMessage());
        } catch (Exception e) {
            Logger.showError(this, result);
            Logger.error(TAG + "91", e.getMessage());

        }
    }


    /**
     * Reads the login flag again instead of reusing the one from onCreate, since it also runs
     * after a reply.
     */
    public void openNextScreen() {
        Intent intent;
        boolean isLogin = PrefsManager.getInstance(this).getBoolean("harekrishna3");
        if (isLogin) {
            intent = new Intent(EnterCodeActivity.this, ExamsListActivity.class);
        } else {
            intent = new Intent(EnterCodeActivity.this, LoginActivity.class);
        }
        startActivity(intent);
        // The screen closes so back does not return to the code entry.
        finish();
    }
}
