package app.league.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Summary implements Parcelable {

    /**
     * These are static and mutable, so a change here affects every Summary in the process. The
     * values rise in order: 10, 30, 40, 50.
     */
    public static Integer lowScore = 10;
    public static Integer midScore = 30;
    public static Integer highScore = 40;
    public static Integer maxScore = 50;

    public int wins;
    public int losses;
    public int draws;

    public List<Item> items;

    /**
     * items stays null until setItems is called.
     */
    public Summary() {
        // Empty constructor
    }

    /**
     * Read order is wins, losses, draws, then items, mirroring writeToParcel. items is always a
     * new list after unparceling.
     */
    private Summary(Parcel parcel) {
        this.wins = parcel.readInt();
        this.losses = parcel.readInt();
        this.draws = parcel.readInt();
        parcel.readList(this.items = new ArrayList(), Item.class.getClassLoader());
    }

    public int getWins() {
        return this.wins;
    }

    public int getLosses() {
        return this.losses;
    }

    public void setDraws(int draws) {
        this.draws = draws;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    public static final Creator<Summary> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new Summary(parcel);
        }

        @Override
        public Object[] newArray(int size) {
            return new Summary[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public void setLosses(int losses) {
        this.losses = losses;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the same order as the Parcel constructor.
        dest.writeInt(this.wins);
        dest.writeInt(this.losses);
        dest.writeInt(this.draws);
        dest.writeList(this.items);
    }
}
