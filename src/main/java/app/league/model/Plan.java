/*
 * Bundles a grid size (rowCount, columnCount) with three lists, records, details and attachments,
 * and parcels them. The two counts go first, then the lists in the order records, details,
 * attachments. The private constructor mirrors that order.
 */
package app.league.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Plan implements Parcelable {
    public List<Attachment> attachments;
    public int columnCount;
    public List<Detail> details;
    public List<Record> records;
    /**
     * rowCount and columnCount have no setters. They are assigned directly or restored from a
     * parcel.
     */
    public int rowCount;

    private Plan(Parcel parcel) {
        this.rowCount = parcel.readInt();
        this.columnCount = parcel.readInt();
        // Each list is allocated fresh before readList fills it. An unparceled Plan therefore
        // always has non-null lists, while the public constructor leaves them null. A list that
        // was null when written comes back empty.
        parcel.readList(this.records = new ArrayList(), Record.class.getClassLoader());
        parcel.readList(this.details = new ArrayList(), Detail.class.getClassLoader());
        parcel.readList(this.attachments = new ArrayList(), Attachment.class.getClassLoader());
    }

    public Plan() {
        // Empty constructor
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }

    public static final Creator<Plan> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new Plan(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return new Plan[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The two counts are written before any list, so the reader can take them with plain
        // readInt calls before the variable-length lists.
        parcel.writeInt(this.rowCount);
        parcel.writeInt(this.columnCount);
        parcel.writeList(this.records);
        parcel.writeList(this.details);
        parcel.writeList(this.attachments);
    }
}
