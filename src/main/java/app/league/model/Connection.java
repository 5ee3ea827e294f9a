package app.league.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Connection implements Parcelable {
    public Summary source;
    public Item target;

    /**
     * Reads source and then target, which is the order writeToParcel writes them.
     */
    private Connection(Parcel parcel) {
        this.source = parcel.readParcelable(Summary.class.getClassLoader());
        this.target = parcel.readParcelable(Item.class.getClassLoader());
    }

    public Connection(Summary source, Item target) {
        this.source = source;
        this.target = target;
    }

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
        // The order must match the private Parcel constructor.
        parcel.writeParcelable(this.source, i);
        parcel.writeParcelable(this.target, i);
    }
}
