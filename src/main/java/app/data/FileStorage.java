/*
 * Reads and writes the app's JSON and report files under the internal files directory, merges a
 * freshly downloaded exam list with the saved one, and extracts zip archives. mergeExamList uses
 * readFile and the static loadedExamIds list, which containsExamId scans, so those methods share
 * state across calls. Errors are logged rather than thrown, except in unzip, which passes
 * IOExceptions to its caller.
 */
package app.data;

import android.content.Context;
import android.text.TextUtils;

import app.storage.StorageActivity;

import app.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileStorage {
    public static String appConfigFileName = "appconfig.json";
    public static String questionAnswerFileName = "questionanswerbasic.json";
    public static String userResponseFileName = "userresponse.json";
    public static String activeTimesFileName = "activetimes.json";
    public static String timeSpentFileName = "timespent.json";
    public static String examListFileName = "examlist.json";
    public static String examListSavedFileName = "examlistsaved.json";
    public static String detailedReportFileName = "DetailedReport.pdf";
    /**
     * Holds the exam ids from the latest merge; it is rebuilt only when a saved list exists to
     * merge with.
     */
    public static ArrayList<String> loadedExamIds = new ArrayList<String>();

    /**
     * Overwrites directory/filename with content; an IOException is logged and swallowed, so
     * callers cannot tell whether the write happened.
     */
    public static void writeFile(Context context, File directory, String filename, String content) {

        try {
            FileWriter writer = new FileWriter(directory.getAbsolutePath() + "/" + filename);
            writer.write(content);
            writer.flush();
            writer.close();
        } catch (IOException e) {

            e.printStackTrace();
            Logger.log("b", e.getMessage());
        }

}

    /**
     * Returns filesDir/root/<name>, creating any missing folders; the mkdirs result is not
     * checked.
     */
    public static File getRootDir(Context context, String name) {
        String path = context.getFilesDir().getAbsolutePath() + "/root/" + name;

        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        }
        return directory;
    }

    /**
     * Returns the whole file as one string, or "" when the file is missing or cannot be read.
     */
    public static String readFile(Context context, File file, String filename) {
        FileInputStream fstream = null;
        String contents = "";
        File inputFile = new File(file, filename);

        try {
            if (inputFile.exists()) {

                fstream = new FileInputStream(inputFile.getAbsolutePath());
                DataInputStream in = new DataInputStream(fstream);
                    BufferedReader br = new BufferedReader(new InputStreamReader(in));
                    String strLine;
                    StringBuilder builder = new StringBuilder();
                // readLine drops line terminators and none are added back, so "a\nb" comes back as
                // "ab".
                while ((strLine = br.readLine()) != null) {
                    builder.append(strLine);
                }
                contents = builder.toString();


            }
        } catch (FileNotFoundException e) {
                Logger.log("b", "File not found: " + e.toString());
        } catch (IOException e) {
                Logger.log("b", "Can not read file: " + e.toString());

        } finally {
            if (fstream != null) {
                try {
                    fstream.close();
                } catch (IOException e) {
                    String err = e.getMessage();
                    Logger.log("b", err);
                } catch (Exception e) {
                    String err = e.getMessage();
                    Logger.log("b", err);
                }
            }
        }
        return contents;
    }


    /**
     * Returns the merged list with every new entry first, then each saved entry whose ExamId the
     * new list lacks; for example, new [A,B] and saved [B,C] give [A,B,C]. If newListString is not
     * a JSON array, it returns null and the file is left as it is.
     */
    public static JSONArray mergeExamList(Context context, File directory, String filename, String newListString) {
        JSONArray examList = null;
        try {
            examList = new JSONArray(newListString);

            String oldListString = readFile(context, directory, filename);

            // With nothing saved, the new list is written here and again below.
            if (TextUtils.isEmpty(oldListString)) {
                writeFile(context, directory, filename, newListString);
            } else {
                JSONArray oldList = new JSONArray(oldListString);
                // Seeding with the new ids makes duplicates resolve in favour of the new list, and
                // adding each kept old id also drops repeats within the saved list.
                loadedExamIds.clear();

                for (int i = 0; i < examList.length(); i++) {
                    String examId = examList.getJSONObject(i).getString("ExamId");
                    loadedExamIds.add(examId);
                }
                for (int i = 0; i < oldList.length(); i++) {
                    JSONObject jsonObject = oldList.getJSONObject(i);
                    String examId = jsonObject.getString("ExamId");
                    if (!containsExamId(examId)) {
                        loadedExamIds.add(examId);
                        examList.put(jsonObject);
                    }
                }
            }
            // This is reached only if both lists parsed; a JSONException from the saved file skips
            // this write and returns the new list alone.
            FileWriter writer = new FileWriter(directory.getAbsolutePath() + "/" + filename);
            writer.write(examList.toString());
            writer.flush();
            writer.close();

        } catch (JSONException e) {
            String err = e.getMessage();
            Logger.log("b", err);
        } catch (IOException e) {
            String err = e.getMessage();
            Logger.log("b", err);
        } catch (Exception e) {
            String err = e.getMessage();
            Logger.log("b", err);
        }
        return examList;
    }

    /**
     * A linear scan with TextUtils.equals, so a null id matches a null entry.
     */
    public static boolean containsExamId(String examId) {
        boolean contains = false;
        for (int i = 0; i < loadedExamIds.size(); i++) {
            if(TextUtils.equals(examId, loadedExamIds.get(i))) {contains = true;}
        }
        return contains;
    }

    /**
     * Extracts every entry of source under droot, creating folders as needed. It throws on an
     * entry that resolves outside droot or a folder that cannot be made, and entries already
     * written stay in place.
     */
    public static void unzip(File source, File droot) throws IOException {

        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(source)));
        try {
            ZipEntry entry;
            String name;
            while ((entry = zin.getNextEntry()) != null) {
                name = entry.getName();
                File destination = new File(droot, name);

                // reject entries that would be written outside the target directory
                String rootPath = droot.getCanonicalPath();
                String destinationPath = destination.getCanonicalPath();
                // Comparing against root plus the separator stops a sibling such as root2 from
                // passing a plain prefix test.
                if (!destinationPath.equals(rootPath) && !destinationPath.startsWith(rootPath + File.separator))
                    throw new IOException("Invalid zip entry: " + name);

                // For a file entry the parent folder is ensured, since a zip need not list
                // directory entries before their files.
                File dir = entry.isDirectory() ? destination : destination.getParentFile();

                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());

                if (entry.isDirectory())
                    continue;

                FileOutputStream fout = new FileOutputStream(destination);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    // ZipInputStream.read returns -1 at the end of the current entry, so this loop
                    // copies just one entry.
                    while ((count = zin.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                    }
                } finally { fout.close(); }
            }
        } finally { zin.close(); }
    }

    /**
     * Returns filesDir/<examId>_<registrationId>/AP, created if missing; for example, exam 12 with
     * registration 7 gives .../12_7/AP.
     */
    public static File getUserDir(Context context, String examId, String registrationId) {
        String path = context.getFilesDir().getAbsolutePath() + "/" + examId +"_"+ registrationId + "/AP";

        File directory = new File(path);
        if(!directory.exists()) {directory.mkdirs();}
        return directory;
    }

    /**
     * Deletes activetimes.json from the exam folder that StorageActivity reports; context must be
     * that activity or the cast throws. It returns false when the file is absent or deletion
     * fails.
     */
    public static boolean deleteActiveTimes(Context context, String examId, String registrationId) {
        StorageActivity storageActivity = (StorageActivity)context;
        String activeTimesDir = storageActivity.getExamDir(examId, registrationId).getAbsolutePath();
        File activeTimesFileObj = new File(activeTimesDir, "activetimes.json");
        if(activeTimesFileObj.exists()) {return activeTimesFileObj.delete();}
        return false;
    }
}
