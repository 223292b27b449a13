/*
 * Runs when the exam alarm fires. It reads the registration id from preferences, loads the stored
 * exam list and looks up each exam's saved status. If at least one status equals the completed
 * marker, it enqueues a "continue" job on SubmitExamService; otherwise it enqueues a "stop" job.
 * Both jobs carry the ResultReceiver taken from the broadcast extras, which is null when the
 * intent has none.
 */
package com.torvevio.emacetmocktext.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.Logger;

import app.receiver.ExamResultReceiver;
import app.data.FileStorage;
import app.data.PrefsManager;
import app.exam.ExamListAdapter;

import com.torvevio.emacetmocktext.services.SubmitExamService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAlarmReceiver extends BroadcastReceiver {

    public String tag = MyAlarmReceiver.class.getSimpleName();
    public Context context;

    /**
     * This parcelable is forwarded unchanged to SubmitExamService; this class never sends anything
     * to it.
     */
    public ExamResultReceiver receiver;
    public ArrayList<String> examIds = new ArrayList<>();
    public ArrayList<String> examStatuses = new ArrayList<>();
    public String registrationId = "";
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log(tag, "MyAlarmReceiver triggered");
        PrefsManager.getInstance(context).getString("harekrishna14");
        registrationId = PrefsManager.getInstance(context).getString("harekrishna25");

        Bundle bundle = intent.getExtras();
        if(bundle != null)
            receiver = bundle.getParcelable("receiver");

        this.context = context;
        /*
        Collect the stored status of every exam in the exam list.
        If any exam is completed the submit service continues, otherwise it is stopped.
         */
        try
        {
            // The exam list file sits under a root directory derived from registrationId; a missing
            // or malformed file lands in the catches below and leaves examStatuses empty.
            String examListJsonString = FileStorage.readFile(context, FileStorage.getRootDir(context, registrationId), FileStorage.examListFileName);
            JSONArray exams = new JSONArray(examListJsonString);
            // Each element needs an ExamId string; an element without one throws, which skips the
            // whole status lookup below.
            for(int index = 0; index < exams.length();index++){
                JSONObject jsonObject = exams.getJSONObject(index);
                String  examId = jsonObject.getString("ExamId");
                examIds.add(examId);
            }
            examStatuses.clear();
            for(int idIndex = 0; idIndex< examIds.size(); idIndex++)
            {
                String examId = examIds.get(idIndex);
                // Each status is read from a key made of the fixed prefix plus the exam id, and it
                // keeps the same position as its id.
                String examStatus =  PrefsManager.getInstance(this.context).getString("harekrishna15"+examId);
                examStatuses.add(examStatus);
            }
        }
        catch (JSONException jsonException)
        {
            Logger.log(tag,jsonException.getMessage());
        }
        catch (Exception exception)
        {
            Logger.log(tag,exception.getMessage());
        }
        boolean found = false;
        // TextUtils.equals treats two nulls as equal and null against text as unequal, so an exam
        // with no stored status never counts. For example, statuses holding one other value, one
        // null and one completed value set found on the third; an empty list leaves it false.
        for ( String status : examStatuses)
        {
            if(TextUtils.equals(status, ExamListAdapter.statusCompleted))
                found = true;
        }

            if(found) {
                Intent intentCompletedExam = new Intent(context, SubmitExamService.class);
                intentCompletedExam.putExtra("action", "continue");
                intentCompletedExam.putExtra("receiver", receiver);
                SubmitExamService.enqueueSubmit(context, intentCompletedExam);
            }
        else {
                // With nothing completed, including when the exam list could not be read, the
                // service is told to stop, and it cancels the alarm.
                Intent intentServiceStop = new Intent(context, SubmitExamService.class);
                intentServiceStop.putExtra("action", "stop");
                intentServiceStop.putExtra("receiver", receiver);
                SubmitExamService.enqueueSubmit(context, intentServiceStop);
                Logger.log(tag,"Stop Alart here");
        }

    }
}
