/*
 * Binds a list of exam records to RecyclerView rows, each showing the exam name, start date and
 * time, a status dot, an expand arrow and a drop-down of action buttons. The record's status text
 * picks which buttons show, their labels and the dot and name colors, and its expanded flag opens
 * or closes the drop-down. Taps are not acted on here: each button calls the listener with an
 * action code and the row position, leaving the caller to change the exam data.
 */
package app.exam;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.UserDetails;

import com.torvevio.emacetmocktext.R;

import java.util.List;

public class ExamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Action codes passed to OnExamActionListener.onAction; the click handlers in onBindViewHolder
     * send six of them, one per button or arrow.
     */
    public static int actionStartExam = 121;
    public static int actionDownload = 122;
    public static int actionDelete  = 123;
    public static int actionViewResults = 124;
    public static int actionReDownload = 125;
    public static int actionToggleDropDown = 130;
    public static int actionUnused = 132;

    /**
     * Status names for exam records; onBindViewHolder compares exam.status against the same
     * literal texts with TextUtils.equals, so a status must match one of them character for
     * character to get a styled row.
     */
    public static String statusNotDownloaded = "Not Downlaoded";
    public static String statusDownloaded = "Downloaded";
    public static String statusInProgress = "InProgress";
    public static String statusCompleted = "Completed";
    public static String statusSubmitted = "Submitted";
    public static String statusResultsAnnounced = "Results Anounced";
    public static String statusReloaded = "Reloaded";

    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it directly, so the
     * list and the positions sent to the listener must stay in step.
     */
    public List<UserDetails> examList;
    public OnExamActionListener listener;
    public Context context;

    /**
     * The context is kept for loading drawables and colors during binding.
     */
    public ExamListAdapter(Context context, List<UserDetails> examList, OnExamActionListener listener) {
        this.examList = examList;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflate the custom layout and return the ViewHolder
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.listitem_exam_list_model, parent, false);
        // Every row uses the same layout, so viewType is not consulted.
        return new ExamViewHolder(view);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Only ExamViewHolder is ever created here, so this check always passes for holders from
        // this adapter.
        if (holder instanceof ExamViewHolder) {
            ExamViewHolder viewHolder = (ExamViewHolder) holder;
            // The record at this position supplies the name, date, status and expanded flag for
            // the row.
            UserDetails exam = examList.get(position);

            // Set exam name
            viewHolder.examName.setText(exam.name);
            //Get status

            String status =exam.status;

            // Set start date
            viewHolder.startDateTime.setText(exam.startDate +" "+exam.startTime);

            //Set the default arrow
            viewHolder.arrowDown.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arraow_down));
            //Set the status symbol and resepective buttons
            if(TextUtils.equals(status,"Not Downlaoded")){
                //hide the status dot
                viewHolder.statusDot.setVisibility(View.GONE);
                //make the arrow gone
                viewHolder.arrowDown.setVisibility(View.GONE);
                //set the download button visible
                viewHolder.downloadButton.setVisibility(View.VISIBLE);
                //make the not required buttons invisible
                viewHolder.viewResultsButton.setVisibility(View.GONE);
                // Every branch sets each button's visibility explicitly because RecyclerView
                // reuses holders, and a reused row would otherwise keep buttons from the exam it
                // showed before.
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.reDownloadButton.setVisibility(View.GONE);
                viewHolder.startExamButton.setVisibility(View.GONE);
                // The name is dark blue for exams not yet completed and orange from Completed
                // onward.
                viewHolder.examName.setTextColor(context.getResources().getColor(R.color.colorDarkBlue));
            }else if(TextUtils.equals(status,"Downloaded")){
                //show the status dot
                viewHolder.statusDot.setVisibility(View.VISIBLE);
                //show the arrow
                viewHolder.arrowDown.setVisibility(View.VISIBLE);
                //set the download button gone
                viewHolder.downloadButton.setVisibility(View.GONE);
                // A downloaded exam offers delete, re-download and Start Exam, with a gray dot.
                viewHolder.viewResultsButton.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.reDownloadButton.setVisibility(View.VISIBLE);
                viewHolder.startExamButton.setVisibility(View.VISIBLE);
                viewHolder.startExamButton.setText("Start Exam");
                viewHolder.examName.setTextColor(context.getResources().getColor(R.color.colorDarkBlue));
                viewHolder.statusDot.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dot_gray));
            }else if(TextUtils.equals(status,"InProgress")||TextUtils.equals(status,"Reloaded")){
                // InProgress and Reloaded share this branch: only the start button shows,
                // relabeled Continue, with a yellow dot.
                viewHolder.statusDot.setVisibility(View.VISIBLE);
                viewHolder.arrowDown.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.viewResultsButton.setVisibility(View.GONE);
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.reDownloadButton.setVisibility(View.GONE);
                viewHolder.startExamButton.setVisibility(View.VISIBLE);
                viewHolder.startExamButton.setText("Continue");
                viewHolder.examName.setTextColor(context.getResources().getColor(R.color.colorDarkBlue));
                viewHolder.statusDot.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dot_yellow));
            }else if(TextUtils.equals(status,"Completed")){
                // Completed shows only the results button, with a blue dot.
                viewHolder.statusDot.setVisibility(View.VISIBLE);
                viewHolder.arrowDown.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.viewResultsButton.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.reDownloadButton.setVisibility(View.GONE);
                viewHolder.startExamButton.setVisibility(View.GONE);
                // The button reads Submit Exam here, yet its tap still sends actionViewResults, so
                // the listener has to tell submitting from viewing results by the exam's status.
                viewHolder.viewResultsButton.setText("Submit Exam");
                viewHolder.statusDot.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dot_blue));
                viewHolder.examName.setTextColor(context.getResources().getColor(R.color.colorOrange));
            }else if(TextUtils.equals(status,"Submitted")){
                // Submitted shows View Results and an orange dot, with delete hidden.
                viewHolder.statusDot.setVisibility(View.VISIBLE);
                viewHolder.arrowDown.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.viewResultsButton.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.reDownloadButton.setVisibility(View.GONE);
                viewHolder.startExamButton.setVisibility(View.GONE);
                viewHolder.viewResultsButton.setText("View Results");
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.examName.setTextColor(context.getResources().getColor(R.color.colorOrange));
                viewHolder.statusDot.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dot_orange));
            }else if(TextUtils.equals(status,"Results Anounced")){
                // Results Anounced shows View Results and a green dot.
                viewHolder.statusDot.setVisibility(View.VISIBLE);
                viewHolder.arrowDown.setVisibility(View.VISIBLE);
                viewHolder.downloadButton.setVisibility(View.GONE);
                viewHolder.viewResultsButton.setVisibility(View.VISIBLE);
                viewHolder.deleteButton.setVisibility(View.GONE);
                viewHolder.reDownloadButton.setVisibility(View.GONE);
                viewHolder.startExamButton.setVisibility(View.GONE);
                viewHolder.viewResultsButton.setText("View Results");
                // This later call overrides the GONE set above, so delete is offered once results
                // are announced.
                viewHolder.deleteButton.setVisibility(View.VISIBLE);
                viewHolder.examName.setTextColor(context.getResources().getColor(R.color.colorOrange));
                viewHolder.statusDot.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_dot_green));
            }
            // Set drop down visibility
            if(exam.expanded) {
                // An expanded row shows the up arrow and opens the drop-down holding the action
                // buttons.
                viewHolder.arrowDown.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arrow_up));

                viewHolder.dropDownLayout.setVisibility(View.VISIBLE);
            }else {
                // A collapsed row restores the down arrow and hides the drop-down, again set
                // explicitly for recycled holders.
                viewHolder.arrowDown.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_arraow_down));
                viewHolder.dropDownLayout.setVisibility(View.GONE);
            }
            // Listeners are replaced on every bind so each captures the position this holder now
            // shows; the String that onAction returns is ignored.
            viewHolder.startExamButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                 listener.onAction(actionStartExam,position);
                }
            });
            viewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(actionDelete,position);
                }
            });
            viewHolder.reDownloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   listener.onAction(actionReDownload,position);
                }
            });
            viewHolder.downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   listener.onAction(actionDownload,position);
                }
            });
            viewHolder.viewResultsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAction(actionViewResults,position);
                }
            });

            // The arrow only reports actionToggleDropDown; the adapter never flips exam.expanded
            // itself, so the drop-down changes only after the listener updates the record and the
            // row is bound again.
            viewHolder.arrowDown.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   listener.onAction(actionToggleDropDown,position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The row count follows the list size, so an empty list shows no rows.
        return examList.size();
    }

    /**
     * Looks up each row's views once when the holder is created, so later binds reuse the
     * references instead of searching the layout again.
     */
    public class ExamViewHolder extends RecyclerView.ViewHolder {
        public TextView examName;
        public TextView startDateTime;
        public ImageView statusDot;
        public ImageView arrowDown;
        public ImageView downloadButton;
        public LinearLayout dropDownLayout;
        public ImageView deleteButton;
        public ImageView reDownloadButton;
        public TextView startExamButton;
        public TextView viewResultsButton;

        public ExamViewHolder(View itemView) {
            super(itemView);

            examName = itemView.findViewById(R.id.tv_exam_name);
            startDateTime = itemView.findViewById(R.id.tv_start_date_time);
            statusDot = itemView.findViewById(R.id.iv_item_dot_staus);
            arrowDown = itemView.findViewById(R.id.iv_item_downarrow);
            downloadButton = itemView.findViewById(R.id.iv_item_download);
            dropDownLayout = itemView.findViewById(R.id.llout_drop_down);
            deleteButton = itemView.findViewById(R.id.tv_delete_exam);
            reDownloadButton = itemView.findViewById(R.id.tv_re_download_exam);
            startExamButton = itemView.findViewById(R.id.tv_start_exam);
            viewResultsButton = itemView.findViewById(R.id.tv_view_results);
        }
    }

    /**
     * Implemented by the screen that owns the list; action is one of the action codes above and
     * position is the adapter position of the tapped row.
     */
    public interface OnExamActionListener {
        String onAction(int action,int position);
    }
}
