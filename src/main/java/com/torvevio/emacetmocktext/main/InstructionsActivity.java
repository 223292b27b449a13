/*
 * Shows the instructions for one exam in two stages and starts that exam on the server. onCreate
 * takes the exam id and ExamListModel from the intent, and the user key and auth token from
 * PrefsManager. It then loads up to three instruction images from the exam's question-paper
 * directory, wires the listener objects, and parses the paper JSON for the passcode and duration.
 * startExam posts to the start-exam endpoint. On success, onResult records the exam as in progress
 * with its start time and opens QPActivity. The fields are public, and each listener is
 * constructed with this activity.
 */
package com.torvevio.emacetmocktext.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import app.util.Logger;

import app.listeners.AcceptToggleClickListener;
import app.listeners.CloseInstructionsClickListener;
import app.listeners.ForwardClickListener;
import app.listeners.LanguageSelectListener;
import app.listeners.ShowInstructionsClickListener;
import app.listeners.ShowPassLayoutClickListener;
import app.listeners.StartExamClickListener;
import app.model.ServerConfig;
import app.model.UserDetails;
import app.data.ApiEndpoints;
import app.data.FileStorage;
import app.data.JsonParser;
import app.data.PrefsManager;
import app.data.TimeLogHelper;
import app.data.ViewUtils;
import app.exam.ExamListAdapter;
import app.network.ApiTask;
import app.storage.StorageActivity;

