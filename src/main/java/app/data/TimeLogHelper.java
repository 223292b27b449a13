/*
 * Keeps a per-exam JSON log of active time spans on disk, and derives elapsed exam times from
 * values stored in preferences. appendLog reads the active-times file in the exam's directory,
 * opens a span on a start state or closes the latest span on an end state, and writes the whole
 * array back. now() supplies both the millis and the display text for each entry. formatElapsed
 * and finishTiming turn a stored start time into an hours:minutes:seconds string paired with the
 * raw millis.
 */
package app.data;

import android.content.Context;
import android.text.TextUtils;

import app.util.Logger;

import app.storage.StorageActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeLogHelper {

    /**
     * Pairs display text with the millis it was built from, so callers can show one and compute
     * with the other.
     */
    public static class TimeStamp {
        public String text;
        public long millis;

        public TimeStamp(String text, long millis) {
            this.text = text;
            this.millis = millis;
        }
    }

    /**
     * These match the literal 1 and 3 that appendLog compares against.
     */
    public static int STATE_START = 1;
    public static int STATE_END = 3;

    /**
     * The context must be a StorageActivity or the cast throws; that failure, like any JSON or
     * storage failure, is logged, and the method returns the same empty string it returns on
     * success.
     */
    public static String appendLog(Context context, String examId, int state, String registrationId) {
        try {
            File examDirectory = ((StorageActivity)context).getExamDir(
                    examId,
                    registrationId
                );

            JSONArray root;
            String fileTextData = FileStorage.readFile(context, examDirectory, FileStorage.activeTimesFileName);
            // A missing or empty file starts a fresh log.
            if (TextUtils.isEmpty(fileTextData)) {
                root = new JSONArray();
            }
            else {
                root = new JSONArray(fileTextData);
            }

            JSONArray times = new JSONArray();
            JSONObject timeStart;
            JSONObject timeEnd;
            long millis;
            // A start appends a new span holding only its start object; the id is the start's
            // millis, and the end entry later copies it.
            if (state == 1) {
                millis = now().millis;
                timeStart = new JSONObject();
                timeStart.put("id", millis);
                timeStart.put("type", state);
                timeStart.put("time_stamp", millis);
                timeStart.put("date", now().text);
                timeStart.put("duration", 0);
                times.put(0, timeStart);
                root.put(times);
            }
            else if (state == 3) {
                // An end closes the last span by putting the end object at index 1, replacing any
                // earlier end. With an empty log the index is -1, getJSONArray throws, and nothing
                // is written. Example: a start at 1,000,000 and an end at 1,090,000 give a
                // duration of 90,000.
                times = root.getJSONArray(root.length() - 1);

                long endTime = now().millis;

                timeStart = times.getJSONObject(0);
                long id = timeStart.getLong("id");
                long timeStartMillis = times.getJSONObject(0).getLong("time_stamp");

                timeEnd = new JSONObject();
                timeEnd.put("id", id);
                timeEnd.put("type", state);
                timeEnd.put("time_stamp", now().millis);
                timeEnd.put("date", now().text);
                timeEnd.put("duration", endTime - timeStartMillis);
                times.put(1, timeEnd);
                root.put(root.length() - 1, times);
            }

            // Any other state value leaves the log unchanged, but the file is still rewritten.
            FileStorage.writeFile(context, examDirectory, FileStorage.activeTimesFileName, root.toString());

            return "";
        }
        catch (JSONException e) {
            Logger.error("h", "102:" + e.getMessage());
            return "";
        }
        catch (Exception e) {
            Logger.error("h", "104:" + e.getMessage());
            return "";
        }
    }

    public static long getExamStartTime(Context context) {
        PrefsManager settings = PrefsManager.getInstance(context);
        long startMilis = settings.getLong("exam_start_time");

        return startMilis;
    }

    public static TimeStamp now() {
        Date date = new Date();
        // "HH" is the 24-hour clock, so morning and evening times read apart.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        String text = sdf.format(date);
        System.out.println(text);
        // The text and the millis come from one Date, so both describe the same instant.
        long millis = date.getTime();

        return new TimeStamp(text, millis);
    }

    /**
     * Elapsed time is now minus the start time stored under the prefixed exam-title key, minus
     * timeIntervalMillis. Example: start 0, now 5,400,000 and an interval of 600,000 leave
     * 4,800,000, shown as "(01:20:00)".
     */
    public static TimeStamp formatElapsed(Context context, long timeIntervalMillis, String examTitle) {
        Date date = new Date();

        PrefsManager settings = PrefsManager.getInstance(context);
        long startTime = settings.getLong("harekrishna26" + examTitle);
        long totalTime = date.getTime() - startTime - timeIntervalMillis;

        // Minutes and seconds subtract the whole hours and minutes already counted, so each stays
        // below 60; hours are not capped.
        String hms = String.format("(%02d:%02d:%02d)",
                TimeUnit.MILLISECONDS.toHours(totalTime),
                TimeUnit.MILLISECONDS.toMinutes(totalTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(totalTime)),
                TimeUnit.MILLISECONDS.toSeconds(totalTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalTime)));

        return new TimeStamp(hms, totalTime);
    }

    /**
     * Same computation as formatElapsed, but no interval is subtracted and the text has no
     * parentheses.
     */
    public static TimeStamp finishTiming(Context context, String examTitle) {
        Date date = new Date();

        PrefsManager settings = PrefsManager.getInstance(context);
        long startTime = settings.getLong("harekrishna26" + examTitle);
        settings.getString("harekrishna17" + examTitle);

        long totalTime = date.getTime() - startTime;

        String hms = String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(totalTime),
                TimeUnit.MILLISECONDS.toMinutes(totalTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(totalTime)),
                TimeUnit.MILLISECONDS.toSeconds(totalTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalTime)));

        return new TimeStamp(hms, totalTime);
    }
}
