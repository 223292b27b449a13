/*
 * Shows a RecyclerView of numbered question cells for an exam paper, styling each by its
 * question's answer status. The hosting context must be a QPActivity, because the constructor
 * casts it to the selection listener; tapping a cell passes its position to that activity through
 * PaletteItemClickListener. Binding also tallies how many rows of each status were drawn.
 */
package app.exam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.AnswerDetail;

import com.torvevio.emacetmocktext.R;
import com.torvevio.emacetmocktext.main.QPActivity;

import java.util.ArrayList;

public class QuestionPaletteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<AnswerDetail> questions;
    public LayoutInflater inflater;
    public Context context;
    public OnQuestionSelectedListener listener;

    /**
     * Each counter starts at zero and gains one every time a row with that status is bound, so
     * rebinding the same row adds to it again.
     */
    public int notVisitedCount, notAnsweredCount, answeredCount, markedCount, answeredMarkedCount;

    public QuestionPaletteAdapter(Context context, ArrayList<AnswerDetail> questions){
     this.inflater = LayoutInflater.from(context);
     this.questions = questions;
     this.context = context;
     // The cast throws ClassCastException unless the context is a QPActivity, and the assignment
     // compiles only because QPActivity implements OnQuestionSelectedListener.
     this.listener = (QPActivity) context;
     this.notVisitedCount = 0;
     this.notAnsweredCount = 0;
     this.answeredCount = 0;
     this.markedCount= 0;
     this.answeredMarkedCount = 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.recyclerview_item, parent, false);
        return new PaletteViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PaletteViewHolder viewHolder = (PaletteViewHolder) holder;
        viewHolder.numberLabel.setText(questions.get(position).label);
        int status = questions.get(position).status;

        // This replaces the label text set just above, so cells show their 1-based position, e.g.
        // position 0 shows 1.
        viewHolder.numberLabel.setText(String.valueOf(position + 1));
        // Status codes: 1 not visited, 2 not answered, 3 answered,
        // 4 marked for review, 5 answered and marked for review
        if (status == 1) {
            // Status 1 gets black text on the not-visited background while statuses 2 to 5 get
            // white text; a status outside 1 to 5 matches no branch and changes neither styling
            // nor any count.
            viewHolder.numberLabel.setBackground(context.getResources().getDrawable(R.drawable.icon_notvisted));
            viewHolder.numberLabel.setTextColor(context.getResources().getColor(R.color.colorBlack));
            notVisitedCount = notVisitedCount + 1;
        } else if (status == 2) {
            viewHolder.numberLabel.setBackground(context.getResources().getDrawable(R.drawable.icon_notanswered));
            viewHolder.numberLabel.setTextColor(context.getResources().getColor(R.color.colorWhite));
            notAnsweredCount = notAnsweredCount + 1;
        } else if (status == 3) {
            viewHolder.numberLabel.setBackground(context.getResources().getDrawable(R.drawable.icon_answered));
            viewHolder.numberLabel.setTextColor(context.getResources().getColor(R.color.colorWhite));
            answeredCount = answeredCount +1;
        } else if (status == 4) {
            viewHolder.numberLabel.setBackground(context.getResources().getDrawable(R.drawable.icon_marked_for_review));
            viewHolder.numberLabel.setTextColor(context.getResources().getColor(R.color.colorWhite));
            markedCount = markedCount +1;
        } else if (status == 5) {
            viewHolder.numberLabel.setBackground(context.getResources().getDrawable(R.drawable.icon_ansd_marked_for_review));
            viewHolder.numberLabel.setTextColor(context.getResources().getColor(R.color.colorWhite));
            answeredMarkedCount = answeredMarkedCount+ 1;
        }
        // A fresh listener per bind keeps the reported position matched to the row this holder now
        // shows.
        viewHolder.numberLabel.setOnClickListener(new PaletteItemClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        // Cell count equals the number of questions; an empty list shows no cells.
        return questions.size();
    }


    /**
     * Holds the single text view that shows both the number and the status background.
     */
    public class PaletteViewHolder extends RecyclerView.ViewHolder{
        public TextView numberLabel;

        public PaletteViewHolder (View view) {
            super(view);
            numberLabel = view.findViewById(R.id.item_text);
        }
    }

    /**
     * Receives the zero-based position of the tapped question.
     */
    public interface OnQuestionSelectedListener {
        void onQuestionSelected(int p);
    }
}
