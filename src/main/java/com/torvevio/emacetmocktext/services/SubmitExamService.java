/*
 * Posts a user's stored exam responses to the server in the background and acts on the reply.
 * enqueueSubmit copies the context, exam id, registration id, token and response file contents
 * into static fields before queuing the intent, and onHandleWork and onResult read those fields
 * later, so work must go through enqueueSubmit. A "continue" action posts the responses, and any
 * other action cancels the alarm.
 */
package com.torvevio.emacetmocktext.services;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import app.util.Logger;

import app.data.ApiEndpoints;
import app.data.FileStorage;
import app.data.PrefsManager;
import app.data.ViewUtils;
import app.exam.ExamListAdapter;
import app.network.ApiTask;

import com.torvevio.emacetmocktext.MockTestApplication;
import com.torvevio.emacetmocktext.R;
import com.torvevio.emacetmocktext.main.CongratsActivity;
import com.torvevio.emacetmocktext.receiver.MyAlarmReceiver;

import org.json.JSONObject;

public class SubmitExamService extends JobIntentService implements ApiTask.ResultCallback {
    /**
     * These fields are static, so each enqueueSubmit call overwrites the values that a queued or
     * running job will read.
     */
    public static Context appContext;
    public static String examId;
    public static String registrationId;

    public static String token;
    public static String resultPayload;

    public static String TAG = SubmitExamService.class.getSimpleName();

    public static void enqueueSubmit(Context context, Intent intent) {
        appContext = context;
        // The exam id comes from preferences, not from the intent, so the job works on whichever
        // exam was last stored there.
        examId = PrefsManager.getInstance(context).getString("harekrishna14");
        registrationId = PrefsManager.getInstance(context).getString("harekrishna25");
        token = PrefsManager.getInstance(context).getString("harekrishna12");
        // The user response file is read at enqueue time under a directory built from the stored
        // exam id and registration id.
        resultPayload = FileStorage.readFile(context, FileStorage.getUserDir(context, examId, registrationId), FileStorage.userResponseFileName);
        Bundle bundle = intent.getExtras();
        ResultReceiver resultReceiver = null;
        if(bundle != null)
        resultReceiver = intent.getParcelableExtra("receiver");

        // JobIntentService requires every enqueue for one service class to use the same job id;
        // 101 is that id here.
        JobIntentService.enqueueWork(context, SubmitExamService.class, 101, intent);
        Logger.log(TAG, "enqueueWork");
    }

    /**
     * "continue" posts the stored responses with the stored token, and the reply reaches onResult;
     * "stop" cancels the alarm.
     */
    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        if (TextUtils.equals(intent.getStringExtra("action"), "continue")) {
            try {
                // The stored payload must be a JSON object holding a "response" object; a missing
                // or malformed payload throws here and is only logged, so nothing is posted.
                JSONObject data = new JSONObject(resultPayload).getJSONObject("response");
                // This service is passed as the callback, so the server reply arrives in onResult.
                new ApiTask(appContext, data, this, false, "", ApiTask.MODE_POST, token).execute(new String[]{ApiEndpoints.submitResponseUrl});
            } catch (Exception e) {
                Logger.log(TAG, e.getMessage());
            }
        } else {
            cancelAlarm();
        }
    }

    public final void showCongratsNotification() {
        Intent intentCongrats = new Intent(appContext, CongratsActivity.class);
        intentCongrats.putExtra("message", "Exam has been submitted successfully");
        PendingIntent pendingCongrats = PendingIntent.getActivity(this, 0, intentCongrats, 0);
        Notification notification = new NotificationCompat.Builder(appContext, MockTestApplication.CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Congratulations")
                .setContentText("Exam has been submitted successfully")
                .setContentIntent(pendingCongrats)
                .setShowWhen(true)
                .build();
        // Auto-cancel removes the notification once the user taps it and CongratsActivity opens.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager)
                appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reusing id 82 replaces any earlier congratulations notification instead of stacking
        // another.
        notificationManager.notify(82, notification);
    }

    @Override
    public void onResult(String result, String api) {
        try {
            JSONObject responseJSON = new JSONObject(result);
            // The reply must carry an integer Code and a string Message; if either is missing, the
            // exception is logged and no branch runs.
            int code = responseJSON.getInt("Code");
            String message = responseJSON.getString("Message");
            // Only code 1 marks the exam submitted. Code 0 shows the message and leaves the alarm
            // set, and the status stays completed, so a later alarm can submit again. Code -1
            // shows the message and stops the alarm.
            if (code == 1) {
                Logger.log(TAG, "Submitted to server : Success");
                // The status key is built from the exam id stored at enqueue time.
                PrefsManager.getInstance(appContext).putString("harekrishna15" + examId, ExamListAdapter.statusSubmitted);
                cancelAlarm();
                Bundle bundle = new Bundle();
                bundle.putString("EXAM_STATUS", ExamListAdapter.statusSubmitted);
                showCongratsNotification();
            }
            else if (code == 0)
            {
                message = responseJSON.getString("Message");
                ViewUtils.showShortToast(appContext, message);
            }
            else if (code == -1) {
                message = responseJSON.getString("Message");
                ViewUtils.showShortToast(appContext, message);
                cancelAlarm();
            }else{
                if (TextUtils.equals(result,"404")){
                }
            }
        }catch (Exception ex){
            Logger.log(TAG, ex.getMessage());
        }
    }

    // Cancel the recurring exam alarm
    public void cancelAlarm() {
        // AlarmManager cancels alarms whose PendingIntent matches this one by request code and
        // intent, so 12345 and the explicit MyAlarmReceiver target must equal those used when the
        // alarm was set.
        PendingIntent alarmIntent = PendingIntent.getBroadcast(this,
                12345,new Intent(getApplicationContext(), MyAlarmReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager alarms = (AlarmManager) this.getSystemService(
                Context.ALARM_SERVICE);
        alarms.cancel(alarmIntent);
        Logger.log(TAG,"Alarm Cancelled");
    }


}
