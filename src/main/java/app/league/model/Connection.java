/*
 * Pairs a league Summary with a team Item and parcels both as nested Parcelables, league first and
 * then team. The private constructor, reached through CREATOR, reads them in that same order.
 */
package app.league.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Connection implements Parcelable {
    public Summary league;
    public Item team;

    /**
     * Reads league and then team, which is the order writeToParcel writes them.
     */
    private Connection(Parcel parcel) {
        this.league = parcel.readParcelable(Summary.class.getClassLoader());
        this.team = parcel.readParcelable(Item.class.getClassLoader());
    }

    public Connection(Summary league, Item team) {
        this.league = league;
        this.team = team;
    }

    /**
     * The raw Creator is declared to return Object, but it always builds a Connection, which is
     * the type that readParcelable callers receive.
     */
    public static final Creator<Connection> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new Connection(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return new Connection[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Each nested object is read back with the class loader named in the constructor. A null
        // league or team survives the round trip as null.
        parcel.writeParcelable(this.league, i);
        parcel.writeParcelable(this.team, i);
    }
}
