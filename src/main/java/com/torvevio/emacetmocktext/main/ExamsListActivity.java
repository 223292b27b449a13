/*
 * Shows the signed-in user's exams in a list, keeps each exam's stored status in step with the
 * files on disk, and routes row actions to downloads or to other screens. onCreate wires the views
 * and adapter, then calls fetchExams, whose ApiTask answer arrives in onResult; onResult merges
 * the server list with a locally stored list, fills `exams`, and calls resetExamList to push a
 * fresh list to the adapter. onAction handles adapter actions: confirmation dialogs for delete and
 * reload, DownloadZipTask for downloads, and the instructions, question paper, congrats or results
 * screen chosen by the status stored under "harekrishna15" plus the exam id. DownloadZipTask
 * downloads a zip into the exam's folder, extracts it, updates that status and resets the list.
 * Every screen is started with request code 101, and any return resets the list.
 */
package com.torvevio.emacetmocktext.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AlertDialog;
import app.util.Logger;

import app.data.ApiEndpoints;
import app.data.FileStorage;
import app.data.JsonParser;
import app.data.PrefsManager;
import app.data.ViewUtils;
import app.exam.ExamListAdapter;
import app.listeners.DeleteExamListener;
import app.listeners.DismissExamsDialogListener;
import app.listeners.DismissExamsListener;
import app.listeners.DownloadExamListener;
import app.listeners.LogoutClickListener;
import app.listeners.RefreshAnimationListener;
import app.listeners.RefreshExamsListener;
import app.model.UserDetails;
import app.network.ApiTask;
import app.storage.StorageActivity;

import com.torvevio.emacetmocktext.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts both as the adapter's row-action listener (onAction) and as the ApiTask result callback
 * (onResult).
 */
public class ExamsListActivity extends StorageActivity implements ExamListAdapter.OnExamActionListener,ApiTask.ResultCallback {

    public TextView usernameView,logoutView,errorMessageView,retryView;
    public String logTag=ExamsListActivity.class.getSimpleName();
    /**
     * Backing list filled by onResult; every position handed to onAction or DownloadZipTask is an
     * index into this list.
     */
    public ArrayList<UserDetails>exams=new ArrayList<>();
    public RecyclerView examsRecyclerView;
    public ExamListAdapter examsAdapter;
    public LinearLayout errorLayout;
    public String username;
    public ImageView refreshIcon;
    public int pendingIndex;
    public int currentAction;
    public int downloadCount;

    /**
     * A negative change lowers the count.
     */
    public void updateDownloadCount(int change) {
        downloadCount += change;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Whatever screen returned, -1 matches no row, so all rows collapse and each status is
        // read again from preferences and files.
        resetExamList(-1);
    }

