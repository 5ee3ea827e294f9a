package app.league.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MarkList implements Parcelable {
    public Summary league;
    public List<Mark> marks = new ArrayList<>();

    private MarkList(Parcel parcel) {
        this.league = parcel.readParcelable(Summary.class.getClassLoader());
        // Replaces the default list with a new one filled from the parcel.
        parcel.readList(this.marks = new ArrayList(), Mark.class.getClassLoader());
    }

    public MarkList(Summary summary) {
        this.league = summary;
    }

    public static final Creator<MarkList> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new MarkList(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return new MarkList[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.league, flags);
        parcel.writeList(this.marks);
    }

    /**
     * True as soon as any team of league is marked. Both league and league.teams must be non-null.
     */
    public boolean hasMarkedItem() {
        for (Item team : this.league.teams) {
            if (this.isMarked(team)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Matches by reference, so team must be the same Item instance held by a Mark. The first
     * matching Mark decides and later duplicates are ignored. With no match the result is false.
     */
    public final boolean isMarked(Item team) {
        for (Mark mark : this.marks) {
            if (mark.team == team) {
                return mark.marked;
            }
        }

        return false;
    }
}