import com.torvevio.emacetmocktext.R;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InstructionsActivity extends StorageActivity implements ApiTask.ResultCallback {

    public static String TAG = InstructionsActivity.class.getSimpleName();
    public ImageView instructionImage1, instructionImage2, instructionImage3;
    public LinearLayout instructionLayout1;
    public TextView nextButton, readyToBeginText, previousText, termsText, enterCodeText, durationText;
    public EditText passcodeEdit;
    public ImageView termsImage, homeImage;
    public WebView instructionsWebView;
    public LinearLayout instructionsLayout2;
    public ScrollView scrollView;
    public Spinner languageSpinner;
    public String examId, userKey, authToken;
    /**
     * Keeps this default only if onCreate stops before reading examDetails.passCode, for example
     * when the intent carries no ExamListModel or the paper file can't be parsed.
     */
    public String passcode = "1234";
    public UserDetails examListModel;
    public ServerConfig examDetails;
    public boolean termsAccepted = false;
    public boolean secondPageShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instructions);
        if (getIntent().getExtras() != null) {

            this.getIntent().getExtras().getStringArrayList("InstructionImages");
        }


        ArrayList<ImageView> imagesList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            examId = bundle.getString("EXAM_ID");
            examListModel = bundle.getParcelable("ExamListModel");
        }
        // LoginActivity fills this same preference key with the registration id; together with
        // examId it selects the directory that getQpDir returns.
        userKey = PrefsManager.getInstance(this).getString("harekrishna25");
        // Index of the language to preselect; it defaults to 0 when nothing is stored.
        int languageIndex = PrefsManager.getInstance(this).getInt("harekrishna19", 0);

        // Token stored by LoginActivity after a successful check-user call; startExam sends it
        // with the start request.
        authToken = PrefsManager.getInstance(this).getString("harekrishna12");
        imagesList.add(instructionImage1);
        imagesList.add(instructionImage2);
        imagesList.add(instructionImage3);
        instructionLayout1 = findViewById(R.id.instrction1);
        instructionImage1 = findViewById(R.id.iv_instruction1);
        instructionImage2 = findViewById(R.id.iv_instruction2);
        instructionImage3 = findViewById(R.id.iv_instruction3);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(new ShowPassLayoutClickListener(this));

        // The three names map by position to the three image views, and a missing file leaves its
        // view as the layout set it.
        String[] imageFileNames = new String[]{"instructions.JPG", "instructions1.JPG", "instructions2.JPG"};
        ImageView[] imagesView = new ImageView[]{instructionImage1, instructionImage2, instructionImage3};

        for(int i = 0; i< 3; i++) {
            String fileName = imageFileNames[i];

            // Each image is looked up in the directory that getQpDir gives for this exam and user.
            File imageFile = new File(getQpDir(examId, userKey), fileName);

            if (imageFile.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                // A file that doesn't decode is left out like a missing one.
                if (bitmap == null) {
                    continue;
                }
                int parentWidth = bitmap.getWidth();
                ImageView imageView = imagesView[i];
                imageView.setVisibility(View.VISIBLE);
                // Fit the image to 95% of the screen width, keeping its aspect ratio
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                int screenWidth = displayMetrics.widthPixels;
                int bitmapWidth = bitmap.getWidth();
                int bitmapHeight = bitmap.getHeight();
                // For example 1080 px gives 1080 * 95 / 100 = 1026.
                float width = screenWidth * 95 / 100f;
                // parentWidth is read from the same bitmap, so this scaling keeps the 95% width;
                // the zero check only guards the division.
                if (parentWidth != 0) {
                    width = width / parentWidth * bitmapWidth;
                }
                // Height keeps the aspect ratio; for example a 1200 x 1600 bitmap at width 1026
                // gives 1026 / 1200 * 1600 = 1368.
                float height = width / bitmapWidth * bitmapHeight;
                // The computed floats are truncated to whole pixels, so a height of 1367.9 becomes
                // 1367.
                imageView.getLayoutParams().width = (int) width;
                imageView.getLayoutParams().height = (int) height;
                imageView.setImageBitmap(bitmap);
            }

        }

        instructionsLayout2 = findViewById(R.id.instrction2);
        scrollView = findViewById(R.id.scroll_iinstr2);
        languageSpinner = findViewById(R.id.spinner_language);
        previousText = findViewById(R.id.tv_previous);
        readyToBeginText = findViewById(R.id.tv_ready_to_begin);
        termsText = findViewById(R.id.tv_terms_conditions);
        termsImage = findViewById(R.id.iv_terms_conditions);
        instructionsWebView = findViewById(R.id.wv_instructions2);
        passcodeEdit = findViewById(R.id.et_passcode);
        enterCodeText = findViewById(R.id.tv_entercode);
        homeImage = findViewById(R.id.iv_home);
        durationText = findViewById(R.id.tv_duration);
        // Only English is offered; the stored index picks the initial selection.
        ArrayList<String> languages = new ArrayList<String>();
        languages.add("English");

        ViewUtils.setupSpinner(this, languageSpinner, languages, languageIndex);
        languageSpinner.setOnItemSelectedListener(new LanguageSelectListener(this));
        homeImage.setOnClickListener(new CloseInstructionsClickListener(this));
        previousText.setOnClickListener(new ShowInstructionsClickListener(this));
        readyToBeginText.setOnClickListener(new StartExamClickListener(this));
        termsImage.setOnClickListener(new ForwardClickListener(this));
        termsText.setOnClickListener(new AcceptToggleClickListener(this));
        // Only the first instructions page is shown at start; moving between the pages is left to
        // the listeners set above.
        instructionLayout1.setVisibility(View.VISIBLE);
        instructionsLayout2.setVisibility(View.GONE);


        try {
            File rootDir = getQpDir(examId, userKey);
            // The paper name is the ExamListModel's paperFileName plus .json; a null model throws
            // here, the catch below logs it, and the passcode and duration text stay as they were.
            String fileName = examListModel.paperFileName + ".json";
            String jsonStr = FileStorage.readFile(this, rootDir, fileName);

            JSONObject examJson = new JSONObject(jsonStr);

            //Parse the json string into model
            JsonParser.parseExamPaper(this, examJson, examId, userKey);

            // Runs after the paper is parsed and reads the config for the same exam and user.
            examDetails = ServerConfig.getInstance(this, examId, userKey);
            // The pass code from the parsed exam config replaces the default passcode; an empty
            // one hides the passcode entry below.
            passcode = examDetails.passCode;
            String duration = examDetails.duration;
            // A duration of 120 shows, after a leading newline, as 1.Total duration of examination
            // is 120 minutes.
            durationText.setText("\n1.Total duration of examination is " + duration + " minutes.");

            if (TextUtils.isEmpty(passcode)) {
                passcodeEdit.setVisibility(View.GONE);
                enterCodeText.setVisibility(View.GONE);
            } else {
                passcodeEdit.setVisibility(View.VISIBLE);
                enterCodeText.setVisibility(View.VISIBLE);

            }
        } catch (JSONException ex) {
            // Both catches only log the message, so onCreate completes with whatever views were
            // already set up.
            Logger.log(TAG, ex.getMessage());
        } catch (Exception ex) {
            Logger.log(TAG, ex.getMessage());
        }

    }


    /**
     * Needs a network connection; without one it only shows a toast. The query is built from
     * examId alone, so an id of 42 gives ?examId=42 after ApiEndpoints.startExamUrl. The POST body
     * is an empty JSON object, and the auth token goes with the request. The activity, as
     * ApiTask.ResultCallback, receives the reply in onResult.
     */
    public static void startExam(InstructionsActivity instructionsActivity) {
        try {
            if (Logger.isNetworkAvailable(instructionsActivity)) {
                String queryString = "?examId=" + instructionsActivity.examId;
                String queryUrl = ApiEndpoints.startExamUrl + queryString;
                JSONObject emptyObject = new JSONObject();
                new ApiTask(instructionsActivity, emptyObject, instructionsActivity, true, "Begining...", ApiTask.MODE_POST, instructionsActivity.authToken).execute(new String[]{queryUrl});
            } else {
                ViewUtils.showShortToast(instructionsActivity, "Please enable your internet connection");
            }
        } catch (Exception ex) {
            Logger.log(TAG, ex.getMessage());
        }
    }


    @Override
    public void onResult(String response, String taskUrl) {
        try {
            // Expects a JSON object with an integer Code and a string Message; a missing field or
            // a non-JSON reply throws and is only logged.
            JSONObject responseJson = new JSONObject(response);
            int code = responseJson.getInt("Code");
            String message = responseJson.getString("Message");
            if (code == 1) {
                // The keys end with examId, so each exam keeps its own status and start time.
                PrefsManager.getInstance(this).putString("harekrishna15" + examId, ExamListAdapter.statusInProgress);
                PrefsManager.getInstance(this).putLong("harekrishna26" + examId, TimeLogHelper.now().millis);
                PrefsManager.getInstance(this).putString("harekrishna17" + examId, TimeLogHelper.now().text);

                // The ExamListModel is passed on, and this screen finishes, so going back does not
                // return to the instructions.
                Intent intent = new Intent(this, QPActivity.class);
                intent.putExtra("ExamListModel", examListModel);
                startActivityForResult(intent, 101);
                finish();
            } else {
                // Codes 0 and -1 show the server message; any other code passes the whole response
                // to Logger.showError and shows no toast.
                if (code == 0) {
                    message = responseJson.getString("Message");
                } else if (code == -1) {
                    message = responseJson.getString("Message");
                } else {
                    Logger.showError(this, response);
                    return;
                }
                ViewUtils.showLongToast(this, message);
            }
        } catch (JSONException ex) {
            Logger.log(TAG, ex.getMessage());
        } catch (Exception ex) {
            Logger.log(TAG, ex.getMessage());
        }
    }
}
