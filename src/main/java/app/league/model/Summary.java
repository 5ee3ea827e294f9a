/*
 * Describes a league or tournament by id, a type code, the current round and its teams, and
 * parcels these in the order id, type, currentRound, teams. MarkList and Mark check team marks
 * against this Summary's teams.
 */
package app.league.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Summary implements Parcelable {

    /**
     * Named type codes with the values 10, 30, 40 and 50. type itself is a plain int set through
     * setType.
     */
    public static Integer TYPE_LEAGUE = 10;
    public static Integer TYPE_TOURNAMENT_8_ROUNDS = 30;
    public static Integer TYPE_TOURNAMENT_12_ROUNDS = 40;
    public static Integer TYPE_TOURNAMENT_6_ROUNDS = 50;

    public int id;
    public int type;
    public int currentRound;

    public List<Item> teams;

    /**
     * teams stays null until setTeams is called.
     */
    public Summary() {
        // Empty constructor
    }

    /**
     * Read order is id, type, currentRound, then teams, mirroring writeToParcel. teams is always a
     * new list after unparceling.
     */
    private Summary(Parcel parcel) {
        this.id = parcel.readInt();
        this.type = parcel.readInt();
        this.currentRound = parcel.readInt();
        // If teams was null when written, it comes back here as an empty list rather than null.
        parcel.readList(this.teams = new ArrayList(), Item.class.getClassLoader());
    }

    public int getId() {
        return this.id;
    }

    public int getType() {
        return this.type;
    }

    public void setCurrentRound(int currentRound) {
        this.currentRound = currentRound;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setTeams(List<Item> teams) {
        this.teams = teams;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.type);
        dest.writeInt(this.currentRound);
        // Each Item in teams is written as a nested Parcelable, so each team's icon Bitmap travels
        // along with it.
        dest.writeList(this.teams);
    }
}
