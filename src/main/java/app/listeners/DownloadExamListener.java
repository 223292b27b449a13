/*
 * Dialog confirm handler that downloads the exam at the given list position again. It reads the
 * stored token from PrefsManager and calls ExamsListActivity.downloadExam with that exam's id and
 * the re-download action.
 */
package app.listeners;

import android.content.DialogInterface;

import app.data.PrefsManager;
import app.exam.ExamListAdapter;

import com.torvevio.emacetmocktext.main.ExamsListActivity;

public class DownloadExamListener implements DialogInterface.OnClickListener {
    public final int position;
    public final ExamsListActivity activity;

    public DownloadExamListener(ExamsListActivity act, int position) {
        this.activity = act;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String token = PrefsManager.getInstance(this.activity).getString("harekrishna12");
        activity.downloadExam(this.position, activity.exams.get(this.position).examId, token, ExamListAdapter.actionReDownload);
    }

}
