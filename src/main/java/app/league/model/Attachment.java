/*
 * Holds a number and a text linked to a team Item, and carries them across Android Parcels.
 * writeToParcel writes team, number, text in that order, and the private Parcel constructor
 * reached through CREATOR reads them back by position. The two sides must stay in step.
 */
package app.league.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Attachment implements Parcelable {

    public int number;
    public String text;
    public Item team;

    /**
     * Fields are read in the same order writeToParcel writes them (team, number, text), so
     * reordering one side means reordering the other.
     */
    private Attachment(Parcel parcel) {
        this.team = parcel.readParcelable(Item.class.getClassLoader());
        this.number = parcel.readInt();
        this.text = parcel.readString();
    }

    public Attachment() {
        // Empty constructor
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setTeam(Item team) {
        this.team = team;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * Parcel calls this CREATOR to rebuild an Attachment. That includes Attachments inside the
     * lists that Plan and Record read with readList.
     */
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
        // team is nested with the caller's flags and carries its own type header. A null team is
        // written as null and comes back as null.
        dest.writeParcelable(this.team, flags);
        dest.writeInt(this.number);
        dest.writeString(this.text);
    }
}
