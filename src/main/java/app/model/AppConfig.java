/*
 * Loads app-wide settings and user-facing messages from a JSON file in the storage activity's root
 * directory and keeps the result in a static instance. getInstance runs the loading constructor
 * only when instance is null or has an empty errorMessage. The constructor parses into a separate
 * object preset with default messages, and publishes it to instance only if parsing succeeds.
 * saveConfig writes JSON under the same file name and leaves instance unchanged, so a cached
 * config is not refreshed by it.
 */
package app.model;

import android.content.Context;
import android.text.TextUtils;

import app.data.FileStorage;
import app.data.JsonParser;
import app.storage.StorageActivity;

import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {

    public static AppConfig instance;
    public String maxAttempts;
    public String reAttemptDuration;

    public String genericError;
    public String maintenanceMessage;
    public String errorMessage;

    public AppConfig(Context context) {
        genericError = "An error occured. Please contact admin team";
        maintenanceMessage = "Sorry,We will be back shortly. Please try after some time";
        errorMessage = "An error occured. Please contact admin team";
        try {
            // Any exception here, such as a ClassCastException when context is not a
            // StorageActivity or a JSONException for malformed text, is caught and logged, and
            // instance keeps its previous value.
            String data = FileStorage.readFile(context, ((StorageActivity) context).getRootDir(), FileStorage.appConfigFileName);
            JSONObject json = new JSONObject(data);
            AppConfig config = new AppConfig();
            config.genericError = "An error occured. Please contact admin team";
            config.maintenanceMessage = "Sorry,We will be back shortly. Please try after some time";
            config.errorMessage = "An error occured. Please contact admin team";
            JsonParser.parseAppConfig(config, json);
            instance = config;
        } catch (JSONException je) {
            Logger.log("b", je.getMessage());
        } catch (Exception e) {
            Logger.log("b", e.getMessage());
        }
    }

    public static AppConfig getInstance(Context context) {
        // An instance whose errorMessage is null or "" also forces a reload, not only a missing
        // instance.
        if (instance == null || TextUtils.isEmpty(instance.errorMessage)) {
            // the constructor stores the loaded config in instance
            new AppConfig(context);
        }
        return instance;
    }

    public static void saveConfig(Context context, JSONObject json) {
        FileStorage.writeFile(context, ((StorageActivity) context).getRootDir(), FileStorage.appConfigFileName, json.toString());
    }

    public AppConfig() {
    }

    public void setGenericError(String value) { genericError = value; }
    public void setMaintenanceMessage(String value) { maintenanceMessage = value; }
    public void setErrorMessage(String value) { errorMessage = value; }
    public void setMaxAttempts(String value) { maxAttempts = value; }
    public void setReAttemptDuration(String value) { reAttemptDuration = value; }
}
