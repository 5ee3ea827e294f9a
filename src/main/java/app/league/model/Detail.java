/*
 * Holds one team's table entry and parcels it. The entry has three position values (place,
 * realPlace, lastPlace), match counts, goals for and against, points, and the team Item. The
 * public constructor leaves every value at zero or null, and the setters fill them one by one.
 * writeToParcel and the private constructor share a fixed order that differs from declaration
 * order. A new field must go in at the same position on both sides, or every later value is read
 * into the wrong field.
 */
package app.league.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Detail implements Parcelable {
    public Item team;
    public int losses;
    public int points;
    public int playedMatches;
    public int wins;
    public int realPlace;
    public int place;
    public int draws;
    public int lastPlace;
    public int goalsAgainst;
    public int goalsFor;

    /**
     * The read order (place, realPlace, lastPlace, team, playedMatches, wins, draws, losses,
     * goalsFor, goalsAgainst, points) differs from the order of the field declarations. It must
     * match writeToParcel, not the declarations.
     */
    private Detail(Parcel parcel) {
        this.place = parcel.readInt();
        this.realPlace = parcel.readInt();
        this.lastPlace = parcel.readInt();
        this.team = parcel.readParcelable(Item.class.getClassLoader());
        this.playedMatches = parcel.readInt();
        this.wins = parcel.readInt();
        this.draws = parcel.readInt();
        this.losses = parcel.readInt();
        this.goalsFor = parcel.readInt();
        this.goalsAgainst = parcel.readInt();
        this.points = parcel.readInt();
    }

    /**
     * team stays null and every int stays 0 until set.
     */
    public Detail() {
        // Empty constructor
    }

    public void setLastPlace(int lastPlace) {
        this.lastPlace = lastPlace;
    }

    public void setLosses(int losses) {
        this.losses = losses;
    }

    public void setPlace(int place) {
        this.place = place;
    }

    public void setPlayedMatches(int playedMatches) {
        this.playedMatches = playedMatches;
    }

    /**
     * Parcel uses CREATOR to rebuild Detail entries, including those in the details lists of Plan
     * and Schedule.
     */
    public static final Creator<Detail> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new Detail(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return new Detail[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setPoints(int points) {
        this.points = points;
    }

    public void setRealPlace(int realPlace) {
        this.realPlace = realPlace;
    }

    public void setGoalsAgainst(int goalsAgainst) {
        this.goalsAgainst = goalsAgainst;
    }

    public void setDraws(int draws) {
        this.draws = draws;
    }

    public void setGoalsFor(int goalsFor) {
        this.goalsFor = goalsFor;
    }

    public void setTeam(Item team) {
        this.team = team;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The three position ints are written first, before the team, and the reader consumes them
        // first too.
        dest.writeInt(this.place);
        dest.writeInt(this.realPlace);
        dest.writeInt(this.lastPlace);
        // A null team is written and read back as null.
        dest.writeParcelable(this.team, flags);
        // The counts are stored exactly as given. No relation between them is enforced here, such
        // as wins + draws + losses against playedMatches, or points against results.
        dest.writeInt(this.playedMatches);
        dest.writeInt(this.wins);
        dest.writeInt(this.draws);
        dest.writeInt(this.losses);
        dest.writeInt(this.goalsFor);
        dest.writeInt(this.goalsAgainst);
        // points is the last value written, so it must stay paired with the reader's final
        // readInt.
        dest.writeInt(this.points);
    }
}
