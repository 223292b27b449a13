/*
 * Formatting and widget helpers. They render a millisecond duration as a clock string, fill a
 * spinner from a string list, and show toasts whose colours are tinted when the toast exposes its
 * view.
 */
package app.data;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.torvevio.emacetmocktext.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class ViewUtils {

    /**
     * The duration is formatted as an instant after the epoch in GMT, so 3,723,004 ms becomes
     * "01:02:03.004". Spans of a day or more wrap, because HH only runs to 23.
     */
    public static String formatMillis(long duration) {
        Date date = new Date(duration);
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS");
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String dateFormatted = formatter.format(date);
        return dateFormatted;
    }

    public static void setupSpinner(
        Context context,
        Spinner spinner,
        ArrayList<String> labels,
        int selectedIndex
    ) {
        // An empty list leaves the spinner's existing adapter and selection untouched.
        if (labels.size() > 0) {
            final ArrayAdapter<String> adapter = new StringListAdapter(context, R.layout.spinner_dropdown, labels);
            adapter.setDropDownViewResource(R.layout.spinner_dropdown);
            spinner.setAdapter(adapter);
            spinner.setSelection(selectedIndex);
        }
    }

    public static void showShortToast(Context context, String text) {
        int duration = Toast.LENGTH_SHORT;
        Toast toast = Toast.makeText(context, text, duration);

        // The toast's own view, with android.R.id.message, is styled where the host gives one;
        // getView() can return null, and the toast then shows in the system's style.
        View view = toast.getView();
        if (view != null) {
            // The short toast gets a white background and accent-coloured text.
            view.getBackground().setColorFilter(context.getResources().getColor(R.color.colorWhite), PorterDuff.Mode.SRC_IN);
            TextView tv = view.findViewById(android.R.id.message);
            tv.setTextColor(context.getResources().getColor(R.color.colorAccent));
        }


        toast.show();
    }

    /**
     * Same as showShortToast with the colours swapped: accent background, white text, and the long
     * duration.
     */
    public static void showLongToast(Context context, String text) {
        int duration = Toast.LENGTH_LONG;
        Toast toast = Toast.makeText(context, text, duration);

        View view = toast.getView();
        if (view != null) {
            view.getBackground().setColorFilter(context.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_IN);
            TextView tv = view.findViewById(android.R.id.message);
            tv.setTextColor(context.getResources().getColor(R.color.colorWhite));
        }

        toast.show();
    }
}
