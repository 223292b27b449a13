/*
 * Base activity with helpers for hiding the soft keyboard and for locating per-exam folders in the
 * app's internal files directory. Each folder getter builds a path under getFilesDir(), creates
 * the folder with mkdirs when it is absent and returns it. Callers therefore get an existing
 * folder unless creation fails. Exam data sits under a folder named examId_registrationId, with QP
 * and AP subfolders.
 */
package app.storage;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import app.util.Logger;

import java.io.File;

public class StorageActivity extends AppCompatActivity {
    public static String TAG = StorageActivity.class.getSimpleName();

    /**
     * Any failure, such as getCurrentFocus returning null when no view has focus, is printed and
     * logged instead of thrown.
     */
    public void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, e.getMessage());
        }
    }

    public File getRootDir() {

        String path = getFilesDir().getAbsolutePath() + "/root";
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        return fileDir;
    }

    /**
     * subdir is appended as given, so a value containing slashes creates nested folders under
     * root.
     */
    public File getRootSubdir(String subdir) {

        String path = getFilesDir().getAbsolutePath() + "/root/" + subdir;
        File fileDir = new File(path);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }

        return fileDir;
    }


    /**
     * For examId E1 and registrationId R9 this is files/E1_R9; getQpParentDir, getQpDir and
     * getApDir add /QP, /QP/E1 and /AP to that path.
     */
    public File getExamDir(String examId, String registrationId) {

        String path = getFilesDir().getAbsolutePath() + "/" + (examId + "_" + registrationId);
        File extDir = new File(path);
        if (!extDir.exists()) {
            extDir.mkdirs();
        }

        return extDir;
    }

    public File getQpParentDir(String examId, String registrationId) {

        String path = getFilesDir().getAbsolutePath() + "/" + (examId + "_" + registrationId) + "/QP";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public File getQpDir(String examId, String registrationId) {

        String path = getFilesDir().getAbsolutePath() + "/" + (examId + "_" + registrationId) + "/QP/" + examId;
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    public File getApDir(String examId, String registrationId) {

        String path = getFilesDir().getAbsolutePath() + "/" + (examId + "_" + registrationId) + "/AP";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * Calling this creates the QP folder through getQpDir if it is missing, even when the result
     * is false.
     */
    public boolean fileExists(String examId, String fileName, String registrationId) {

        String path = getQpDir(examId, registrationId).getAbsolutePath() + "/" + fileName;
        File file = new File(path);

        return (file.exists() ? true : false);
    }

    /**
     * Deletes children first, recursing into folders, and the entry itself last, because a
     * non-empty folder cannot be deleted. Failed deletes are ignored, and exceptions are only
     * printed and logged.
     */
    public final void deleteRecursively(File fileOrDirectory) {

        try {
            if (fileOrDirectory.exists()) {
                File[] filesList = fileOrDirectory.listFiles();
                // listFiles returns null for a plain file or an I/O error; then only the entry
                // itself is deleted.
                if (filesList == null) {
                    filesList = new File[0];
                }
                for (int i = 0; i < filesList.length; i++) {
                    if (filesList[i].isDirectory()) {
                        deleteRecursively(filesList[i]);
                    } else {
                        filesList[i].delete();
                    }
                }

                fileOrDirectory.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "155:" + e.getMessage());
        }
    }
}
