package app.league.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Record implements Parcelable {
    /**
     * These are shared static values. Changing one changes it for every caller.
     */
    public static Integer stageZero = 0;
    public static Integer stageTen = 10;
    public static Integer stageFifteen = 15;
    public static Integer stageTwenty = 20;
    public static Integer stageTwentyFour = 24;
    public static Integer stageTwentyFive = 25;
    public static Integer stageTwentySix = 26;
    public static Integer stageTwentyEight = 28;
    public static Integer stageThirty = 30;
    public static Integer stageForty = 40;
    public static Integer stageFifty = 50;
    public List<Attachment> attachments;
    public boolean active;
    public Integer dawn;
    public Integer dusk;
    public Integer duration;
    public Integer evening;
    public Date date;
    public Integer morning;
    public Integer night;
    public Integer noon;
    public String note;
    public Item owner;
    public Item partner;
    public int score;
    public String title;

    /**
     * Reads are positional and must mirror writeToParcel field by field: score, date, active,
     * owner, title, partner, note, the six optional times, duration, attachments.
     */
    private Record(Parcel parcel) {
        this.score = parcel.readInt();
        // A presence byte comes first. The millisecond value follows only when the byte is 1, so
        // null survives the round trip.
        this.date = parcel.readByte() == (byte) 1 ? new Date(parcel.readLong()) : null;
        this.active = parcel.readByte() == (byte) 1;
        this.owner = parcel.readParcelable(Item.class.getClassLoader());
        this.title = parcel.readString();
        this.partner = parcel.readParcelable(Item.class.getClassLoader());
        this.note = parcel.readString();
        // Each nullable Integer uses the same layout: a flag byte, then an int only if the flag is
        // 1.
        this.morning = parcel.readByte() == (byte) 1 ? parcel.readInt() : null;
        this.noon = parcel.readByte() == (byte) 1 ? parcel.readInt() : null;
        this.evening = parcel.readByte() == (byte) 1 ? parcel.readInt() : null;
        this.night = parcel.readByte() == (byte) 1 ? parcel.readInt() : null;
        this.dawn = parcel.readByte() == (byte) 1 ? parcel.readInt() : null;
        this.dusk = parcel.readByte() == (byte) 1 ? parcel.readInt() : null;
        // duration has no presence byte, so it always comes back non-null.
        this.duration = Integer.valueOf(parcel.readInt());
        parcel.readList(this.attachments = new ArrayList(), Attachment.class.getClassLoader());
    }

    public Record() {
        // Empty constructor
    }

    public boolean isActive() {
        return this.active;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setEvening(Integer evening) {
        this.evening = evening;
    }

    public void setNight(Integer night) {
        this.night = night;
    }

    public void setDawn(Integer dawn) {
        this.dawn = dawn;
    }

    public void setDusk(Integer dusk) {
        this.dusk = dusk;
    }

    public void setMorning(Integer morning) {
        this.morning = morning;
    }

    public void setNoon(Integer noon) {
        this.noon = noon;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setOwner(Item owner) {
        this.owner = owner;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPartner(Item partner) {
        this.partner = partner;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public static final Creator<Record> CREATOR = new Creator() {
        public Record createFromParcel(Parcel in) {
            return new Record(in);
        }

        public Record[] newArray(int size) {
            return new Record[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.score);
        // Writes the flag before the value so the reader knows whether a long follows.
        if (this.date != null) {
            dest.writeByte((byte) 1);
            dest.writeLong(this.date.getTime());
        } else {
            dest.writeByte((byte) 0);
        }

        dest.writeByte((byte) (this.active ? 1 : 0));
        dest.writeParcelable(this.owner, flags);
        dest.writeString(this.title);
        dest.writeParcelable(this.partner, flags);
        dest.writeString(this.note);
        // The same flag-then-value pattern is repeated for each optional time. Keep the six in the
        // same order as the reader.
        if (this.morning != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(this.morning);
        } else {
            dest.writeByte((byte) 0);
        }

        if (this.noon != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(this.noon);
        } else {
            dest.writeByte((byte) 0);
        }

        if (this.evening != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(this.evening);
        } else {
            dest.writeByte((byte) 0);
        }

        if (this.night != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(this.night);
        } else {
            dest.writeByte((byte) 0);
        }

        if (this.dawn != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(this.dawn);
        } else {
            dest.writeByte((byte) 0);
        }

        if (this.dusk != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(this.dusk);
        } else {
            dest.writeByte((byte) 0);
        }

        // writeInt unboxes duration, so duration must be non-null before parceling or this throws
        // NullPointerException.
        dest.writeInt(this.duration);
        dest.writeList(this.attachments);
    }
}
