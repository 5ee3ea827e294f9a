/*
 * Records whether a team is marked within a league: a league Summary, a team Item and a boolean
 * flag. It parcels them in that order. The boolean travels as one byte, 1 for true and 0 for
 * false.
 */
package app.league.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Mark implements Parcelable {

    public Summary league;
    public Item team;
    public boolean marked;

    private Mark(Parcel parcel) {
        this.league = parcel.readParcelable(Summary.class.getClassLoader());
        this.team = parcel.readParcelable(Item.class.getClassLoader());
        // Only byte 1 reads back as true, and any other byte value gives false.
        this.marked = parcel.readByte() == (byte) 1;
    }

    /**
     * marked starts false because this constructor does not set it.
     */
    public Mark(Summary league, Item team) {
        this.league = league;
        this.team = team;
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
        parcel.writeParcelable(this.league, i);
        parcel.writeParcelable(this.team, i);
        parcel.writeByte((byte) (this.marked ? 1 : 0));
    }
}
