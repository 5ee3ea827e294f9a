package app.league.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Attachment implements Parcelable {

    public int count;
    public String label;
    public Item link;

    /**
     * Fields are read in the same order writeToParcel writes them (link, count, label), so
     * reordering one side means reordering the other.
     */
    private Attachment(Parcel parcel) {
        this.link = parcel.readParcelable(Item.class.getClassLoader());
        this.count = parcel.readInt();
        this.label = parcel.readString();
    }

    public Attachment() {
        // Empty constructor
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setLink(Item link) {
        this.link = link;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public static final Creator<Attachment> CREATOR = new Creator() {
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the private Parcel constructor.
        dest.writeParcelable(this.link, flags);
        dest.writeInt(this.count);
        dest.writeString(this.label);
    }
}
