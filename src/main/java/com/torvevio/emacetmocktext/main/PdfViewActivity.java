/*
 * Displays a PDF from a path passed in the intent and lets the user mark the related exam as
 * saved. onCreate reads the path, title and exam id, then loads the document into PDFView with
 * this activity as the load, page-change and page-error listener. It sets the Save control by
 * checking whether the exam id already appears in the saved exam list file. saveAsSaved copies the
 * exam's entry from the full exam list into the saved list file. onPageChanged keeps the title
 * showing the current page out of the total.
 */
package com.torvevio.emacetmocktext.main;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import app.util.Logger;

import app.data.FileStorage;
import app.data.PrefsManager;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.shockwave.pdfium.PdfDocument;
import com.torvevio.emacetmocktext.R;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PdfViewActivity extends AppCompatActivity implements OnLoadCompleteListener, OnPageChangeListener, OnPageErrorListener {

    private static final String TAG = "ViewPDFActivity";
    public PDFView pdfView;
    /**
     * Zero-based page; it is 0 when the viewer is configured in onCreate, so the document opens on
     * its first page, and onPageChanged updates it afterwards.
     */
    public Integer pageNumber = 0;
    public String filePath = "";
    public Uri fileUri;
    public String documentTitle, userKey, examId;
    public ImageView homeImage;
    public TextView titleText, saveText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        pdfView = findViewById(R.id.pdfView);
        homeImage = findViewById(R.id.iv_home);
        saveText = findViewById(R.id.tv_save);
        titleText = findViewById(R.id.tv_title_fv_pdfview);
        // The user key selects the root directory that holds both exam list files.
        userKey = PrefsManager.getInstance(this).getString("harekrishna25");
        String title = "";
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Missing extras default to empty strings.
            filePath = bundle.getString("FilePath", "");
            title = bundle.getString("Title", "");
            examId = bundle.getString("EXAM_ID", "");
        }

        titleText.setText(title);
        Uri uri = Uri.fromFile(new File(filePath));
        fileUri = uri;
        String scheme = uri.getScheme();
        String displayName = null;

        if (scheme.equals("content")) {
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (scheme.equals("file")) {
            displayName = uri.getLastPathSegment();
        }
        // If neither branch produced a name, the last path segment is used; documentTitle then
        // feeds the page title in onPageChanged.
        if (displayName == null) {
            displayName = uri.getLastPathSegment();
        }
        documentTitle = displayName;

        // Configure the viewer for this document and start loading it
        pdfView.fromUri(uri)
                .defaultPage(pageNumber)
                .onLoad(this)
                .enableAnnotationRendering(true)
                .onPageError(this)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(10)
                .onPageChange(this)
                .load();


        homeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Save starts disabled when any entry of the saved list has this ExamId; a missing, empty
        // or unparsable file leaves available false and Save enabled.
        boolean available = false;
        try {
            File rootDir = FileStorage.getRootDir(this, userKey);
            String jsonString = FileStorage.readFile(this, rootDir, FileStorage.examListSavedFileName);
            if (!TextUtils.isEmpty(jsonString)) {
                JSONArray examListArray = new JSONArray(jsonString);
                for (int i = 0; i < examListArray.length(); i++) {
                    JSONObject object = examListArray.getJSONObject(i);
                    String id = object.getString("ExamId");
                    if (TextUtils.equals(id, examId)) {
                        available = true;
                    }
                }
            }
        } catch (JSONException e) {
            Logger.log(TAG, e.getMessage());
        } catch (Exception e) {
            Logger.log(TAG, e.getMessage());
        }

        if (available) {
            saveText.setEnabled(false);
            saveText.setText("Saved");
        } else {
            saveText.setText("Save");
            saveText.setEnabled(true);
        }
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The click acts only while the text reads Save, so once it shows Saved, further
                // clicks do nothing.
                if (TextUtils.equals(saveText.getText().toString(), "Save")) {
                    saveAsSaved(PdfViewActivity.this);
                    saveText.setText("Saved");
                    saveText.setEnabled(false);
                }
            }
        });
    }

    /**
     * Reads both lists from the user's root directory, appends to the saved array every entry of
     * the full list whose ExamId equals examId, and writes that array back. With no match, the
     * saved file is rewritten unchanged; an id listed twice in the full list is appended twice.
     * Parse and IO errors are only logged, and the caller still switches the button to Saved.
     */
    private void saveAsSaved(PdfViewActivity pdfViewActivity) {
        try {
            //Read the saved exam list and the full exam list
            String examListSaveJsonString = FileStorage.readFile(this, FileStorage.getRootDir(this, userKey), FileStorage.examListSavedFileName);
            String examListJsonString = FileStorage.readFile(this, FileStorage.getRootDir(this, userKey), FileStorage.examListFileName);

            //If empty make new array else pass to array
            JSONArray saveExamListJsonArray = new JSONArray();
            JSONArray examListJsonArray = new JSONArray();
            // An empty or missing file gives an empty array, so the first save starts a new list.
            if (!TextUtils.isEmpty(examListSaveJsonString)) {
                saveExamListJsonArray = new JSONArray(examListSaveJsonString);
            }
            if (!TextUtils.isEmpty(examListJsonString))
                examListJsonArray = new JSONArray(examListJsonString);

            if (examListJsonArray.length() > 0) {
                for (int i = 0; i < examListJsonArray.length(); i++) {
                    JSONObject jsonObject = examListJsonArray.getJSONObject(i);
                    String examListId = jsonObject.getString("ExamId");
                    if (TextUtils.equals(examListId, examId)) {
                        //Add into savejson obj to writte file
                        saveExamListJsonArray.put(jsonObject);
                    }
                }
            }


            // The whole saved array is rewritten, keeping earlier saved entries ahead of the new
            // one.
            FileStorage.writeFile(this, FileStorage.getRootDir(this, userKey), FileStorage.examListSavedFileName, saveExamListJsonArray.toString());

        } catch (JSONException ex) {
            Logger.log(TAG, ex.getMessage());
        } catch (Exception ex) {
            Logger.log(TAG, ex.getMessage());
        }


    }

    @Override
    public void loadComplete(int nbPages) {
        PdfDocument.Meta meta = pdfView.getDocumentMeta();
        Log.e(TAG, "title = " + meta.getTitle());
        Log.e(TAG, "author = " + meta.getAuthor());
        Log.e(TAG, "subject = " + meta.getSubject());
        Log.e(TAG, "keywords = " + meta.getKeywords());
        Log.e(TAG, "creator = " + meta.getCreator());
        Log.e(TAG, "producer = " + meta.getProducer());
        Log.e(TAG, "creationDate = " + meta.getCreationDate());
        Log.e(TAG, "modDate = " + meta.getModDate());

    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        titleText.setText(String.format("%s (%s / %s)", documentTitle, (page + 1), pageCount));
    }

    @Override
    public void onPageError(int pageNumber, Throwable error) {
        Toast.makeText(this, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
