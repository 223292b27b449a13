/*
 * Loads the result of one exam, whose id comes from the launching intent, and shows it as ten
 * label/value rows or as an error panel. onCreate starts fetchResults, whose ApiTask answer comes
 * back through onResult. A successful result then triggers checkResults, whose answer enables or
 * disables the download button. Both requests put the exam id into resultUrl and checkResultUrl,
 * and onResult tells the replies apart by comparing against those fields. DownloadPdfTask writes
 * the detailed report to a file, tracks progress in a dialog, records a status in preferences on
 * success and opens PdfViewActivity.
 */
package com.torvevio.emacetmocktext.main;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.Logger;

import com.torvevio.emacetmocktext.R;

import app.listeners.OpenResultsListener;
import app.listeners.CloseResultsListener;
import app.listeners.ViewResultsListener;
import app.data.PrefsManager;
import app.data.ViewUtils;
import app.data.ApiEndpoints;
import app.data.FileStorage;
import app.exam.ExamListAdapter;
import app.network.ApiTask;
import app.network.NetworkUtils;
import app.storage.StorageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Replies arrive through ApiTask.ResultCallback.onResult, with the second argument being the URL
 * the task ran on.
 */
public class ExamResultsActivity extends StorageActivity implements ApiTask.ResultCallback {
    public static String TAG = ExamsListActivity.class.getSimpleName();
    /**
     * Replaced by fetchResults with the examId query form before any request, so only that form
     * ever matches in onResult.
     */
    public String resultUrl = ApiEndpoints.examResultsUrl;
    /**
     * Rewritten by checkResults in the same way as resultUrl, before its task runs.
     */
    public String checkResultUrl = ApiEndpoints.examResultsAvailableUrl;
    public String examId;
    public String token;
    public String storageDirName;
    public File storageDir;
    public File reportFile;
    public ImageView homeImage;
    public TextView errorMessageView, retryButton,downloadButton;
    public LinearLayout errorLayout,resultDetailsLayout;
    public TextView labelName, valueName;
    public TextView labelRegistrationId, valueRegistrationId;
    public TextView labelTestName, valueTestName;
    public TextView labelCompletedDate, valueCompletedDate;
    public TextView labelTotalQuestions, valueTotalQuestions;
    public TextView labelTotalMarks, valueTotalMarks;
    public TextView labelObtainedMarks, valueObtainedMarks;
    public TextView labelDuration, valueDuration;
    public TextView labelTimeSpent, valueTimeSpent;
    public TextView labelRank, valueRank;

