/*
 * Holds one exam-list row and carries it between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them: all strings first,
 * then expanded as an int. The two methods must therefore change together. Several setters are
 * named differently from the fields they fill, so match them by their bodies, not their names.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the exam list: the candidate's exam assignment. paperFileName is the set number,
 * the base name of the exam's paper file.
 */
public class UserDetails implements Parcelable {
    public String status;
    public String slNum;
    public String ipAddress;
    public String registrationId;
    public String password;
    public String examId;
    public String name;
    public String paperFileName;
    public String examLocation;
    public String section;
    public String fatherName;
    public String dob;
    public String email;
    public String mobile;
    public String startDate;
    public String startTime;
    public String endTime;
    public String price;
    /**
     * Row state that no setter fills; it travels through the parcel as 1 for true and 0 for false.
     */
    public boolean expanded;

    /**
     * Empty row, filled field by field through the setters.
     */
    public UserDetails() {
    }

    /**
     * Rebuilds a row from a parcel written by writeToParcel. Parcel strings carry no names, so
     * reading one field out of order would shift every later value into the wrong field.
     */
    public UserDetails(Parcel in) {
        status = in.readString();
        slNum = in.readString();
        ipAddress = in.readString();
        registrationId = in.readString();
        password = in.readString();
        examId = in.readString();
        name = in.readString();
        paperFileName = in.readString();
        examLocation = in.readString();
        section = in.readString();
        fatherName = in.readString();
        dob = in.readString();
        email = in.readString();
        mobile = in.readString();
        startDate = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        price = in.readString();
        // Any int other than 1, including 0, reads back as false.
        expanded = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(status);
        dest.writeString(slNum);
        dest.writeString(ipAddress);
        dest.writeString(registrationId);
        dest.writeString(password);
        dest.writeString(examId);
        dest.writeString(name);
        dest.writeString(paperFileName);
        dest.writeString(examLocation);
        dest.writeString(section);
        dest.writeString(fatherName);
        dest.writeString(dob);
        dest.writeString(email);
        dest.writeString(mobile);
        dest.writeString(startDate);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(price);
        dest.writeInt(expanded ? 1 : 0);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    /**
     * Factory the Parcelable mechanism looks up to recreate rows, singly or as arrays, when they
     * are read back from a Parcel.
     */
    public static final Creator<UserDetails> CREATOR = new Creator<UserDetails>() {
        @Override
        public UserDetails createFromParcel(Parcel in) {
            return new UserDetails(in);
        }

        @Override
        public UserDetails[] newArray(int size) {
            return new UserDetails[size];
        }
    };

    public void setStatus(String value) { status = value; }
    public void setSlNum(String value) { slNum = value; }
    public void setIpAddress(String value) { ipAddress = value; }
    public void setRegistrationId(String value) { registrationId = value; }
    public void setPassword(String value) { password = value; }
    public void setExamId(String value) { examId = value; }
    /**
     * From here on several setters differ from their fields: setExamName fills name, and setSetNum
     * fills paperFileName.
     */
    public void setExamName(String value) { name = value; }
    public void setSetNum(String value) { paperFileName = value; }
    public void setExamLocation(String value) { examLocation = value; }
    public void setSection(String value) { section = value; }
    public void setFatherName(String value) { fatherName = value; }
    public void setDob(String value) { dob = value; }
    public void setEmail(String value) { email = value; }
    public void setMobile(String value) { mobile = value; }
    /**
     * The date and the from and to times are stored in startDate, startTime and endTime.
     */
    public void setExamDate(String value) { startDate = value; }
    public void setExamFromTime(String value) { startTime = value; }
    public void setExamToTime(String value) { endTime = value; }
    public void setExamPrice(String value) { price = value; }
}
