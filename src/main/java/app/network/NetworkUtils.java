/*
 * Blocking HTTP helpers for sending JSON and saving downloads. post sends a JSON body and returns
 * the response text, downloadFile streams a response into a file and reports the outcome as a
 * short string, and readStream turns a stream into text. Both network methods send an optional
 * token in a header named "token", and both return a non-200 status as its decimal string without
 * reading the body. Because each call waits for the full response, callers must run them off the
 * main thread, as ApiTask does.
 */
package app.network;

import android.text.TextUtils;
import android.util.Log;

import app.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class NetworkUtils {

    /**
     * Appends a newline after each line, so non-empty text always ends with one, and closes the
     * stream even after a read error.
     */
    public static String readStream(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Returns "success" once the whole body is copied, the status code as text for a non-200 reply
     * such as "404", or "exception" if anything throws; in that last case any bytes already
     * written stay in the file.
     */
    public static String downloadFile(String strUrl, String destinationFilePath, String token) {
        InputStream in = null;
        OutputStream out = null;
        HttpURLConnection connection = null;
        String data = null;

        try {
            URL url = new URL(strUrl);
            connection = (HttpURLConnection) url.openConnection();
            if (!TextUtils.isEmpty(token)) {
                connection.setRequestProperty("token", token);
            }
            connection.connect();
            // expect HTTP 200 OK, so we don't mistakenly save error report instead of the file
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "" + connection.getResponseCode();
            }
            Logger.log("downloadZipFile", "Server ResponseCode=" + connection.getResponseCode() + " ResponseMessage=" +
                    connection.getResponseMessage());

            // download the file
            in = connection.getInputStream();

            Log.d("downloadZipFile", "destinationFilePath=" + destinationFilePath);
            File destinationFile = new File(destinationFilePath);
            // createNewFile does nothing if the file exists, and the FileOutputStream then
            // truncates it, so an older file at this path is overwritten.
            destinationFile.createNewFile();
            out = new FileOutputStream(destinationFilePath);

            // Copies in 4096-byte chunks; count is the number of bytes read in each call, and -1
            // marks the end of the stream.
            byte buffer[] = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            data = "success";
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("c", e.getMessage());
            data = "exception";
        } finally {
            try {
                if (out != null)
                    out.close();
                if (in != null)
                    in.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
                Logger.log("c", ioe.getMessage());
            }
            if (connection != null)
                connection.disconnect();
        }
        return data;
    }

    /**
     * Returns the response text for status 200, the status code as text otherwise, or "" if an
     * exception occurs before the body is read.
     */
    public static String post(String strUrl, JSONObject data, String token) {
        URL url;
        HttpURLConnection urlConnection = null;
        String results = "";
        try {
            url = new URL(strUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Both timeouts are 200000 ms, that is 200 seconds.
            urlConnection.setConnectTimeout(200000);
            urlConnection.setReadTimeout(200000);
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "application/json");

            if (!TextUtils.isEmpty(token)) {
                urlConnection.setRequestProperty("token", token);
            }
            urlConnection.setDoInput(true);
            // Output must be enabled before connect so the JSON body can be written into the
            // request.
            urlConnection.setDoOutput(true);
            urlConnection.connect();

            if (data != null || data.toString().equals("{}")) {
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(data.toString());
                writer.flush();
                writer.close();
                os.close();
            }
            // getResponseCode waits for the server's reply; as in HttpHelper.get, only 200 leads
            // on to reading the body.
            int responseCode = urlConnection.getResponseCode();
            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                    break;
                case HttpURLConnection.HTTP_NOT_FOUND:
                    return String.valueOf(responseCode);
                case HttpURLConnection.HTTP_UNAVAILABLE:
                    return String.valueOf(responseCode);
                default:
                    return String.valueOf(responseCode);
            }

            InputStream in = new BufferedInputStream(urlConnection.getInputStream());
            results = readStream(in);
            Logger.log("c", "try:" + urlConnection.getResponseCode() + ":" + results);
        } catch (Exception e) {
            Logger.error("c", "Exception" + e.getMessage());
        } finally {
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return results;
    }

}
