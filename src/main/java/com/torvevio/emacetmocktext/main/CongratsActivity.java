/*
 * Shows the end-of-exam screen and uploads the saved answers for one exam, retrying until the
 * server accepts them. onCreate reads the exam id, set number and end point from the intent, loads
 * the stored status and registration id, turns the configured re-attempt minutes into
 * retryIntervalMs, and calls submitExam once. submitExam reads the response file and posts its
 * "response" object through ApiTask, whose reply comes back to onResult. Code 1 marks the exam
 * submitted and shows the success layout, while other outcomes enter the retrySubmit handler loop
 * or set the repeating alarm. The status stored under "harekrishna15" plus the exam id is the
 * state these paths share.
 */
package com.torvevio.emacetmocktext.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.data.FileStorage;
import app.data.PrefsManager;
import app.data.ApiEndpoints;
import app.data.ViewUtils;
import app.exam.ExamListAdapter;
import app.model.AppConfig;
import app.network.ApiTask;
import app.receiver.ExamResultReceiver;
import app.storage.StorageActivity;
import app.util.Logger;

import com.torvevio.emacetmocktext.R;
import com.torvevio.emacetmocktext.receiver.MyAlarmReceiver;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CongratsActivity extends StorageActivity implements ApiTask.ResultCallback  {
    public ImageView homeButton;
    public static String TAG = CongratsActivity.class.getSimpleName();
    public TextView submitButton, viewResultsButton;
    public ProgressDialog progressDialog;
    /**
     * Interval in milliseconds for the repeating alarm, set once in onCreate from the config or to
     * five minutes by default.
     */
    public int retryIntervalMs;
    public String examId, setNumber, endPoint, examStatus;
    public LinearLayout successLayout, pendingLayout;
    public String registrationId;
    /**
     * Overwritten from the config when retrySubmit starts its loop; 5 applies only until then.
     */
    public int maxAttempts = 5;
    /**
     * Static so onResult in any instance can cancel the alarm set by scheduleAlarm; each
     * scheduleAlarm call replaces both.
     */
    public static PendingIntent alarmIntent;
    public static AlarmManager alarmManager;
    /**
     * Counts submissions made by the retry loop; nothing resets it, so the limit covers the whole
     * life of the activity.
     */
    public int attemptCount = 1;
    /**
     * Non-null once a retry loop has started; retrySubmit uses it as a guard, and stopRetries
     * clears its queued runs.
     */
    public Handler retryHandler;

    /**
     * Only an exam whose stored status is completed is uploaded; a submitted one just shows the
     * success layout, and any other status does nothing. With no network, or when reading or
     * parsing the response file fails, the repeating alarm is set instead. A showProgressMessage
     * of false, as the retry loop passes, sends the request without a new dialog.
     */
    public final void submitExam(boolean showProgressMessage) {
        examStatus = PrefsManager.getInstance(this).getString("harekrishna15" + examId);
        if (TextUtils.equals(examStatus, ExamListAdapter.statusCompleted)) {

            if (Logger.isNetworkAvailable(this)) {
                try {
                    // The responses are read from the per-exam directory under registrationId, so
                    // registrationId must be loaded before the first call, which onCreate does.
                    File userResponseDir = getApDir(examId, registrationId);
                    String userResponseMjson = FileStorage.readFile(this, userResponseDir, FileStorage.userResponseFileName);

                    // The file must hold a JSON object with a "response" object; anything else
                    // throws into the catch below, which sets the alarm.
                    JSONObject mjson = new JSONObject(userResponseMjson);
                    JSONObject data = mjson.getJSONObject("response");
                    String token = PrefsManager.getInstance(this).getString("harekrishna12");
                    if (Logger.isNetworkAvailable(this)) {
                        String message = "Plese wait. Exam Submitting...";
                        if (showProgressMessage) {
                            progressDialog = new ProgressDialog(this);
                            progressDialog.setMessage(message);
                            progressDialog.setIndeterminate(false);
                            progressDialog.setCancelable(false);
                            progressDialog.show();
                        }

                        // The reply arrives later in onResult, which decides whether to retry.
                        new ApiTask(this, data, this, false, message, ApiTask.MODE_POST, token).execute(new String[]{ApiEndpoints.submitResponseUrl});

                    } else {
                        dismissProgress();
                        // With no connection, the exam id and a "Pending" marker are stored before
                        // the alarm is set.
                        PrefsManager.getInstance(this).putString("harekrishna22" + examId, "Pending");
                        PrefsManager.getInstance(this).putString("harekrishna23", examId);
                        String message = "Please enable your internet connection";
                        ViewUtils.showShortToast(this, message);
                        scheduleAlarm(retryIntervalMs);
                    }
                } catch (Exception e) {
                    scheduleAlarm(retryIntervalMs);
                    Logger.debug(TAG, e.getMessage());
                    dismissProgress();
                }
            } else {
                scheduleAlarm(retryIntervalMs);
                String message = "Please enable your internet connection";
                ViewUtils.showShortToast(this, message + " and then Submit.");

            }

        } else if (TextUtils.equals(examStatus, ExamListAdapter.statusSubmitted)) {
            showResults();
        }
    }

    /**
     * Polls submitExam every 3000 ms until attemptCount exceeds maxAttempts, then hands over to
     * the alarm. With a maxAttempts of "5" and attemptCount starting at 1, five submissions run
     * before giving up.
     */
    public final void retrySubmit(boolean showProgressMessage) {
        // A failure reply starts no second loop: the running one retries, and after the attempt
        // limit the alarm does.
        if (retryHandler != null) {
            return;
        }
        // The handler is stored before anything is posted, so a call arriving while the loop runs
        // returns at the guard above.
        final Handler handler = retryHandler = new Handler();
        AppConfig maxAttemptConfig = AppConfig.getInstance(this);
        String maxCountStr = maxAttemptConfig.maxAttempts;
        // A non-numeric or null maxAttempts throws here, before any retry is posted.
        maxAttempts = Integer.parseInt(maxCountStr);
        final boolean finalShowProgressMessage = showProgressMessage;
        handler.postDelayed(new Runnable() {
            public void run() {

                // With maxAttempts 2: the first run sees 2 >= 1, submits and reposts; the second
                // sees 2 >= 2 and reposts; the third sees 2 >= 3 fail and falls through to the
                // alarm.
                if(maxAttempts >= attemptCount){
                    submitExam(finalShowProgressMessage);
                    attemptCount++;
                    Logger.debug(TAG, "Attempt:" + attemptCount);
                    // The loop reposts itself until the attempt limit, or until onResult stops it
                    // on success.
                    handler.postDelayed(this, 3000);
                } else{
                    String message = "Please check your network connection and try again";
                    ViewUtils.showShortToast(CongratsActivity.this, message);
                    dismissProgress();
                    // Once the limit is reached the loop is not reposted, so further attempts come
                    // only from the alarm.
                    scheduleAlarm(retryIntervalMs);

                }
            }
        }, 3000);

    }

    /**
     * Sets a repeating RTC_WAKEUP alarm that first fires now and then roughly every
     * retryIntervalMs, broadcasting to MyAlarmReceiver. The fixed request code with
     * FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so a repeat call replaces the
     * earlier alarm instead of adding another.
     */
    public void scheduleAlarm(int retryIntervalMs) {
        Handler handler = new Handler();
        ExamResultReceiver alarm = new ExamResultReceiver(handler);
        Intent intent = new Intent(getApplicationContext(), MyAlarmReceiver.class);
        int requestCode = 12345;
        alarmIntent = PendingIntent.getBroadcast(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);


        long now = System.currentTimeMillis();

        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, now, retryIntervalMs, alarmIntent);
    }


    /**
     * Reads the intent extras first, because examId forms the preference keys used below.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_congrats);
        Bundle extras = getIntent().getExtras();
        successLayout = findViewById(R.id.llout_success);
        homeButton = findViewById(R.id.iv_home);
        pendingLayout = findViewById(R.id.llout_success_not);
        submitButton = findViewById(R.id.tv_submit);
        viewResultsButton = findViewById(R.id.tv_view_results);
        if (extras != null) {
            examId = extras.getString("EXAM_ID");
            setNumber = extras.getString("SET_NO");
            endPoint = extras.getString("END_POINT");
        }

        // When the intent carries no set number, the one stored for this exam is used.
        if(TextUtils.isEmpty(setNumber)){
            setNumber = PrefsManager.getInstance(this).getString("harekrishna24" + examId);
        }
        examStatus = PrefsManager.getInstance(this).getString("harekrishna15" + examId);
        registrationId = PrefsManager.getInstance(this).getString("harekrishna25");
        AppConfig retryIntervalConfig = AppConfig.getInstance(this);
        String retryInterval = retryIntervalConfig.reAttemptDuration;
        if (!Logger.isEmpty(retryInterval)) {
            // The re-attempt duration is in minutes; "3" gives 3 * 60 * 1000 = 180000 ms. A
            // non-numeric value throws here.
            retryIntervalMs = Integer.parseInt(retryInterval) * 60 * 1000;
        } else {
            // An empty setting gives 5 * 60 * 1000 = 300000 ms.
            retryIntervalMs = 5 * 60 * 1000;
        }
        if (TextUtils.equals(examStatus, ExamListAdapter.statusSubmitted)) {
            showResults();
        } else {
            // Any status other than submitted is stored as completed, so the submitExam call below
            // takes the upload path.
            if (!TextUtils.equals(examStatus, ExamListAdapter.statusCompleted)) {
                PrefsManager.getInstance(this).putString("harekrishna15" + examId, ExamListAdapter.statusCompleted);

            }
            pendingLayout.setVisibility(View.VISIBLE);
            successLayout.setVisibility(View.GONE);
        }


        viewResultsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                Intent resultsIntent = new Intent(CongratsActivity.this, ExamResultsActivity.class);
                resultsIntent.putExtra("EXAM_ID", examId);
                startActivity(resultsIntent);
                // The screen closes after starting the results screen, so back does not return
                // here.
                finish();

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A manual tap shows the progress dialog, unlike the retry loop.
                submitExam(true);

            }
        });
        homeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                finish();

            }
        });

        // One upload attempt runs on every creation; for an exam already submitted it only shows
        // the success layout again.
        submitExam(true);
    }

    /**
     * The reply must be a JSON object with an integer "Code" and a string "Message". A reply that
     * is not such an object throws a JSONException, which sets the alarm instead of retrying.
     * Codes 0 and -1 show the message and enter retrySubmit; any other code, and an empty reply,
     * enter it without a toast.
     */
    @Override
    public void onResult(String result, String api) {

        JSONObject resultJson;
        try {
            if (!TextUtils.isEmpty(result)) {
                resultJson = new JSONObject(result);
                int code = resultJson.getInt("Code");
                String message = resultJson.getString("Message");
                // Code 1 means accepted. The status is stored as submitted, and the retry alarm
                // and the handler loop in retrySubmit are cancelled.
                if (code == 1) {
                    dismissProgress();
                    stopRetries();
                    Logger.debug(TAG, "Submitted to server : Success");
                    PrefsManager.getInstance(this).putString("harekrishna15" + examId, ExamListAdapter.statusSubmitted);
                    // The field is updated too, so a later submitExam call on this instance goes
                    // straight to showResults.
                    examStatus = ExamListAdapter.statusSubmitted;
                    showResults();
                    // alarmManager is null only if scheduleAlarm has not run in this process.
                    if (alarmManager != null) {
                        alarmManager.cancel(alarmIntent);
                    }
                } else if (code == 0) {
                    retrySubmit(false);
                    String toastMsg = resultJson.getString("Message");
                    ViewUtils.showShortToast(this, toastMsg);

                } else if (code == -1) {
                    retrySubmit(false);
                    String toastMsg = resultJson.getString("Message");
                    ViewUtils.showShortToast(this, toastMsg);
                } else {
                    // 404 and 503 responses get no special handling
                    if (TextUtils.equals(result,"404")) {
                    } else if (TextUtils.equals(result,"503")) {
                    }
                    retrySubmit(false);

                }
            }else{
                retrySubmit(false);
            }
        } catch (JSONException e) {

            Logger.debug(TAG, e.getMessage());
            dismissProgress();
            scheduleAlarm(retryIntervalMs);
        } catch (Exception e) {
            Logger.debug(TAG, e.getMessage());
            dismissProgress();
            scheduleAlarm(retryIntervalMs);

        }
    }

    /**
     * Does nothing when no dialog was created or it is already hidden, so every failure path can
     * call it.
     */
    public final void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The results button appears only when the end point extra is "2".
     */
    public final void showResults() {
        pendingLayout.setVisibility(View.GONE);
        successLayout.setVisibility(View.VISIBLE);
        if(TextUtils.equals(endPoint, "2")){
            viewResultsButton.setVisibility(View.VISIBLE);
        } else{
            viewResultsButton.setVisibility(View.GONE);
        }

    }

    /**
     * Removes every queued run of the retry loop. retryHandler stays set, so retrySubmit will not
     * start a new loop afterwards.
     */
    public final void stopRetries() {
        if (retryHandler != null) {
            retryHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // A closed screen stops its retry loop.
        stopRetries();
        String key = CongratsActivity.class.getSimpleName();
        PrefsManager.getInstance(this).putBoolean(key, false);
    }

    /**
     * Stores true under the class's simple name while the screen is started; onStop and onDestroy
     * store false.
     */
    @Override
    public void onStart() {
        super.onStart();
        String key = CongratsActivity.class.getSimpleName();
        PrefsManager.getInstance(this).putBoolean(key, true);

    }

    @Override
    public void onStop() {
        super.onStop();
        String key = CongratsActivity.class.getSimpleName();
        PrefsManager.getInstance(this).putBoolean(key, false);

    }
}
