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

    public String endPoint;
    public String setNum;
    public String passCode;
    public String submitButtonEnableBefore;
    public String name;
    public String id;
    public String duration;

    /**
     * Reads the question-answer file under the folder for examId and registrationId; failures are
     * logged and leave instance null, so no other exam's config stands in for this one.
     */
    public ServerConfig(Context context, String examId, String registrationId) {
        instance = null;
        try {
            String data = FileStorage.readFile(context, ((StorageActivity) context).getQpParentDir(examId, registrationId), FileStorage.questionAnswerFileName);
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

    public static ServerConfig getInstance(Context context, String examId, String registrationId) {
        // A different exam id forces a reload, so instance only ever holds the config for the last
        // requested exam, or null when that exam's file can't be read.
        if (instance == null || TextUtils.isEmpty(instance.passCode) || !TextUtils.equals(instance.id, examId)) {
            // the constructor stores the loaded config in instance
            new ServerConfig(context, examId, registrationId);
        }
        return instance;
    }

    public ServerConfig() {
    }

    public String getId() { return id; }
    public void setId(String value) { id = value; }
    public String getName() { return name; }
    public void setName(String value) { name = value; }
    public void setSetNum(String value) { setNum = value; }
    public void setDuration(String value) { duration = value; }
    public void setPassCode(String value) { passCode = value; }
    public void setSubmitButtonEnableBefore(String value) { submitButtonEnableBefore = value; }
    public void setEndPoint(String value) { endPoint = value; }
}
