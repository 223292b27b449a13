/*
 * Dialog handler that removes the downloaded exam at the given list position. It deletes the
 * exam's QP and AP folders for the logged-in user and lowers the download count when the QP folder
 * existed. It then marks the exam as not downloaded in PrefsManager, reloads the list and closes
 * the dialog.
 */
package app.listeners;

import android.content.DialogInterface;

import app.data.PrefsManager;
import app.data.ViewUtils;
import app.exam.ExamListAdapter;

import app.util.Logger;

import com.torvevio.emacetmocktext.main.ExamsListActivity;

import java.io.File;

public class DeleteExamListener implements DialogInterface.OnClickListener {
    public final int position;
    public final ExamsListActivity activity;

    public DeleteExamListener(ExamsListActivity act, int position) {
        this.activity = act;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.currentAction = ExamListAdapter.actionDelete;
        String examId = this.activity.exams.get(position).examId;
        try {
            String path = activity.getQpParentDir(examId, activity.username).getAbsolutePath();
            File qpDir = new File(path);
            boolean deleted = true;
            // deleted records only whether the folder existed before deleteRecursively ran; a
            // failed delete inside it still counts, so the count still drops by one.
            if (qpDir.exists()) {
                activity.deleteRecursively(qpDir);
            } else {
                deleted = false;
            }
            if (deleted) {
                activity.updateDownloadCount(-1);
            } else {
                ViewUtils.showShortToast(activity, "Not deleted");
            }
            String apPath = activity.getApDir(examId, activity.username).getAbsolutePath();
            File apDir = new File(apPath);
            if (apDir.exists()) {
                activity.deleteRecursively(apDir);
            }
        } catch (Exception e) {
            Logger.log(activity.logTag, e.getMessage());
        }
        PrefsManager.getInstance(this.activity).putString("harekrishna15" + this.activity.exams.get(this.position).examId, ExamListAdapter.statusNotDownloaded);
        this.activity.fetchExams(this.activity, true);
        dialog.dismiss();
    }
}
