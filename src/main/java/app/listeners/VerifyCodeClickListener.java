/*
 * Validates the code typed on EnterCodeActivity and sends it to the client settings endpoint. The
 * trimmed text is stored in enteredCode and checked. It is then posted as JSON by an ApiTask in
 * post mode, which shows the Verifying... message.
 */
package app.listeners;

import android.text.TextUtils;
import android.view.View;

import app.data.ApiEndpoints;
import app.data.ViewUtils;
import app.network.ApiTask;

import app.util.Logger;

import com.torvevio.emacetmocktext.main.EnterCodeActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;

public class VerifyCodeClickListener implements View.OnClickListener {
    public final EnterCodeActivity activity;

    public VerifyCodeClickListener(EnterCodeActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        this.activity.enteredCode = this.activity.codeInput.getText().toString().trim();
        if (TextUtils.isEmpty(this.activity.enteredCode)) {
            ViewUtils.showShortToast(this.activity, "Please enter Code");
        } else if (this.activity.enteredCode.length() < 3 && this.activity.enteredCode.matches("[0-9]+")) {
            ViewUtils.showShortToast(this.activity, "Please enter valid Code");
        } else {
            this.activity.hideKeyboard();
            String code = this.activity.enteredCode;
            try {
                JSONObject postData = new JSONObject();
                postData.put("code", code);
                // The code goes both into the JSON body and, URL-encoded as UTF-8, into the query
                // string appended to clientSettingsUrl; for example A B becomes code=A+B.
                String url = ApiEndpoints.clientSettingsUrl + "code=" + URLEncoder.encode(code, "UTF-8");
                // The request runs only when Logger.isNetworkAvailable reports connectivity;
                // otherwise the user is told to enable internet.
                if (Logger.isNetworkAvailable(this.activity)) {
                    new ApiTask(this.activity, postData, this.activity, true, "Verifying...", ApiTask.MODE_POST).execute(new String[]{url});
                    return;
                }
                ViewUtils.showShortToast(this.activity, "Please enable your internet connection");

            } catch (JSONException e) {
                Logger.error(this.activity.TAG, "80:" + e.getMessage());
                ViewUtils.showShortToast(this.activity, "An error occured. Please contact admin team");

            } catch (Exception e) {
                ViewUtils.showShortToast(this.activity, "An error occured. Please contact admin team");
                Logger.error(this.activity.TAG, "84" + e.getMessage());

            }

        }

    }
}
