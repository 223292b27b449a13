/*
 * Shows a list of strings in a spinner or list, using the same layout for the closed view and the
 * drop-down rows.
 */
package app.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvevio.emacetmocktext.R;

import java.util.List;

public class StringListAdapter extends ArrayAdapter<String> {
    public final LayoutInflater inflater;
    public final int layoutResId;
    public final List<String> items;

    /**
     * The layout given by resId must contain a TextView with id text1, which getItemView fills.
     */
    public StringListAdapter(Context context, int resId, List items) {
        super(context, resId, 0,  items);
        inflater = LayoutInflater.from(context);
        layoutResId = resId;
        this.items = items;
    }

    public final View getItemView(int position, ViewGroup parent) {
        // A new view is inflated on every call, and convertView is not reused.
        View v = inflater.inflate(layoutResId, parent, false);
        String item = items.get(position);
        TextView tv = v.findViewById(R.id.text1);
        tv.setText(item);
        return v;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getItemView(position, parent);
    }


}
