package app.league.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Mark implements Parcelable {

    public Summary source;
    public Item target;
    public boolean marked;

    private Mark(Parcel parcel) {
        this.source = parcel.readParcelable(Summary.class.getClassLoader());
        this.target = parcel.readParcelable(Item.class.getClassLoader());
        // The boolean travels as one byte. Only 1 reads back as true, and any other value reads as
        // false.
        this.marked = parcel.readByte() == (byte) 1;
    }

    /**
     * marked starts as false until it is set.
     */
    public Mark(Summary source, Item target) {
        this.source = source;
        this.target = target;
    }

    public static final Creator<Mark> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new Mark(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return new Mark[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(this.source, i);
        parcel.writeParcelable(this.target, i);
        // Must stay the last write so it lines up with the constructor's readByte.
        parcel.writeByte((byte) (this.marked ? 1 : 0));
    }
}
