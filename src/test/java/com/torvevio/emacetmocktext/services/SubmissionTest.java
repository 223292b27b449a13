/*
 * Checks how the responses of exam 102 get uploaded after submission: at once from the Congrats
 * screen when online, by a repeating alarm whose receiver enqueues work for SubmitExamService when
 * offline, and by a few timed retries when the server rejects the upload. RecordingJobScheduler
 * shadows the platform job scheduler so the enqueued intents can be read and run by hand. Its
 * static list, the submit URL and an optional local server are reset after each test. Status,
 * alarms and notifications are read back from the shadows and the shared preferences.
 */
package com.torvevio.emacetmocktext.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobWorkItem;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import app.data.ApiEndpoints;
import app.data.PrefsManager;

import com.sun.net.httpserver.HttpServer;
import com.torvevio.emacetmocktext.AppTestBase;
import com.torvevio.emacetmocktext.MockTestApplication;
import com.torvevio.emacetmocktext.R;
import com.torvevio.emacetmocktext.main.CongratsActivity;
import com.torvevio.emacetmocktext.main.ExamResultsActivity;
import com.torvevio.emacetmocktext.main.QPActivity;
import com.torvevio.emacetmocktext.receiver.MyAlarmReceiver;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowToast;

/**
 * Applies the recording scheduler shadow to every test in this class.
 */
@Config(shadows = SubmissionTest.RecordingJobScheduler.class)
public class SubmissionTest extends AppTestBase {

