/*
 * Pairs a text label with an integer count and makes the pair Parcelable, so it can travel inside
 * a Bundle or Intent. writeToParcel writes the label and then the count, and the Parcel
 * constructor reads them back in that same order; the two must stay matched.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LabeledCount implements Parcelable {

    public String label;
    public int count;

    public LabeledCount(String label, int count) {
        this.label = label;
        this.count = count;
    }

    public LabeledCount(Parcel in) {
        label = in.readString();
        count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeInt(count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LabeledCount> CREATOR = new Creator<LabeledCount>() {
        @Override
        public LabeledCount createFromParcel(Parcel in) {
            return new LabeledCount(in);
        }

        @Override
        public LabeledCount[] newArray(int size) {
            return new LabeledCount[size];
        }
    };
}
