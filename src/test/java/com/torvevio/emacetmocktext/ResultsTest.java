/*
 * Drives the results screen end to end through Robolectric. Exam 102 is submitted, its results are
 * opened from the Congrats screen, the shown values are checked against the stored upload, and the
 * detailed report is downloaded, viewed, saved and reopened. Failing cases redirect the static
 * ApiEndpoints URLs, sometimes to a local HttpServer that misbehaves, and restoreUrl puts the URLs
 * back and stops that server after each test. Most steps wait with idleUntil because fetches and
 * uploads finish off the test thread. The shared preferences hold the token and the exam status
 * that several asserts read.
 */
package com.torvevio.emacetmocktext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.data.ApiEndpoints;
import app.data.PrefsManager;

import com.sun.net.httpserver.HttpServer;
import com.torvevio.emacetmocktext.main.CongratsActivity;
import com.torvevio.emacetmocktext.main.ExamResultsActivity;
import com.torvevio.emacetmocktext.main.PdfViewActivity;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class ResultsTest extends AppTestBase {

    /**
     * Captured when JUnit creates the test instance, before the test body can redirect the static
     * URL, so restoreUrl has the value to put back; without this a redirected URL would leak into
     * later tests in the same run.
     */
    private final String resultsUrl = ApiEndpoints.examResultsUrl;
    private final String reportUrl = ApiEndpoints.downloadReportUrl;
    /**
     * Set only by the tests that need a faulty endpoint, hence the null check in restoreUrl.
     */
    private HttpServer server;

    @After
    public void restoreUrl() {
        ApiEndpoints.examResultsUrl = resultsUrl;
        ApiEndpoints.downloadReportUrl = reportUrl;
        if (server != null) {
            // A delay of 0 stops the server without waiting for open exchanges to finish.
            server.stop(0);
        }
    }

    private static String text(Activity activity, int id) {
        // Throws if the id is missing or is not a TextView, which fails the test at that step.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static PrefsManager prefs() {
        return PrefsManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static ExamResultsActivity resultsScreen(String examId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ExamResultsActivity.class);
        // setup() runs the lifecycle up to resume, so the screen starts its own results fetch for
        // the given exam id without going through the Congrats screen.
        return Robolectric.buildActivity(ExamResultsActivity.class, intent.putExtra("EXAM_ID", examId)).setup().get();
    }

    /** Submits exam 102 and opens its results from the Congrats screen, once they are shown. */
    private static ExamResultsActivity submittedResults() {
        CongratsActivity congrats = awaitStarted(confirmSubmit(), CongratsActivity.class);
        View button = congrats.findViewById(R.id.tv_view_results);
        // The Congrats screen shows this button only after it has handled the upload (see
        // SubmissionTest), so the click waits for it.
        idleUntil(() -> button.getVisibility() == View.VISIBLE);
        button.performClick();
        ExamResultsActivity results = awaitStarted(congrats, ExamResultsActivity.class);
        View details = results.findViewById(R.id.llout_result_detials);
        // The details layout turns visible only once a results reply is shown (it stays gone on
        // errors), so callers can read the value fields as soon as this returns.
        idleUntil(() -> details.getVisibility() == View.VISIBLE);
        return results;
    }

    /** Downloads the report from the results screen and returns the viewer it opens, loaded. */
    private static PdfViewActivity downloadedReport(ExamResultsActivity results) {
        click(results, R.id.tv_downloadDocument);
        PdfViewActivity viewer = awaitStarted(results, PdfViewActivity.class);
        // PDFView.load posts its read to the view, so this idle runs it and the viewer's listeners
        // have set the title before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    @Test
    public void resultsShowTheTenValuesOfTheSubmittedExam() throws Exception {
        ExamResultsActivity results = submittedResults();
        // The upload written for exam 102 and R1001; its time spent and completion date depend on
        // the run, so the expected values are taken from it.
        File sentFile = new File(RuntimeEnvironment.getApplication().getFilesDir(), "102_R1001/AP/userresponse.json");
        JSONObject sent = new JSONObject(new String(Files.readAllBytes(sentFile.toPath())))
                .getJSONObject("response").getJSONObject("UserResponse");
        long spent = sent.getLong("TotalTimeSpent");
        // The range keeps the minute at 1 and the seconds at two digits: spent 83 gives spent - 60
        // = 23, so the ninth field must read 00:01:23.
        assertTrue(spent >= 75 && spent < 90);
        String[] expected = {"Asha Verma", "R1001", "EAMCET Mock Test 2", sent.getString("TestCompletedDate"),
                "3", "3", "1", "00:20:00", String.format("00:01:%02d", spent - 60), "1"};
        // Same order as expected, so expected[i] is compared with tvValue(i + 1).
        int[] ids = {R.id.tvValue1, R.id.tvValue2, R.id.tvValue3, R.id.tvValue4, R.id.tvValue5,
                R.id.tvValue6, R.id.tvValue7, R.id.tvValue8, R.id.tvValue9, R.id.tvValue10};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(expected[i], text(results, ids[i]));
        }
        // A successful reply keeps the error layout hidden alongside the details.
        assertEquals(View.GONE, results.findViewById(R.id.llout_errorlayout).getVisibility());

        // The report button follows the availability reply: a refused check disables it, a yes enables it.
        View report = results.findViewById(R.id.tv_downloadDocument);
        // Waits for the latest dialog to close so the first availability check has ended before
        // the token changes; a check still running could otherwise enable the button afterwards.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The stored token is kept so it can be put back for the second check.
        String token = prefs().getString("harekrishna12");
        prefs().putString("harekrishna12", "expired-token");
        results.checkResults(false);
        idleUntil(() -> !report.isEnabled());
        // With the real token restored, the next check is accepted and must enable the button
        // again, so both outcomes are seen on one screen.
        prefs().putString("harekrishna12", token);
        results.checkResults(false);
        idleUntil(report::isEnabled);
    }

    @Test
    public void downloadOpensTheReportAndLaterViewsTheStoredFile() {
        ExamResultsActivity results = submittedResults();
        // No report file exists yet, so the button offers a download; once the file is stored the
        // label becomes View Detailed Report, as checked below.
        assertEquals("Download Detailed Report", text(results, R.id.tv_downloadDocument));
        PdfViewActivity viewer = downloadedReport(results);
        // The report is stored under the roll number folder and named after the exam id.
        File report = new File(RuntimeEnvironment.getApplication().getFilesDir(), "root/R1001/102DetailedReport.pdf");
        assertEquals(report.getAbsolutePath(), viewer.getIntent().getStringExtra("FilePath"));
        assertEquals("102", viewer.getIntent().getStringExtra("EXAM_ID"));
        // A finished download changes the status under harekrishna15102 from Submitted to this
        // value; the broken download test checks that it stays Submitted.
        assertEquals("Results Anounced", prefs().getString("harekrishna15102"));
        // The single page count comes from the viewer's load listener, run by the idle in
        // downloadedReport.
        assertEquals("102DetailedReport.pdf (1 / 1)", text(viewer, R.id.tv_title_fv_pdfview));

        // A fresh results screen for the same exam finds the stored file, so it offers to view
        // instead of download.
        ExamResultsActivity again = resultsScreen("102");
        assertEquals("View Detailed Report", text(again, R.id.tv_downloadDocument));
        click(again, R.id.tv_downloadDocument);
        // Viewing a stored file starts the viewer straight from the click, so the started intent
        // can be read without waiting, unlike the download above.
        Intent opened = shadowOf(again).getNextStartedActivity();
        assertEquals(PdfViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(report.getAbsolutePath(), opened.getStringExtra("FilePath"));
    }

    @Test
    public void brokenReportDownloadOpensNothingAndLeavesNoFile() throws Exception {
        ExamResultsActivity results = submittedResults();
        // Port 0 lets the system choose a free port and backlog 0 uses the default; the chosen
        // port is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 sends a chunked body of open-ended length.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[100]);
            exchange.getResponseBody().flush();
            // Throwing after 100 zero bytes aborts the exchange, so the client gets a truncated
            // body with no end instead of a clean failure status.
            throw new IOException("connection dropped");
        });
        server.start();
        ApiEndpoints.downloadReportUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/report";
        click(results, R.id.tv_downloadDocument);
        // Once the latest dialog closes the download attempt has ended, so the checks below see
        // its final state.
        idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(results).getNextStartedActivity());
        // The 100 bytes already received must not remain on disk as a partial report.
        assertFalse(results.reportFile.exists());
        // The status keeps the Submitted value rather than the one a finished download sets.
        assertEquals("Submitted", prefs().getString("harekrishna15102"));
    }

    @Test
    public void saveAddsTheExamToTheSavedListAndReadsSaved() throws Exception {
        PdfViewActivity viewer = downloadedReport(submittedResults());
        // The viewer of an unsaved report offers Save; clicking it changes the label and disables
        // the button.
        assertEquals("Save", text(viewer, R.id.tv_save));
        click(viewer, R.id.tv_save);
        assertEquals("Saved", text(viewer, R.id.tv_save));
        assertFalse(viewer.findViewById(R.id.tv_save).isEnabled());
        File saved = new File(RuntimeEnvironment.getApplication().getFilesDir(), "root/R1001/examlistsaved.json");
        // The saved list is a JSON array of exam objects; after one save it holds only exam 102.
        JSONArray list = new JSONArray(new String(Files.readAllBytes(saved.toPath())));
        assertEquals(1, list.length());
        assertEquals("102", list.getJSONObject(0).getString("ExamId"));

        // A new viewer with the same intent reads the saved state from storage, not from the first
        // viewer, so its button starts as Saved.
        PdfViewActivity reopened = Robolectric.buildActivity(PdfViewActivity.class, viewer.getIntent()).setup().get();
        assertEquals("Saved", text(reopened, R.id.tv_save));
        click(reopened, R.id.iv_home);
        assertTrue(reopened.isFinishing());
    }

    @Test
    public void resultErrorsShowTheirMessageAndRetryFetchesAgain() throws Exception {
        // This test opens the results screen directly, so it logs in first instead of going
        // through the submit path.
        login("R1001", "pass1001");
        // Exam 101 gets a reply that results are not out yet, shown in the error layout instead of
        // the details.
        ExamResultsActivity results = resultsScreen("101");
        idleUntil(() -> "Results will be available shortly".equals(text(results, R.id.tv_err_message)));
        assertEquals(View.VISIBLE, results.findViewById(R.id.llout_errorlayout).getVisibility());
        assertEquals(View.GONE, results.findViewById(R.id.llout_result_detials).getVisibility());

        // A path the server does not serve yields the generic admin message.
        ApiEndpoints.examResultsUrl = ApiEndpoints.baseUrl + "home/NoSuchEndpoint";
        click(results, R.id.tv_err_retry);
        idleUntil(() -> "An error occured. Please contact admin team".equals(text(results, R.id.tv_err_message)));

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Status 503 with length -1 sends no body; the screen maps it to the back-shortly
            // message.
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        server.start();
        ApiEndpoints.examResultsUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/results";
        click(results, R.id.tv_err_retry);
        idleUntil(() -> "Sorry,We will be back shortly. Please try after some time".equals(
                text(results, R.id.tv_err_message)));

        ConnectivityManager manager = results.getSystemService(ConnectivityManager.class);
        NetworkInfo online = manager.getActiveNetworkInfo();
        // A null active network is read as offline: the retry shows a toast and sends no request.
        shadowOf(manager).setActiveNetworkInfo(null);
        click(results, R.id.tv_err_retry);
        // Checked without waiting, since the offline toast is shown within the click itself.
        assertEquals("Please enable your internet connection", lastToast());

        shadowOf(manager).setActiveNetworkInfo(online);
        // Network and URL are put back so the last retry reaches the server and shows the first
        // message again, which shows that retry fetches anew.
        ApiEndpoints.examResultsUrl = resultsUrl;
        click(results, R.id.tv_err_retry);
        idleUntil(() -> "Results will be available shortly".equals(text(results, R.id.tv_err_message)));
    }
}