    /**
     * Holds every field of a result as the raw string from the JSON, including the numeric ones;
     * showResult parses duration and timeSpent itself.
     */
    private class ExamResult {
        String registrationId;
        String completedDate;
        String name;
        String testName;
        String totalQuestions;
        String totalMarks;
        String obtainedMarks;
        String duration;
        String timeSpent;
        String rank;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_results);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            examId = bundle.getString("EXAM_ID");
        }
        // Read from the preference stored under this key; fetchResults and checkResults read it
        // again for each request rather than using this field.
        token = PrefsManager.getInstance(this).getString("harekrishna12");
        storageDirName = PrefsManager.getInstance(this).getString("harekrishna25");
        storageDir = getRootSubdir(storageDirName);
        // The report file name is the exam id followed by FileStorage.detailedReportFileName,
        // inside the subdirectory named by the preference read above.
        reportFile = new File(storageDir, examId + FileStorage.detailedReportFileName);
        homeImage = findViewById(R.id.iv_home);
        errorMessageView = findViewById(R.id.tv_err_message);
        retryButton = findViewById(R.id.tv_err_retry);
        downloadButton = findViewById(R.id.tv_downloadDocument);
        resultDetailsLayout = findViewById(R.id.llout_result_detials);
        errorLayout = findViewById(R.id.llout_errorlayout);

        labelName = findViewById(R.id.tvLabel1);
        labelRegistrationId = findViewById(R.id.tvLabel2);
        labelTestName = findViewById(R.id.tvLabel3);
        labelCompletedDate = findViewById(R.id.tvLabel4);
        labelTotalQuestions = findViewById(R.id.tvLabel5);
        labelTotalMarks= findViewById(R.id.tvLabel6);
        labelObtainedMarks = findViewById(R.id.tvLabel7);
        labelDuration= findViewById(R.id.tvLabel8);
        labelTimeSpent = findViewById(R.id.tvLabel9);
        labelRank= findViewById(R.id.tvLabel10);

        valueName = findViewById(R.id.tvValue1);
        valueRegistrationId = findViewById(R.id.tvValue2);
        valueTestName = findViewById(R.id.tvValue3);
        valueCompletedDate = findViewById(R.id.tvValue4);
        valueTotalQuestions = findViewById(R.id.tvValue5);
        valueTotalMarks= findViewById(R.id.tvValue6);
        valueObtainedMarks = findViewById(R.id.tvValue7);
        valueDuration= findViewById(R.id.tvValue8);
        valueTimeSpent = findViewById(R.id.tvValue9);
        valueRank= findViewById(R.id.tvValue10);

        // Both panels start hidden, so until a reply arrives (or if there is no network) neither
        // results nor an error are shown.
        errorLayout.setVisibility(View.GONE);
        resultDetailsLayout.setVisibility(View.GONE);
        retryButton.setOnClickListener(new OpenResultsListener(this));
        homeImage.setOnClickListener(new CloseResultsListener(this));
        downloadButton.setOnClickListener(new ViewResultsListener(this));
        fetchResults(true);
        // The button label depends only on whether the report file is already on disk, checked
        // once here; the file is not re-checked after a download.
        if(reportFile.exists())
            downloadButton.setText("View Detailed Report");
        else
            downloadButton.setText("Download Detailed Report");
    }

    @Override
    public void onResult(String result, String api) {
        // Responses are routed by comparing api with the full request URL, including the
        // examId query, so fetchResults and checkResults must set these fields before they execute
        // their tasks.
        if (TextUtils.equals(api, checkResultUrl)) {
            try {
                JSONObject jsonObj = new JSONObject(result);
                int code = jsonObj.getInt("Code");
                // Only Code 1 enables the download button; any other code disables it, and a parse
                // failure leaves its state unchanged.
                if (code == 1)
                    downloadButton.setEnabled(true);
                else
                    downloadButton.setEnabled(false);
            }
            catch (Exception e) {
                Logger.log(TAG, e.getMessage());
            }
        } else if (TextUtils.equals(api, resultUrl)) {
            // Any JSON or parse failure here, including a reply that is just a status string such
            // as "404", is passed to handleErrorCode.
            try {
                JSONObject jsonObj = new JSONObject(result);
                int code = jsonObj.getInt("Code");
                String message = "";
                // The availability check runs only after a result has been shown, so the download
                // button keeps its layout state until then.
                if (code == 1) {
                    ExamResult examResult = new ExamResult();
                    JSONObject respObj = jsonObj.getJSONObject("Response");
                    examResult.registrationId = respObj.getString("RegistrationId");
                    examResult.completedDate = respObj.getString("TestCompletedDate");
                    examResult.name = respObj.getString("Name");
                    examResult.testName = respObj.getString("TestName");
                    examResult.totalQuestions = respObj.getString("TotalQuestions");
                    examResult.totalMarks = respObj.getString("TotalTestMarks");
                    examResult.obtainedMarks = respObj.getString("TotalObtainedMarks");
                    examResult.duration = respObj.getString("TotalDuration");
                    examResult.timeSpent = respObj.getString("TotalTimeSpent");
                    examResult.rank = respObj.getString("Rank");
                    showResult(examResult);
                    checkResults(true);
                }
                else if (code == 0) {
                    message = jsonObj.getString("Message");
                    showError("Results will be available shortly", 0);
                }
                else if (code == -1) {
                    message = jsonObj.getString("Message");
                    showError("Results will be available shortly", -1);
                }
                else
                    showError("An error occured. Please contact admin team", 120);

            }
            catch (JSONException e) {
                Logger.log(TAG, e.getMessage());
                handleErrorCode(result);
            }
            catch (Exception e) {
                Logger.log(TAG, e.getMessage());
                handleErrorCode(result);
            }
        }
        // Every reply is logged, including one whose api matches neither URL and is otherwise
        // ignored.
        Logger.log(TAG, "Result:" + result);
    }

    /**
     * Shows the details panel and hides the error panel before filling the rows. If a parse below
     * throws, the exception reaches the catch in onResult, and handleErrorCode replaces this panel
     * with the error panel.
     */
    private void showResult(ExamResult examResult) {
        errorLayout.setVisibility(View.GONE);
        resultDetailsLayout.setVisibility(View.VISIBLE);

        labelName.setText("Name");
        valueName.setText(examResult.name);

        labelRegistrationId.setText("Registration Id");
        valueRegistrationId.setText(examResult.registrationId);

        labelTestName.setText("Test Name");
        valueTestName.setText(examResult.testName);

        labelCompletedDate.setText("TestCompletedDate");
        valueCompletedDate.setText(examResult.completedDate);

        labelTotalQuestions.setText("TotalQuestions");
        valueTotalQuestions.setText(examResult.totalQuestions);

        labelTotalMarks.setText("TotalTestMarks");
        valueTotalMarks.setText(examResult.totalMarks);

        labelObtainedMarks.setText("TotalObtainedMarks");
        valueObtainedMarks.setText(examResult.obtainedMarks);

        labelDuration.setText("TotalDuration");
        // TotalDuration is multiplied by 60 before formatting, so it is read as minutes: "180"
        // becomes 10800 seconds and prints as "03:00:00".
        long duration = Long.parseLong(examResult.duration) * 60;
        valueDuration.setText(formatDuration(duration));

        // TotalTimeSpent is formatted as seconds with no scaling: "3725" prints as "01:02:05".
        long timeSpent = Long.parseLong(examResult.timeSpent);
        labelTimeSpent.setText("TotalTimeSpent");
        valueTimeSpent.setText(formatDuration(timeSpent));

        labelRank.setText("Rank");
        // A rank for which Logger.isEmpty returns true is shown as an empty value.
        valueRank.setText(Logger.isEmpty(examResult.rank) ? "" : examResult.rank);
    }

    /**
     * Treats the seconds as an offset from the epoch and formats it in GMT, so no local zone shift
     * is added. HH is hour of day, so 24 hours or more wrap: 90000 seconds prints as "01:00:00".
     */
    private String formatDuration(long duration) {
        Date date = new Date(duration * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String stringtime = formatter.format(date);
        return stringtime;
    }

    /**
     * Always swaps to the error panel. Only codes 0 and -1 use the given text; every other code
     * picks a fixed message, with 404, 120 and unknown codes sharing one.
     */
    private void showError(String errormessage, int errorcode) {
        errorLayout.setVisibility(View.VISIBLE);
        resultDetailsLayout.setVisibility(View.GONE);
        switch (errorcode) {
            case 0:
            case -1:
                errorMessageView.setText(errormessage);
                break;
            case 503:
                errorMessageView.setText("Sorry,We will be back shortly. Please try after some time");
                break;
            case 404:
                errorMessageView.setText("An error occured. Please contact admin team");
                break;
            case 120:
                errorMessageView.setText("An error occured. Please contact admin team");
                break;
            case 101:
                errorMessageView.setText("Please enable your internet connection");
                break;
            default:
                errorMessageView.setText("An error occured. Please contact admin team");
                break;
        }
    }

    private void fetchResults(boolean showProgress) {
        try {
            String token = PrefsManager.getInstance(this).getString("harekrishna12");
            // This URL must be built before the task starts, since onResult routes the reply by
            // matching it against this field.
            resultUrl = ApiEndpoints.examResultsUrl + "?examId=" + examId;

            // Offline, only a toast appears; neither panel is changed, so on the first call both
            // stay hidden.
            if (Logger.isNetworkAvailable(this)) {
                JSONObject jsonObj = new JSONObject();
                // Posts an empty JSON body with the token; the reply returns to onResult because
                // this activity is passed as the callback.
                new ApiTask(this, jsonObj, this, showProgress, "Loading...", ApiTask.MODE_POST, token).execute(new String[]{resultUrl});
            } else {
                ViewUtils.showShortToast(this, "Please enable your internet connection");
            }
        } catch (Exception e) {
            Logger.error(TAG, "48:" + e.getMessage());
        }
    }

    /**
     * Public and called from onResult after a result with Code 1 is shown; its reply enables or
     * disables the download button.
     */
    public void checkResults(boolean showProgress) {
        try {
            String token = PrefsManager.getInstance(this).getString("harekrishna12");
            // Must be set before the task runs so onResult recognises the reply by this URL.
            checkResultUrl = ApiEndpoints.examResultsAvailableUrl + "?examId=" + examId;

            if (Logger.isNetworkAvailable(this)) {
                JSONObject jsonObj = new JSONObject();
                new ApiTask(this, jsonObj, this, showProgress, "Checking Results...", ApiTask.MODE_POST, token).execute(new String[]{checkResultUrl});
            } else {
                ViewUtils.showShortToast(this, "Please enable your internet connection");
            }
        } catch (Exception e) {
            Logger.error(TAG, "48:" + e.getMessage());
        }
    }

    /**
     * Runs one download per instance. The URL, target path and token come from the constructor,
     * and the execute arguments are ignored.
     */
    public class DownloadPdfTask extends AsyncTask<String, Integer, String> {
        /**
         * The dialog is created when the task is constructed, tied to the enclosing activity, and
         * reused by every progress update.
         */
        private ProgressDialog progressDialog = new ProgressDialog(ExamResultsActivity.this);
        private String downloadUrl, filePath, token;

        public DownloadPdfTask(String downloadUrl, String filePath, String token) {
            this.downloadUrl = downloadUrl;
            this.filePath = filePath;
            this.token = token;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Downloading...");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... strings) {
            NetworkUtils.downloadFile(downloadUrl, filePath, token);
            HttpURLConnection httpConnection = null;
            String resultStatus = null;
            FileOutputStream fileOutputStream = null;
            InputStream clsInputStream = null;
            try {
                URL clsUrl = new URL(downloadUrl);
                httpConnection = (HttpURLConnection) clsUrl.openConnection();
                // The token header is added only when a token is present; an empty or null token
                // sends the request without it.
                if (!TextUtils.isEmpty(token))
                    httpConnection.setRequestProperty("token", token);
                httpConnection.connect();

                // A non-200 status is returned as its numeric text, which onPostExecute takes as a
                // failed download.
                if (httpConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    resultStatus = "" + httpConnection.getResponseCode();
                    return resultStatus;
                }
                Logger.log("downloadPdfFile", "Server ResponseCode=" + httpConnection.getResponseCode() + " ResponseMessage=" + httpConnection.getResponseMessage());
                // getContentLength returns -1 when the server gives no length, which is why
                // progress is published only for a positive total.
                int totalFileSize = httpConnection.getContentLength();
                clsInputStream = httpConnection.getInputStream();
                Log.d("downloadZipFile", "destinationFilePath=" + filePath);
                // createNewFile does nothing if the file exists; the FileOutputStream that follows
                // truncates it, so an old report is overwritten.
                new File(filePath).createNewFile();
                fileOutputStream = new FileOutputStream(filePath);
                byte[] btBuffer = new byte[4096];
                long ln = 0;
                int intCurrentFilePercentage = 0;
                int iReadByesCount = -1;
                while ((iReadByesCount = clsInputStream.read(btBuffer)) != -1) {
                    fileOutputStream.write(btBuffer, 0, iReadByesCount);
                    ln = ln + iReadByesCount;
                    if (totalFileSize > 0)    // only if total length is known
                    {
                        // The byte count is a long, so ln * 100 does not overflow for large files:
                        // 2048 bytes of 8192 gives 25.
                        intCurrentFilePercentage = (int) ((ln * 100) / totalFileSize);
                        publishProgress(intCurrentFilePercentage);
                    }
                }

                resultStatus = "success";
            } catch (Exception ex) {
                ex.printStackTrace();

                Logger.log(TAG, ex.getMessage());
                // Any failure while connecting, reading or writing ends as "exception", which
                // onPostExecute treats like a failed status.
                resultStatus = "exception";
            } finally {
                // The streams are closed in their own try so that a failing close is only logged
                // and disconnect still runs afterwards.
                try {
                    if (fileOutputStream != null)
                        fileOutputStream.close();
                    if (clsInputStream != null)
                        clsInputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                    Logger.log(TAG, ex.getMessage());
                }

                if (httpConnection != null)
                    httpConnection.disconnect();
            }
            return resultStatus;
        }

        @Override
        protected void onProgressUpdate(Integer... progressArray) {
            // Each update rewrites the dialog text with the latest percentage, e.g. "25 %
            // Downloading...".
            progressDialog.setMessage(progressArray[0] + " % Downloading...");
            progressDialog.show();
            super.onProgressUpdate();
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            File reportFile = new File(filePath);
            // Only a download that ran to its end counts; a partly written file from a broken one
            // is deleted, so no later visit takes it for the stored report.
            if (TextUtils.equals(result, "success") && reportFile.exists()) {
                // The preference key is the fixed prefix plus the exam id, so each exam keeps its
                // own status.
                PrefsManager.getInstance(ExamResultsActivity.this).putString("harekrishna15" + examId, ExamListAdapter.statusResultsAnnounced);
                openPdfViewer(ExamResultsActivity.this, filePath);
            } else {
                progressDialog.dismiss();
                reportFile.delete();
                ViewUtils.showShortToast(ExamResultsActivity.this, "Not Downloaded");
            }

        }
    }

    /**
     * Passes the file path and the activity's exam id as extras to PdfViewActivity.
     */
    public static void openPdfViewer(ExamResultsActivity activity, String filePath) {
        Intent intent = new Intent(activity, PdfViewActivity.class);
        intent.putExtra("FilePath", filePath);
        intent.putExtra("EXAM_ID",activity.examId);
        activity.startActivity(intent);
    }

    /**
     * Static entry point that lets code outside this class reach the private fetchResults for a
     * given activity.
     */
    public static void fetchResultsFor(ExamResultsActivity activity,boolean showProgress) {
        activity.fetchResults(showProgress);
    }

    /**
     * Maps a reply that is exactly "404", "503" or "101" to that code; anything else, including
     * malformed JSON, becomes 120. Those three codes pass the raw reply as the message, but
     * showError ignores it for them and prints its own fixed text.
     */
    private void handleErrorCode(String result) {
        int errorcode;
        if (TextUtils.equals(result, "404"))
            errorcode = 404;
        else {
            if (TextUtils.equals(result, "503"))
                errorcode = 503;
            else {
                if (TextUtils.equals(result, "101"))
                    errorcode = 101;
                else {
                    errorcode = 120;
                    showError("An error occured. Please contact admin team", errorcode);
                    return;
                }
            }
        }
        showError(result, errorcode);
    }
}
