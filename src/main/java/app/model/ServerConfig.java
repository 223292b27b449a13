package app.model;

import android.content.Context;
import android.text.TextUtils;

import app.data.FileStorage;
import app.data.JsonParser;
import app.storage.StorageActivity;

import app.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerConfig {

    public static ServerConfig instance;

    public String locale;
    public String code;
    public String token;
    public String region;
    public String name;
    public String key;
    public String type;

    /**
     * Reads the question-answer file under the folder for key and type; failures are logged and
     * leave instance null, so no other key's config stands in for this one.
     */
    public ServerConfig(Context context, String key, String type) {
        instance = null;
        try {
            String data = FileStorage.readFile(context, ((StorageActivity) context).getQpParentDir(key, type), FileStorage.questionAnswerFileName);
            JSONObject json = new JSONObject(data);
            ServerConfig config = new ServerConfig();
            JsonParser.parseExamInfo(config, json);
            instance = config;
        } catch (JSONException je) {
            Logger.log("e", je.getMessage());
        } catch (Exception e) {
            Logger.log("e", e.getMessage());
        }
    }

    public static ServerConfig getInstance(Context context, String key, String type) {
        // A different key forces a reload, so instance only ever holds the config for the last
        // requested key, or null when that key's file can't be read.
        if (instance == null || TextUtils.isEmpty(instance.token) || !TextUtils.equals(instance.key, key)) {
            // the constructor stores the loaded config in instance
            new ServerConfig(context, key, type);
        }
        return instance;
    }

    public ServerConfig() {
    }

    public String getKey() { return key; }
    public void setKey(String value) { key = value; }
    public String getName() { return name; }
    public void setName(String value) { name = value; }
    public void setCode(String value) { code = value; }
    public void setType(String value) { type = value; }
    public void setToken(String value) { token = value; }
    public void setRegion(String value) { region = value; }
    public void setLocale(String value) { locale = value; }
}