    @Override
    public String onAction(int action, int position) {
        if(action==ExamListAdapter.actionDelete){
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.ic_launcher);
                // The dialog cannot be dismissed by tapping outside, so the user must choose
                // Confirm or Cancel.
                builder.setCancelable(false);
                builder.setMessage("Are you want to delete exam?");
                // The listener receives the row position so the confirmed delete acts on that
                // exam.
                DeleteExamListener deleteExamListener=new DeleteExamListener( ExamsListActivity.this,position);
                builder.setPositiveButton("Confirm", deleteExamListener);
                DismissExamsListener dismissExamsListener=new DismissExamsListener( ExamsListActivity.this);
                builder.setNegativeButton("Cancel", dismissExamsListener);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Logger.error(logTag,"443:" + e.getMessage());
            }
        }
        else if(action==ExamListAdapter.actionReDownload){
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setIcon(R.mipmap.ic_launcher);
                builder.setCancelable(false);
                builder.setMessage("Are you want to reload exam?");
                // On Confirm the listener triggers the reload of the exam at this position; the
                // negative button uses DismissExamsDialogListener, not the DismissExamsListener of
                // the delete dialog.
                DownloadExamListener downloadExamListener=new DownloadExamListener( ExamsListActivity.this,position);
                builder.setPositiveButton("Confirm", downloadExamListener);
                DismissExamsDialogListener dismissExamsListener=new DismissExamsDialogListener( ExamsListActivity.this);
                builder.setNegativeButton("Cancel", dismissExamsListener);
                AlertDialog dialog = builder.create();
                dialog.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Logger.error(logTag,"443:" + e.getMessage());
            }
        }
        else if(action==ExamListAdapter.actionDownload){
            String examId=exams.get(position).examId;
            // The value stored under "harekrishna12" is sent as the download token, the same value
            // fetchExams posts.
            String token=PrefsManager.getInstance( ExamsListActivity.this).getString("harekrishna12");
            // Passing actionDownload makes DownloadZipTask.onPostExecute store the downloaded
            // status on success.
            downloadExam(position, examId,token,ExamListAdapter.actionDownload);
        }
        else if(action==ExamListAdapter.actionViewResults){
            String examId=exams.get(position).examId;
            Intent i=new Intent( ExamsListActivity.this, CongratsActivity.class);
            i.putExtra("EXAM_ID",examId);
            // The request code is not checked in onActivityResult; only the return matters.
            startActivityForResult(i, 101);
        }
        else if(action==ExamListAdapter.actionUnused)
        {
            // Toggles this row: resetExamList expands it unless it is already expanded, and
            // collapses every other row.
            resetExamList(position);
        }
        else if(action==ExamListAdapter.actionStartExam)
        {
            String examId=exams.get(position).examId;
            String status=PrefsManager.getInstance( ExamsListActivity.this).getString("harekrishna15" + examId);
            Intent i=null;
            // Completed and submitted exams open their screens here; any other status opens the
            // exam as the row's arrow does.
            if(TextUtils.equals(status,ExamListAdapter.statusCompleted))
            {
                i=new Intent( ExamsListActivity.this, CongratsActivity.class);
            }
            else  if(TextUtils.equals(status,ExamListAdapter.statusSubmitted))
            {
                i=new Intent( ExamsListActivity.this, ExamResultsActivity.class);
            }
            else
            {
                // Handing over to the dropdown branch lets the downloaded, reloaded and
                // in-progress rules stay in one place.
                return onAction(ExamListAdapter.actionToggleDropDown, position);
            }
            i.putExtra("EXAM_ID",examId);
            startActivityForResult(i, 101);
        }
        else if(action==ExamListAdapter.actionToggleDropDown)
        {
            String examId=exams.get(position).examId;
            //save open exam id
            PrefsManager.getInstance( ExamsListActivity.this).putString("harekrishna14",examId);
            String status=PrefsManager.getInstance( ExamsListActivity.this).getString("harekrishna15"+examId);
            Intent i=null;
            // A reloaded exam has never been started, so it opens as a downloaded one.
            if(TextUtils.equals(status,ExamListAdapter.statusDownloaded)||TextUtils.equals(status,ExamListAdapter.statusReloaded))
            {
                // Set only when the question paper parses as a JSON object.
                boolean qpFileFlag=false;
                String filename = exams.get(position).paperFileName;

                // The paper file is paperFileName plus ".json" under the exam's question-paper
                // folder; for paperFileName "paper1" that is "paper1.json".
                String qpString = FileStorage.readFile(ExamsListActivity.this, getQpDir(examId, username), filename + ".json");
                // the question paper must be valid JSON before the exam can be started
                try {
                    // The parsed object is discarded; any exception here, JSON or otherwise,
                    // leaves the flag false.
                    JSONObject jsonQuestions = new JSONObject(qpString);
                    qpFileFlag=true;
                }
                catch (JSONException jsonE)
                {
                    Logger.log(logTag,jsonE.getMessage());
                }
                catch (Exception e)
                {
                    Logger.log(logTag,e.getMessage());
                }
                if(qpFileFlag) {
                    i = new Intent(ExamsListActivity.this, InstructionsActivity.class);
                    i.putExtra("EXAM_ID", examId);
                    i.putExtra("ExamListModel", exams.get(position));
                    startActivityForResult(i, 101);
                }
                else
                {
                    ViewUtils.showShortToast(ExamsListActivity.this,"QP not downloaded properly");
                }
                // The instructions screen or the toast has already been handled, so the shared
                // intent code below must not run.
                return  null;
            }
            else if(TextUtils.equals(status,ExamListAdapter.statusInProgress))
            {
                // An exam already in progress skips the instructions and goes straight to the
                // question paper screen.
                i=new Intent( ExamsListActivity.this, QPActivity.class);
                i.putExtra("EXAM_ID",examId);
                i.putExtra("ExamListModel",exams.get(position));
                startActivityForResult(i, 101);
                return null;
            }
            else if(TextUtils.equals(status,ExamListAdapter.statusCompleted))
            {
                i=new Intent( ExamsListActivity.this, CongratsActivity.class);
            }
            else  if(TextUtils.equals(status,ExamListAdapter.statusSubmitted))
            {
                i=new Intent( ExamsListActivity.this, ExamResultsActivity.class);
            }
            else
            {
                // Any other status, such as not downloaded, opens nothing.
                return null;
            }
            i.putExtra("EXAM_ID",examId);
            startActivityForResult(i, 101);
        }
        return null;
    }

    /**
     * Rebuilds the adapter's list from the same UserDetails objects, so the expanded and status
     * fields set here also change the entries in `exams`. A position equal to a row's index
     * toggles that row and collapses all others; -1 collapses every row. For example, with row 2
     * already expanded, resetExamList(2) leaves all rows collapsed. Each exam's stored status is
     * downgraded to not downloaded when its paper file is missing, then copied into the row.
     */
    public final void resetExamList(int position)
    {
        ArrayList<UserDetails>tmpExams=new ArrayList<>();
        for(int i=0;i<exams.size();i++)
        {
            UserDetails details=exams.get(i);
            String examId=details.examId;
            // Expands the row only when it was collapsed, so calling with the same position twice
            // closes it again.
            if(position == i && !details.expanded)
            {
                details.expanded=true;
            }
            else
            {
                details.expanded=false;
            }
            // an exam whose question paper file is missing counts as not downloaded
            if (!fileExists(examId, exams.get(i).paperFileName + ".json",username)) {
                PrefsManager.getInstance( ExamsListActivity.this).putString("harekrishna15" + examId,ExamListAdapter.statusNotDownloaded);
            }

            // Reading the preference after the possible overwrite above means the row shows the
            // downgraded status at once.
            details.status=PrefsManager.getInstance( ExamsListActivity.this).getString("harekrishna15"+examId);
            tmpExams.add(details);
        }
        // Hides the error view, since a list is about to be shown.
        showExamList();
        // The adapter gets a new list object each time, so it no longer reads the list first
        // passed to its constructor.
        examsAdapter.examList = tmpExams;
        examsAdapter.notifyDataSetChanged();
        Logger.log("a",String.valueOf(tmpExams.size()));
        Logger.log("a","Data resetted");
    }

    /**
     * The zip is saved as "zip_" plus the exam id in the exam's parent folder and extracted into
     * that same folder; exam id 42 gives "zip_42.zip", fetched from downloadExamUrl with "42"
     * appended.
     */
    public final void downloadExam(int position, String examId, String token,int action) {

            File destinationFilePath = new File(getQpParentDir(examId,username), "zip_" + examId + ".zip");
            File fileParentDir = getQpParentDir(examId,username);
            DownloadZipTask downloadTask = new DownloadZipTask(ApiEndpoints.downloadExamUrl + examId, destinationFilePath.getAbsolutePath(), fileParentDir.getAbsolutePath(),position,token,examId,action);
            downloadTask.execute();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: username and the adapter must be set before fetchExams, because
        // onResult calls resetExamList, which uses both.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exams_list);

        examsRecyclerView = findViewById(R.id.recycler_view);
        logoutView = findViewById(R.id.tv_lotout);
        errorLayout = findViewById(R.id.llout_errorlayout);
        errorMessageView = findViewById(R.id.tv_err_message);
        retryView = findViewById(R.id.tv_err_retry);
        refreshIcon = findViewById(R.id.iv_refresh);
        usernameView = findViewById(R.id.tv_username);
        // The name stored under "harekrishna25" selects this user's storage folders in every file
        // lookup and path below.
        username=PrefsManager.getInstance(ExamsListActivity.this).getString("harekrishna25");


        showExamList();
        usernameView.setText("" + username);
        retryView.setOnClickListener(new RefreshExamsListener( ExamsListActivity.this));
        logoutView.setOnClickListener(new LogoutClickListener( ExamsListActivity.this));
        refreshIcon.setOnClickListener(new RefreshAnimationListener( ExamsListActivity.this));
        LinearLayoutManager linearLayoutManager =new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        // The adapter starts with the still empty `exams` list; resetExamList later swaps in its
        // own copy.
        examsAdapter=new ExamListAdapter(ExamsListActivity.this,exams,ExamsListActivity.this);
        examsRecyclerView.setHasFixedSize(true);
        DefaultItemAnimator rvItemAnimator = new DefaultItemAnimator();
        examsRecyclerView.setItemAnimator(rvItemAnimator);
        examsRecyclerView.setAdapter(examsAdapter);
        examsRecyclerView.setLayoutManager(linearLayoutManager);
        examsAdapter.notifyDataSetChanged();
        fetchExams(ExamsListActivity.this,true);
    }

    /**
     * Static entry point that only forwards to fetchExams on the given activity.
     */
    public static void loadExamsFor( ExamsListActivity examsListActivity,Context context, boolean showSpinner) {
        examsListActivity.fetchExams(context,showSpinner);
    }

    /**
     * Posts a JSON body holding the "token" value to the available-exams URL; the answer arrives
     * in onResult. Without a network it shows the "101" message instead of calling. A failure
     * while building the request maps to "600", which showErrorMessage turns into the generic
     * admin message.
     */
    public final void fetchExams(Context context, boolean showSpinner) {

        try{
            String token = PrefsManager.getInstance(context).getString("harekrishna12");

            JSONObject param=new JSONObject();
            param.put("token",token);

            if (Logger.isNetworkAvailable(context)) {
                ApiTask  examsTask=new ApiTask(context,param,this,showSpinner,"Loading...", ApiTask.MODE_POST,token);
                examsTask.execute(new String[]{ApiEndpoints.availableExamsUrl});
            }
            else{
                showErrorMessage("101");
            }
        }
        catch (JSONException json)
        {
            Logger.error(logTag,"189:" + json.getMessage());
            showErrorMessage("600");
        }
        catch (Exception e)
        {
            showErrorMessage("600");
            Logger.error(logTag,"191:" + e.getMessage());
        }
    }

    @Override
    public void onResult(String response, String api) {
        try {
            // Clears any animation set on the refresh icon, since the request has finished.
            refreshIcon.setAnimation(null);
            exams.clear();
            JSONObject resObject=new JSONObject(response);
            int status=resObject.getInt("Code");
            if(status==1) {
                JSONArray jsonExamsList=resObject.getJSONArray("Response");
                JSONArray mergedExamsList=FileStorage.mergeExamList( ExamsListActivity.this, ExamsListActivity.this.getRootSubdir(username), FileStorage.examListFileName,jsonExamsList.toString());
                for (int i = 0; i < mergedExamsList.length(); i++) {
                    JSONObject exam = mergedExamsList.getJSONObject(i);
                    String examId = exam.getString("ExamId");
                    UserDetails details = JsonParser.parseUserDetails(exam);
                    exams.add(details);
                }
                resetExamList(-1);
                showExamList();
            }
            else if(status==0 || status==-1){
                showErrorMessage(resObject.getString("Message"));
            }
            else {
                showErrorMessage(response);
            }

        }
        catch (Exception e) {
            showErrorMessage(response);
        }
    }

    /**
     * Maps a code or raw response to a user message. "404" or text containing "The resource cannot
     * be found." gives the admin message, "503" the try-later message, "101" the enable-internet
     * message, and any other non-empty text, such as "600", the admin message. An empty or null
     * response gives the check-network message.
     */
    public final void showErrorMessage(String response) {
        String errorMsg="";
        if (!TextUtils.isEmpty(response)) {
            if(response.contains("The resource cannot be found.") || TextUtils.equals(response,"404"))
            {
                errorMsg ="An error occured. Please contact admin team";
                showErrorView(errorMsg);
                return;
            }
            else if(TextUtils.equals(response,"503"))
            {
                errorMsg ="Sorry,We will be back shortly. Please try after some time";
            }
            else if (TextUtils.equals(response, "101")){
                errorMsg ="Please enable your internet connection";
            }
            else{
                errorMsg="An error occured. Please contact admin team";
                showErrorView(errorMsg);
                return;
            }
        }  else{
            errorMsg = "Please check your network connection and try again";
        }

        showErrorView(errorMsg);
    }

    /**
     * The error layout and the list are shown one at a time; showExamList reverses this.
     */
    public final void showErrorView(String message) {
        errorLayout.setVisibility(View.VISIBLE);
        examsRecyclerView.setVisibility(View.GONE);
        errorMessageView.setText(message);
    }

    public final void showExamList() {
        examsRecyclerView.setVisibility(View.VISIBLE);
        errorLayout.setVisibility(View.GONE);
    }

    /**
     * Runs the download and extraction in the background while a non-cancelable progress dialog
     * blocks the screen.
     */
    public class DownloadZipTask extends AsyncTask<String, Integer, String> {
        public String downloadUrl, extractPath;
        public ProgressDialog progressDialog = new ProgressDialog(ExamsListActivity.this);
        public File extractDir,zipFile;
        public int examIndex,actionType;
        public String authToken,examId;


        public DownloadZipTask(String url, String zipFilePath, String extractDirPath,int index,String token,String examId,int action) {
            this.downloadUrl=url;
            this.extractPath =extractDirPath;
            extractDir=new File(extractDirPath);
            zipFile=new File(zipFilePath);
            this.examIndex =index;
            this.authToken=token;
            this.examId=examId;
            this.actionType=action;
        }

        /**
         * Captured before the download starts so onPostExecute can tell whether the exam was in
         * progress.
         */
        public String previousStatus;
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            previousStatus=PrefsManager.getInstance( ExamsListActivity.this).getString("harekrishna15" + examId);
            progressDialog.setMessage(getString(R.string.msg_downloading));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public String doInBackground(String... params) {
            String result="";
            InputStream inputStream = null;
            OutputStream outputStream = null;
            HttpURLConnection connection = null;
            int fileLength;

            try {

                URL url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                if (!TextUtils.isEmpty(authToken)) {
                    // The token header is sent only when a token is present.
                    connection.setRequestProperty("token", authToken);
                }
                connection.connect();

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    Logger.log("downloadZipFile", "Server ResponseCode=" + connection.getResponseCode() + " ResponseMessage=" + connection.getResponseMessage());
                    // download the file
                    fileLength = connection.getContentLength();
                    inputStream = connection.getInputStream();

                    String destinationFilePath = zipFile.getAbsolutePath();

                    Log.d("downloadZipFile", "destinationFilePath=" + destinationFilePath);

                    File f = new File(destinationFilePath);
                    f.createNewFile();

                    outputStream = new FileOutputStream(destinationFilePath);

                    byte data[] = new byte[4096];
                    long total = 0;
                    int count;
                    // Copies in 4 KB chunks; the percentage uses the long total, so 2048 of 8192
                    // bytes gives 25.
                    while ((count = inputStream.read(data)) != -1) {
                        outputStream.write(data, 0, count);
                        total += count;
                        // publishing the progress....
                        if (fileLength > 0) // only if total length is known
                            publishProgress((int) (total * 100 / fileLength));
                    }
                    // Extracts the downloaded zip into the exam's folder.
                    FileStorage.unzip(new File(destinationFilePath), new File(extractPath));
                    result = "success";
                }
                else{
                    // A non-200 answer returns its code as text, such as "404", which
                    // onPostExecute passes to Logger.showError.
                    result=""+connection.getResponseCode();
                }

            } catch (Exception e) {
                e.printStackTrace();
                Logger.log(logTag, e.getMessage());
                // Any failure, including a failed extraction, returns "exception".
                result="exception";
            } finally {
                // Runs on every path, so streams are closed and the connection is dropped after
                // success, error or exception.
                try {
                    if (outputStream != null)
                        outputStream.close();
                    if (inputStream != null)
                        inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.log(logTag,e.getMessage());
                }

                if (connection != null)
                    connection.disconnect();
            }
            return result;
        }

        @Override
        public void onProgressUpdate(Integer... values) {
            // Each update replaces the dialog text with the percentage, for example "25%
            // Downloading ...".
            progressDialog.setMessage(values[0] + "% Downloading ...");
            super.onProgressUpdate();
        }

        @Override
        public void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                if (TextUtils.equals(result, "success")) {
                    if (new File(extractPath).exists()) {
                        Logger.log(logTag, "File Downloaded");
                        String examId = exams.get(examIndex).examId;
                        String filename=exams.get(examIndex).paperFileName + ".json";
                        if(fileExists(examId, filename, username)) {

                            if(actionType==ExamListAdapter.actionDownload) {
                                PrefsManager.getInstance(ExamsListActivity.this).putString("harekrishna15" + examId, ExamListAdapter.statusDownloaded);
                            }
                            else if(actionType==ExamListAdapter.actionReDownload)
                            {
                                if(!TextUtils.equals(previousStatus,ExamListAdapter.statusInProgress)){
                                    PrefsManager.getInstance(ExamsListActivity.this).putString("harekrishna15" + examId, ExamListAdapter.statusReloaded);
                                }
                            }
                        }
                        resetExamList(examIndex);
                    }
                } else {
                    Logger.showError( ExamsListActivity.this, result);
                }
            } catch (Exception e) {
                // Makes sure the dialog does not stay up when the status update throws.
                if(progressDialog!=null && progressDialog.isShowing())
                    progressDialog.dismiss();
                Logger.log(logTag,e.getMessage());
            }
        }
    }
}
