/*
 * Exercises the exam list screen after a real login against the stub portal. It covers merging the
 * stored list and downloading, reloading and deleting papers. It also checks how each stored
 * status sets a row's buttons, dot, colours and destination. Statuses are written straight into
 * preferences under harekrishna15 plus the exam id, then the rows are rebound with resetExamList.
 * File checks look under the app's files directory. Failure cases replace the static exams URL,
 * which restoreUrl puts back after each test, and read the screen's error view.
 */
package com.torvevio.emacetmocktext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.data.ApiEndpoints;
import app.data.PrefsManager;
import app.exam.ExamListAdapter;

import com.sun.net.httpserver.HttpServer;
import com.torvevio.emacetmocktext.main.ExamsListActivity;
import com.torvevio.emacetmocktext.main.LoginActivity;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ExamListTest extends AppTestBase {

    /**
     * Message expected for a failed load and for the portal's session-expired reply.
     */
    private static final String ADMIN = "An error occured. Please contact admin team";
    /**
     * Paper file of exam 101 for R1001, relative to the files directory: an exam-and-user folder,
     * then QP, the exam id and set S1.
     */
    private static final String PAPER = "101_R1001/QP/101/S1.json";
    /**
     * Captured when the test instance is built, before any test changes the static URL, so
     * restoreUrl can put the real value back.
     */
    private final String examsUrl = ApiEndpoints.availableExamsUrl;

    @After
    public void restoreUrl() {
        // The static field outlives the test, so without this a changed URL would carry into later
        // tests in the same JVM.
        ApiEndpoints.availableExamsUrl = examsUrl;
    }

    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private static File file(String path) {
        return new File(app().getFilesDir(), path);
    }

    /**
     * Writes the per-exam status key directly, bypassing the screen, so a test can put a row into
     * any state.
     */
    private static void setStatus(String examId, String status) {
        PrefsManager.getInstance(app()).putString("harekrishna15" + examId, status);
    }

    private static String status(String examId) {
        return PrefsManager.getInstance(app()).getString("harekrishna15" + examId);
    }

    /**
     * Finds the exam afresh on each poll instead of holding on to a row or an index.
     */
    private static void awaitRowStatus(ExamsListActivity list, String examId, String status) {
        idleUntil(() -> status.equals(list.exams.get(position(list, examId)).status));
    }

    private static View view(ExamsListActivity list, String examId, int id) {
        return row(list, position(list, examId)).findViewById(id);
    }

    private static String text(ExamsListActivity list, String examId, int id) {
        return ((TextView) view(list, examId, id)).getText().toString();
    }

    /** The row's buttons that show, in a fixed order. */
    private static String shown(ExamsListActivity list, String examId) {
        String names = "";
        int[] ids = {R.id.iv_item_download, R.id.tv_start_exam, R.id.tv_view_results, R.id.tv_delete_exam, R.id.tv_re_download_exam};
        String[] labels = {"download", "start", "results", "delete", "reload"};
        for (int i = 0; i < ids.length; i++) {
            // Each visible button adds its label with a leading space. With only start, delete and
            // reload visible, the result is " start delete reload", which is trimmed to "start
            // delete reload".
            names += view(list, examId, ids[i]).getVisibility() == View.VISIBLE ? " " + labels[i] : "";
        }
        return names.trim();
    }

    private static int dot(ExamsListActivity list, String examId) {
        // Compares by the drawable resource the dot was created from, e.g. R.drawable.ic_dot_gray
        // for Downloaded.
        return shadowOf(((ImageView) view(list, examId, R.id.iv_item_dot_staus)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks a row button that asks first; returns its dialog. */
    private static AlertDialog ask(ExamsListActivity list, String examId, int button, String question) {
        view(list, examId, button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Fails unless the dialog asks exactly this question, which catches a click on the wrong
        // row button.
        assertEquals(question, ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling lets the work the button posts to the main looper run before the test checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the progress dialog of the running load or download to close. */
    private static void awaitDone() {
        // Relies on the progress dialog being the most recent dialog shown.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Reloads with the refresh icon and returns the error view's message. */
    private static String reloadError(ExamsListActivity list) {
        click(list, R.id.iv_refresh);
        awaitDone();
        // A failed load hides the exam rows, so the message read here is the one the error view
        // shows.
        assertEquals(View.GONE, list.examsRecyclerView.getVisibility());
        return list.errorMessageView.getText().toString();
    }

    private static String started(ExamsListActivity list) {
        shadowOf(Looper.getMainLooper()).idle();
        // The greedy pattern strips everything up to the last dot, so the full class name of
        // QPActivity becomes just "QPActivity".
        return shadowOf(list).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void loadMergesTheStoredListAndShowsEachRow() throws Exception {
        // An exam stored earlier that the portal no longer lists.
        File stored = file("root/R1001/examlist.json");
        stored.getParentFile().mkdirs();
        // Exam 90 exists only in this stored file, while the portal lists two others, so the
        // merged list should have three rows.
        Files.write(stored.toPath(), ("[{ExamId:90,ExamName:'Old Mock',SetNum:S9,ExamDate:'01-01-2026',ExamFromTime:'09:00 AM',"
                + "SlNum:1,IPAddress:'',RegistrationId:R1001,Password:'',ExamLocation:'',Section:'',FatherName:'',Dob:'',"
                + "Email:'',Mobile:'',ExamToTime:'',ExamPrice:0}]").getBytes());

        LoginActivity login = enterCode("4321");
        type(login, R.id.et_username, "R1001");
        type(login, R.id.et_password, "pass1001");
        click(login, R.id.btn_login);
        ExamsListActivity list = awaitStarted(login, ExamsListActivity.class);
        idleUntil(() -> list.exams.size() == 3);

        assertEquals("EAMCET Mock Test 1", text(list, "101", R.id.tv_exam_name));
        // The start cell joins the exam date and the from time with one space.
        assertEquals("15-12-2026 10:00 AM", text(list, "101", R.id.tv_start_date_time));
        assertEquals("01-01-2026 09:00 AM", text(list, "90", R.id.tv_start_date_time));
        // A row not yet downloaded shows only the download button, with no status dot and no
        // arrow.
        assertEquals("download", shown(list, "101"));
        assertEquals(View.GONE, view(list, "101", R.id.iv_item_dot_staus).getVisibility());
        assertEquals(View.GONE, view(list, "101", R.id.iv_item_downarrow).getVisibility());
        // The stored file is rewritten with the merged list of three.
        assertEquals(3, new JSONArray(new String(Files.readAllBytes(stored.toPath()))).length());
    }

    @Test
    public void downloadUnpacksThePaperAndExpandsTheRow() {
        ExamsListActivity list = login("R1001", "pass1001");
        view(list, "101", R.id.iv_item_download).performClick();
        awaitRowStatus(list, "101", "Downloaded");
        assertTrue(file(PAPER).exists());
        // After download the row opens its drop-down and swaps the download button for start,
        // delete and reload.
        assertEquals(View.VISIBLE, view(list, "101", R.id.llout_drop_down).getVisibility());
        assertEquals("start delete reload", shown(list, "101"));
    }

    @Test
    public void reDownloadAsksFirstAndMarksTheExamReloadedUnlessInProgress() {
        ExamsListActivity list = login("R1001", "pass1001");
        download(list, "101");
        AlertDialog dialog = ask(list, "101", R.id.tv_re_download_exam, "Are you want to reload exam?");
        // Cancelling leaves the stored status at Downloaded.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertEquals("Downloaded", status("101"));

        press(ask(list, "101", R.id.tv_re_download_exam, "Are you want to reload exam?"), AlertDialog.BUTTON_POSITIVE);
        awaitRowStatus(list, "101", "Reloaded");
        // A reloaded exam labels its start button Continue.
        assertEquals("Continue", text(list, "101", R.id.tv_start_exam));
        // A reloaded exam has never been started: both controls open its instructions.
        for (int control : new int[]{R.id.tv_start_exam, R.id.iv_item_downarrow}) {
            view(list, "101", control).performClick();
            assertEquals("InstructionsActivity", started(list));
        }

        // InProgress rows hide the reload button (see the rules in the status test), so the action
        // is sent to the screen directly. The dialog still appears, and confirming keeps both the
        // status and the paper.
        setStatus("101", "InProgress");
        list.onAction(ExamListAdapter.actionReDownload, position(list, "101"));
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        awaitDone();
        assertEquals("InProgress", status("101"));
        assertTrue(file(PAPER).exists());
    }

    @Test
    public void deleteAsksFirstThenRemovesTheFoldersAndReloads() throws Exception {
        ExamsListActivity list = login("R1001", "pass1001");
        download(list, "101");
        // An answer file in the exam's AP folder, so the test can check that deletion removes the
        // answers as well as the paper.
        File answers = file("101_R1001/AP/S1_ans.json");
        answers.getParentFile().mkdirs();
        Files.write(answers.toPath(), "{}".getBytes());
        press(ask(list, "101", R.id.tv_delete_exam, "Are you want to delete exam?"), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(file(PAPER).exists());

        // Confirming deletes both folders and sets the status to the stored "Not Downlaoded"
        // value, leaving only the download button.
        press(ask(list, "101", R.id.tv_delete_exam, "Are you want to delete exam?"), AlertDialog.BUTTON_POSITIVE);
        awaitRowStatus(list, "101", "Not Downlaoded");
        assertFalse(file(PAPER).exists());
        assertFalse(answers.getParentFile().exists());
        assertEquals("download", shown(list, "101"));
    }

    @Test
    public void refreshSpinsAndRetryLoadsAgain() {
        ExamsListActivity list = login("R1001", "pass1001");
        // A path the portal does not serve, so the load fails.
        ApiEndpoints.availableExamsUrl = ApiEndpoints.baseUrl + "home/Missing";
        click(list, R.id.iv_refresh);
        // The refresh icon spins while the load runs and stops once the load's dialog closes.
        assertNotNull(list.refreshIcon.getAnimation());
        awaitDone();
        assertNull(list.refreshIcon.getAnimation());
        assertEquals(ADMIN, list.errorMessageView.getText().toString());

        ApiEndpoints.availableExamsUrl = examsUrl;
        // Retrying with the real URL restored loads both exams again and hides the error layout.
        click(list, R.id.tv_err_retry);
        idleUntil(() -> list.exams.size() == 2);
        assertEquals(View.GONE, list.errorLayout.getVisibility());
    }

    @Test
    public void eachStatusGivesItsButtonsColoursAndDot() {
        ExamsListActivity list = login("R1001", "pass1001");
        download(list, "101");
        int blue = app().getColor(R.color.colorDarkBlue);
        int orange = app().getColor(R.color.colorOrange);
        // Each rule lists a status, the row's visible buttons, the dot drawable, the exam name
        // colour and the label of the start or results button.
        Object[][] rules = {
                {"Downloaded", "start delete reload", R.drawable.ic_dot_gray, blue, "Start Exam"},
                {"InProgress", "start", R.drawable.ic_dot_yellow, blue, "Continue"},
                {"Completed", "results", R.drawable.ic_dot_blue, orange, "Submit Exam"},
                {"Submitted", "results", R.drawable.ic_dot_orange, orange, "View Results"},
                {"Results Anounced", "results delete", R.drawable.ic_dot_green, orange, "View Results"}};
        for (Object[] rule : rules) {
            String status = (String) rule[0];
            setStatus("101", status);
            // Rebinds the rows so they reflect the status just written.
            list.resetExamList(-1);
            assertEquals(status, rule[1], shown(list, "101"));
            assertEquals(status, rule[2], dot(list, "101"));
            assertEquals(status, rule[3], ((TextView) view(list, "101", R.id.tv_exam_name)).getCurrentTextColor());
            // Rows that show start read the start button's label; the others read the results
            // button. For Completed, for example, this reads tv_view_results and expects "Submit
            // Exam".
            String button = rule[1].toString().startsWith("start") ? text(list, "101", R.id.tv_start_exam)
                    : text(list, "101", R.id.tv_view_results);
            assertEquals(status, rule[4], button);
        }
        // A Downloaded status without its paper on disk counts as not downloaded.
        setStatus("102", "Downloaded");
        list.resetExamList(-1);
        // The stored status itself is overwritten, not just the row's display.
        assertEquals("Not Downlaoded", status("102"));
        assertEquals("download", shown(list, "102"));
    }

    @Test
    public void arrowAndStartButtonOpenTheExamByItsStatus() throws Exception {
        ExamsListActivity list = login("R1001", "pass1001");
        download(list, "101");
        String[][] routes = {{"Downloaded", "InstructionsActivity"}, {"InProgress", "QPActivity"},
                {"Completed", "CongratsActivity"}, {"Submitted", "ExamResultsActivity"}};
        for (String[] route : routes) {
            setStatus("101", route[0]);
            // The arrow and the start button must open the same screen for each status.
            for (int control : new int[]{R.id.iv_item_downarrow, R.id.tv_start_exam}) {
                view(list, "101", control).performClick();
                // The status is the assertion message, so a failure names the status that routed
                // wrongly.
                assertEquals(route[0], route[1], started(list));
            }
        }
        // Opening an exam stores its id under harekrishna14.
        assertEquals("101", PrefsManager.getInstance(app()).getString("harekrishna14"));

        // Overwrites the paper with text that cannot be read as one, so opening a Downloaded exam
        // stops with a toast and starts nothing.
        Files.write(file(PAPER).toPath(), "not a paper".getBytes());
        setStatus("101", "Downloaded");
        view(list, "101", R.id.iv_item_downarrow).performClick();
        assertEquals("QP not downloaded properly", lastToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void errorViewShowsTheMessageForEachFailure() throws Exception {
        ExamsListActivity list = login("R1001", "pass1001");
        // A second local server that answers every request with 503 and no body, which yields the
        // maintenance message.
        HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        busy.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        busy.start();
        try {
            ApiEndpoints.availableExamsUrl = "http://127.0.0.1:" + busy.getAddress().getPort() + "/exams";
            assertEquals("Sorry,We will be back shortly. Please try after some time", reloadError(list));
        } finally {
            busy.stop(0);
        }

        // The portal's "Session expired" reply (Code -1) shows as the admin message.
        ApiEndpoints.availableExamsUrl = examsUrl;
        // The exams request sends the harekrishna12 value, and an unknown value gets the
        // session-expired reply.
        PrefsManager.getInstance(app()).putString("harekrishna12", "expired-token");
        assertEquals(ADMIN, reloadError(list));

        // With no active network, the new screen shows the offline message as soon as it is
        // created, and Retry repeats that message as a toast.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ExamsListActivity offline = Robolectric.buildActivity(ExamsListActivity.class).setup().get();
        assertEquals("Please enable your internet connection", offline.errorMessageView.getText().toString());
        click(offline, R.id.tv_err_retry);
        assertEquals("Please enable your internet connection", lastToast());
    }
}