    /** Robolectric's job scheduler drops enqueued work; this one keeps its intents too. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class RecordingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static because Robolectric creates the shadow instance itself and the test cannot reach
         * it; the list keeps enqueue order, so work.get(0) is the first item.
         */
        static final List<Intent> work = new ArrayList<>();

        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem item) {
            work.add(item.getIntent());
            // The job still goes to the normal shadow, so getPendingJob can find it.
            return super.enqueue(job, item);
        }
    }

    private final List<Intent> work = RecordingJobScheduler.work;
    /**
     * Read before any test can redirect it, so restore can put it back.
     */
    private final String submitUrl = ApiEndpoints.submitResponseUrl;
    private HttpServer server;

    @After
    public void restore() {
        // The static list outlives this test instance, so it is emptied here or the next test
        // would count old items.
        work.clear();
        ApiEndpoints.submitResponseUrl = submitUrl;
        if (server != null) {
            server.stop(0);
        }
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static String status() {
        // The submission status the asserts read: Completed while the upload is pending, Submitted
        // once it is accepted.
        return PrefsManager.getInstance(app()).getString("harekrishna15102");
    }

    private static AlarmManager alarmManager() {
        return app().getSystemService(AlarmManager.class);
    }

    private static List<ScheduledAlarm> alarms() {
        // An empty list means every retry alarm was cancelled.
        return shadowOf(alarmManager()).getScheduledAlarms();
    }

    /** Sets the active network (null: offline) and returns the one that was active. */
    private static NetworkInfo network(NetworkInfo info) {
        ConnectivityManager manager = app().getSystemService(ConnectivityManager.class);
        NetworkInfo old = manager.getActiveNetworkInfo();
        // A null network makes getActiveNetworkInfo return null, which the app treats as offline.
        shadowOf(manager).setActiveNetworkInfo(info);
        return old;
    }

    private static void awaitSuccess(CongratsActivity congrats) {
        // The success layout is shown once the Congrats screen's upload is accepted.
        idleUntil(() -> congrats.findViewById(R.id.llout_success).getVisibility() == View.VISIBLE);
    }

    @Test
    public void congratsUploadsTheResponsesAndOffersTheResults() {
        CongratsActivity congrats = awaitStarted(confirmSubmit(), CongratsActivity.class);
        awaitSuccess(congrats);
        assertEquals(View.GONE, congrats.findViewById(R.id.llout_success_not).getVisibility());
        assertEquals(View.VISIBLE, congrats.findViewById(R.id.tv_view_results).getVisibility());
        assertEquals("Submitted", status());
        // A successful upload leaves no retry alarm.
        assertTrue(alarms().isEmpty());
        click(congrats, R.id.tv_view_results);
        // The click starts the results screen synchronously, so its intent is read at once and
        // must carry exam 102.
        Intent results = shadowOf(congrats).getNextStartedActivity();
        assertEquals(ExamResultsActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("102", results.getStringExtra("EXAM_ID"));
    }

    @Test
    public void alarmSubmitsTheResponsesOnceOnlineAndThenStops() {
        QPActivity exam = confirmSubmit();
        // Offline only after the exam screen has submitted but before the Congrats screen uploads,
        // so the upload is skipped and the retry alarm read by get(0) below is set.
        NetworkInfo online = network(null);
        CongratsActivity congrats = awaitStarted(exam, CongratsActivity.class);
        network(online);
        // Firing the alarm delivers it to the receiver, which enqueues work asynchronously, hence
        // the wait for the recorded intent.
        shadowOf(alarmManager()).fireAlarm(alarms().get(0));
        idleUntil(() -> work.size() == 1);
        // Job id 101 is the one scheduled for SubmitExamService.
        JobInfo job = app().getSystemService(JobScheduler.class).getPendingJob(101);
        assertEquals(SubmitExamService.class.getName(), job.getService().getClassName());
        assertEquals("continue", work.get(0).getStringExtra("action"));

        // The shadow scheduler does not run jobs, so the test creates the service and hands it the
        // recorded intent.
        SubmitExamService service = Robolectric.buildService(SubmitExamService.class).create().get();
        service.onHandleWork(work.get(0));
        idleUntil(() -> "Submitted".equals(status()));
        // Success cancels the alarm and posts a notification on the app's channel.
        assertTrue(alarms().isEmpty());
        Notification notification = shadowOf(app().getSystemService(NotificationManager.class))
                .getAllNotifications().get(0);
        assertEquals("Congratulations", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MockTestApplication.CHANNEL_ID, notification.getChannelId());

        // With no completed exam left, a left-over alarm has the service stop and cancel it.
        congrats.scheduleAlarm(congrats.retryIntervalMs);
        // No completed exam is left, so this receiver run enqueues a stop item instead of
        // continue.
        shadowOf(alarmManager()).fireAlarm(alarms().get(0));
        idleUntil(() -> work.size() == 2);
        assertEquals("stop", work.get(1).getStringExtra("action"));
        service.onHandleWork(work.get(1));
        // Handling stop cancels the re-armed alarm.
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void rejectedUploadIsRetriedMaxAttemptsTimesThenLeftToTheAlarm() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            // Code 0 is a rejection: the app shows its Message as a toast and retries.
            byte[] body = "{\"Code\":0,\"Message\":\"Try again\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        ApiEndpoints.submitResponseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/submit";

        awaitStarted(confirmSubmit(), CongratsActivity.class);
        // The toast marks the first rejected request.
        awaitToast("Try again");
        // One more attempt every 3 s, MaxAttempts (3) in all, then the alarm takes over.
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // Four requests in all: the first one plus MaxAttempts (3) retries, after which the
        // network message is shown.
        idleUntil(() -> requests.get() == 4
                && ShadowToast.showedToast("Please check your network connection and try again"));
        // Another 30 s of main looper time would expose a fifth timed retry if the retries had not
        // stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        Thread.sleep(300);   // time for any further attempt to reach the server
        assertEquals(4, requests.get());
        // The alarm left behind repeats every 60000 ms, that is 60 s.
        assertEquals(60000, alarms().get(0).interval);
        // A rejected upload leaves the status at Completed, not Submitted.
        assertEquals("Completed", status());
    }

    @Test
    public void offlineSubmissionWaitsForTheAlarmOrTheSubmitButton() {
        QPActivity exam = confirmSubmit();
        // Going offline before the Congrats screen uploads takes the offline branch.
        NetworkInfo online = network(null);
        CongratsActivity congrats = awaitStarted(exam, CongratsActivity.class);
        assertEquals("Please enable your internet connection and then Submit.", lastToast());
        assertEquals(View.VISIBLE, congrats.findViewById(R.id.llout_success_not).getVisibility());
        assertEquals("Completed", status());
        ScheduledAlarm alarm = alarms().get(0);
        // The offline branch arms a 60 s repeating alarm aimed at MyAlarmReceiver.
        assertEquals(60000, alarm.interval);
        assertEquals(MyAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        network(online);
        // Back online, the submit button uploads at once without waiting for the alarm.
        click(congrats, R.id.tv_submit);
        awaitSuccess(congrats);
        assertEquals("Submitted", status());
        // Success from the button also cancels the alarm.
        assertTrue(alarms().isEmpty());
    }
}
