/*
 * Shows the exam report PDF. If the report file already exists it opens the viewer directly.
 * Otherwise, with a connection, it downloads the report for the exam id using the activity's
 * token, and without one it shows a toast.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import app.data.ApiEndpoints;

import app.util.Logger;

import com.torvevio.emacetmocktext.main.ExamResultsActivity;

public class ViewResultsListener implements View.OnClickListener {
    public final ExamResultsActivity activity;

    public ViewResultsListener(ExamResultsActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.reportFile.exists()) {
            ExamResultsActivity.openPdfViewer(this.activity, this.activity.reportFile.getAbsolutePath());
        } else if (Logger.isNetworkAvailable(this.activity)) {
            // DownloadPdfTask is an inner class of ExamResultsActivity, so it is created through
            // the activity instance.
            this.activity.new DownloadPdfTask(ApiEndpoints.downloadReportUrl + "?examId=" + this.activity.examId, this.activity.reportFile.getAbsolutePath(), this.activity.token).execute(new String[0]);
        } else {
            Toast.makeText(this.activity, "Please enable your internet connection", Toast.LENGTH_SHORT).show();
        }
    }

}
