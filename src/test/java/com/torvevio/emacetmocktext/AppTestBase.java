package com.torvevio.emacetmocktext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.data.DecimalInput;
import app.data.FileStorage;
import app.data.PrefsManager;
import app.model.AppConfig;
import app.model.ServerConfig;

import com.torvevio.emacetmocktext.main.EnterCodeActivity;
import com.torvevio.emacetmocktext.main.ExamsListActivity;
import com.torvevio.emacetmocktext.main.InstructionsActivity;
import com.torvevio.emacetmocktext.main.LoginActivity;
import com.torvevio.emacetmocktext.main.QPActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.ExamPortal;

/**
 * Starts a fresh stub portal for each test with the JVM's proxy pointed at it, clears the app's
 * static state, and drives the app's own screens to the state a test needs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected ExamPortal portal;

    /** Exam screens opened in this test: their timers tick on threads of their own until stopped. */
    protected static final List<QPActivity> examScreens = new ArrayList<>();

    /**
     * These statics outlive a test, so they are cleared first. Otherwise cached prefs, config or
     * loaded exam ids would leak into the next test.
     */
    @Before
    public void startPortal() {
        PrefsManager.instance = null;
        AppConfig.instance = null;
        ServerConfig.instance = null;
        DecimalInput.buffer = "";
        FileStorage.loadedExamIds.clear();
        // Port 0 lets the OS pick a free port.
        portal = ExamPortal.start(0);
        portal.proxyJvm();
    }

    @After
    public void stopPortal() {
        // Exam timers tick on their own threads, so they are stopped before the portal goes away.
        // This keeps them from running into the next test.
        examScreens.forEach(qp -> qp.examTimer.stopTimer());
        examScreens.clear();
        portal.stop();
    }

    /** Runs the main looper until the condition holds, letting background tasks finish meanwhile. */
    public static void idleUntil(BooleanSupplier condition) {
        // The wait gives up after 15 s with an AssertionError instead of hanging the run.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            try {
                // The short sleep lets background threads progress between looper passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast with the given text. */
    public static void awaitToast(String text) {
        idleUntil(() -> text.equals(lastToast()));
    }

    /** Waits for `from` to start an activity of the given class and creates it with that intent. */
    public static <T extends Activity> T awaitStarted(Activity from, Class<T> type) {
        // The array lets the lambda hand out the peeked intent. Peeking leaves the intent queued,
        // and getNextStartedActivity then takes it off the queue.
        Intent[] next = new Intent[1];
        idleUntil(() -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Exam screens are recorded so that stopPortal can stop their timers.
        if (activity instanceof QPActivity) {
            examScreens.add((QPActivity) activity);
        }
        return activity;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Enters the client code on a fresh install and returns the login screen it opens. */
    public static LoginActivity enterCode(String code) {
        EnterCodeActivity enterCode = Robolectric.buildActivity(EnterCodeActivity.class).setup().get();
        type(enterCode, R.id.et_code, code);
        click(enterCode, R.id.btn_code_submit);
        return awaitStarted(enterCode, LoginActivity.class);
    }

    /** Enters the code and logs in, returning the exam list with its exams loaded. */
    public static ExamsListActivity login(String user, String password) {
        // 4321 is the code the stub portal accepts.
        LoginActivity login = enterCode("4321");
        type(login, R.id.et_username, user);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        ExamsListActivity list = awaitStarted(login, ExamsListActivity.class);
        // For R1001 the portal lists two exams, 101 and 102.
        idleUntil(() -> list.exams.size() == 2);
        return list;
    }

    /** The bound row view of the exam list at position. */
    public static View row(ExamsListActivity list, int position) {
        RecyclerView recycler = list.findViewById(R.id.recycler_view);
        // The RecyclerView binds no rows until it is measured and laid out. Without this,
        // findViewByPosition returns null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 1920);
        return recycler.getLayoutManager().findViewByPosition(position);
    }

    public static int position(ExamsListActivity list, String examId) {
        for (int i = 0; i < list.exams.size(); i++) {
            if (list.exams.get(i).examId.equals(examId)) {
                return i;
            }
        }
        throw new AssertionError("no exam " + examId);
    }

    /** Downloads the exam through its row's download button and waits for it to be Downloaded. */
    public static void download(ExamsListActivity list, String examId) {
        int position = position(list, examId);
        row(list, position).findViewById(R.id.iv_item_download).performClick();
        // The position is looked up on every check because the list may be rebuilt while the
        // download runs.
        idleUntil(() -> "Downloaded".equals(list.exams.get(position(list, examId)).status));
    }

    /** Opens the downloaded exam's instructions from its row's arrow. */
    public static InstructionsActivity openInstructions(ExamsListActivity list, String examId) {
        row(list, position(list, examId)).findViewById(R.id.iv_item_downarrow).performClick();
        return awaitStarted(list, InstructionsActivity.class);
    }

    /** Accepts the terms, enters the passcode and starts the exam, returning the exam screen. */
    public static QPActivity startExam(InstructionsActivity instructions, String passcode) {
        click(instructions, R.id.btn_next);
        click(instructions, R.id.tv_terms_conditions);
        type(instructions, R.id.et_passcode, passcode);
        click(instructions, R.id.tv_ready_to_begin);
        return awaitStarted(instructions, QPActivity.class);
    }

    /** Logs in as R1001 and takes exam 101 up to its exam screen. */
    public static QPActivity examScreen() {
        ExamsListActivity list = login("R1001", "pass1001");
        download(list, "101");
        return startExam(openInstructions(list, "101"), "2468");
    }

    /**
     * Takes exam 102 as R1001, answers its first question correctly, stores a start 75 s back and
     * confirms Submit; returns the exam screen, whose next screen (Congrats) is not opened yet.
     */
    public static QPActivity confirmSubmit() {
        ExamsListActivity list = login("R1001", "pass1001");
        download(list, "102");
        // Exam 102 is started with an empty passcode.
        QPActivity qp = startExam(openInstructions(list, "102"), "");
        click(qp, R.id.llout_rb3);
        click(qp, R.id.tv_save_next);
        // The stored start for exam 102 is moved 75 s into the past, then the test waits until the
        // timer enables Submit.
        PrefsManager.getInstance(qp).putLong("harekrishna26102", System.currentTimeMillis() - 75000);
        idleUntil(() -> qp.findViewById(R.id.tv_btn_submit).isEnabled());
        click(qp, R.id.tv_btn_submit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        return qp;
    }
}
