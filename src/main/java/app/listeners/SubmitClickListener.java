package app.listeners;

import android.view.View;

import androidx.appcompat.app.AlertController;

import com.torvevio.emacetmocktext.R;
import com.torvevio.emacetmocktext.main.QPActivity;

/**
 * Asks for confirmation before submitting; the actual submission is in SubmitExamListener.
 */
public class SubmitClickListener implements View.OnClickListener {
    public final QPActivity activity;

    public SubmitClickListener(QPActivity act) {
        this.activity = act;
    }

    @Override
    public void onClick(View v) {
        QPActivity activity = this.activity;
        try {
            b.b.k.g.a_2 builder = new b.b.k.g.a_2(activity);
            builder.a.c = R.mipmap.ic_launcher;
            // m set to false makes the dialog non-cancelable, so back or an outside tap cannot
            // close it.
            builder.a.m = false;
            builder.a.h = "Do you want to submit the exam?";
            SubmitExamListener confirmListener = new SubmitExamListener(activity);
            AlertController.b_2 params = builder.a;
            // i/j are the Confirm button text and listener, and k/l the Cancel ones.
            params.i = "Confirm";
            params.j = confirmListener;
            DismissSubmitListener dismissListener = new DismissSubmitListener(activity);
            AlertController.b_2 params2 = builder.a;
            params2.k = "Cancel";
            params2.l = dismissListener;
            builder.a().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
