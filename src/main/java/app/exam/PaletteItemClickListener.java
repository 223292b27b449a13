/*
 * Click handler for one palette cell; it reports its fixed position to the adapter's
 * question-selected listener.
 */
package app.exam;

import android.view.View;

public class PaletteItemClickListener implements View.OnClickListener {
    public final QuestionPaletteAdapter adapter;
    public final int position;

    public PaletteItemClickListener(QuestionPaletteAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onQuestionSelected(this.position);
    }
}
