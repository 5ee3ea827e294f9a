/*
 * Groups the records of one round, identified by id and number, with optional details and
 * attachments lists, and finds the earliest match date among those records. records is always
 * parceled directly. details and attachments each get a presence byte, so a null list stays null
 * after a round trip. records differs: if it was null when written, it comes back as an empty
 * list.
 */
package app.league.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Schedule implements Parcelable {

    public int id;
    public int number;
    public List<Detail> details;
    public List<Attachment> attachments;
    public List<Record> records;

    /**
     * Read order is id, number, records, then the two optional lists, matching writeToParcel.
     */
    private Schedule(Parcel parcel) {
        this.id = parcel.readInt();
        this.number = parcel.readInt();
        parcel.readList(this.records = new ArrayList(), Record.class.getClassLoader());
        // The presence byte separates an absent details list (byte 0, field set to null) from an
        // empty one (byte 1 followed by a zero-length list).
        boolean hasDetails = parcel.readByte() == (byte) 1;
        if (hasDetails) {
            parcel.readList(this.details = new ArrayList(), Detail.class.getClassLoader());
        } else {
            this.details = null;
        }

        boolean hasAttachments = parcel.readByte() == (byte) 1;
        if (hasAttachments) {
            parcel.readList(this.attachments = new ArrayList(), Detail.class.getClassLoader());
        } else {
            this.attachments = null;
        }
    }

    /**
     * The earliest date of the round's matches; null when records holds no dated entry. records
     * must be non-null.
     */
    public Date getEarliestDate() {
        // This works in two passes. The first loop seeds earliestDate with the last non-null date
        // in records. The second loop replaces it with any strictly earlier date. With times 500,
        // null, 200 it seeds 200 and keeps it. With times 500, null, 900 it seeds 900, then
        // replaces it with 500.
        Date earliestDate = null;
        for (Record record : this.records) {
            if (record.date != null) {
                earliestDate = record.date;
            }
        }

        // When no record has a date, or records is empty, the second pass is skipped and null is
        // returned.
        if (earliestDate != null) {
            for (Record record : this.records) {
                if (record.date != null && earliestDate.after(record.date)) {
                    earliestDate = record.date;
                }
            }
        }

        return earliestDate;
    }

    /**
     * details and attachments start null, and writeToParcel encodes that as absent with byte 0.
     */
    public Schedule() {
        this.details = null;
        this.attachments = null;
    }

    public int getId() {
        return this.id;
    }

    public int getNumber() {
        return this.number;
    }

    public void setId(int id) {
        this.id = id;
    }

    public static final Creator<Schedule> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new Schedule(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return new Schedule[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setRecords(List<Record> records) {
        this.records = records;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setDetails(List<Detail> details) {
        this.details = details;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.number);
        // records has no presence byte, so writeToParcel relies on the list itself to carry null
        // or empty.
        dest.writeList(this.records);
        // Each optional list writes its flag first and the list only when the flag is 1. This
        // matches the reader's flag check.
        if (this.details != null) {
            dest.writeByte((byte) 1);
            dest.writeList(this.details);
        } else {
            dest.writeByte((byte) 0);
        }

        if (this.attachments != null) {
            dest.writeByte((byte) 1);
            dest.writeList(this.attachments);
        } else {
            dest.writeByte((byte) 0);
        }
    }
}
