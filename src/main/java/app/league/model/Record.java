/*
 * Describes one match: a round, an optional date with a separate hasTime flag, and two teams, each
 * as an Item plus a name string. It also holds three pairs of goal counts (plain, Aet, Pso) that
 * may each be absent, a numeric state, and attachments. Parceling writes a presence byte before
 * date and before each goal count, so nulls survive the round trip. state is written unboxed, with
 * no presence byte. The parcel constructor and writeToParcel must consume the same fields in the
 * same order.
 */
package app.league.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Record implements Parcelable {
    /**
     * These named values are what state is compared against. They are boxed Integers in the range
     * 0 to 50, and state is parceled as a plain int.
     */
    public static Integer stageNotStarted = 0;
    public static Integer stageTen = 10;
    public static Integer stageFifteen = 15;
    public static Integer stageTwenty = 20;
    public static Integer stageTwentyFour = 24;
    public static Integer stageTwentyFive = 25;
    public static Integer stageTwentySix = 26;
    public static Integer stageTwentyEight = 28;
    public static Integer stageFinished = 30;
    public static Integer stagePostponed = 40;
    public static Integer stageFifty = 50;
    public List<Attachment> attachments;
    public boolean hasTime;
    public Integer goalsPsoTeamA;
    public Integer goalsPsoTeamB;
    public Integer state;
    public Integer goalsAetTeamA;
    public Date date;
    public Integer goalsTeamA;
    public Integer goalsAetTeamB;
    public Integer goalsTeamB;
    public String teamBName;
    public Item teamA;
    public Item teamB;
    public int round;
    public String teamAName;

    /**
     * Reads are positional and must mirror writeToParcel field by field: round, date, hasTime,
     * teamA, teamAName, teamB, teamBName, the six optional goal counts, state, attachments.
     */
    private Record(Parcel parcel) {
        this.round = parcel.readInt();
        // date travels as a presence byte followed by epoch milliseconds from getTime. For
        // example, a Date of 1000 ms is written as byte 1 then long 1000, and reads back as new
        // Date(1000). Only the instant is kept, with no time zone.
        this.date = parcel.readByte() == (byte) 1 ? new Date(parcel.readLong()) : null;
        // hasTime is parceled on its own, apart from date, so it can come back true while date is
        // null.
        this.hasTime = parcel.readByte() == (byte) 1;
        this.teamA = parcel.readParcelable(Item.class.getClassLoader());
        this.teamAName = parcel.readString();
        this.teamB = parcel.readParcelable(Item.class.getClassLoader());
        this.teamBName = parcel.readString();
        // Each optional goal count reads its presence byte first and reads an int only when that
        // byte is 1. With byte 0 no int follows and the field stays null. goalsTeamA = 2 was
        // written as 1, 2, and a null value as just 0.
        this.goalsTeamA = parcel.readByte() == (byte) 1 ? parcel.readInt() : null;
        this.goalsTeamB = parcel.readByte() == (byte) 1 ? parcel.readInt() : null;
        this.goalsAetTeamA = parcel.readByte() == (byte) 1 ? parcel.readInt() : null;
        this.goalsAetTeamB = parcel.readByte() == (byte) 1 ? parcel.readInt() : null;
        this.goalsPsoTeamA = parcel.readByte() == (byte) 1 ? parcel.readInt() : null;
        this.goalsPsoTeamB = parcel.readByte() == (byte) 1 ? parcel.readInt() : null;
        // state has no presence byte, so it always comes back non-null.
        this.state = parcel.readInt();
        // attachments is always a new non-null list here. A null list on the writing side arrives
        // as an empty list.
        parcel.readList(this.attachments = new ArrayList(), Attachment.class.getClassLoader());
    }

    public Record() {
        // Empty constructor
    }

    public boolean hasTime() {
        return this.hasTime;
    }

    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    public void setHasTime(boolean hasTime) {
        this.hasTime = hasTime;
    }

    public void setGoalsAetTeamA(Integer goalsAetTeamA) {
        this.goalsAetTeamA = goalsAetTeamA;
    }

    public void setGoalsAetTeamB(Integer goalsAetTeamB) {
        this.goalsAetTeamB = goalsAetTeamB;
    }

    public void setGoalsPsoTeamA(Integer goalsPsoTeamA) {
        this.goalsPsoTeamA = goalsPsoTeamA;
    }

    public void setGoalsPsoTeamB(Integer goalsPsoTeamB) {
        this.goalsPsoTeamB = goalsPsoTeamB;
    }

    public void setGoalsTeamA(Integer goalsTeamA) {
        this.goalsTeamA = goalsTeamA;
    }

    public void setGoalsTeamB(Integer goalsTeamB) {
        this.goalsTeamB = goalsTeamB;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setTeamA(Item teamA) {
        this.teamA = teamA;
    }

    public void setTeamAName(String teamAName) {
        this.teamAName = teamAName;
    }

    public void setTeamB(Item teamB) {
        this.teamB = teamB;
    }

    public void setTeamBName(String teamBName) {
        this.teamBName = teamBName;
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
        dest.writeInt(this.round);
        // A null date writes only byte 0 and no long, and the reader skips the readLong when it
        // sees 0.
        if (this.date != null) {
            dest.writeByte((byte) 1);
            dest.writeLong(this.date.getTime());
        } else {
            dest.writeByte((byte) 0);
        }

        dest.writeByte((byte) (this.hasTime ? 1 : 0));
        // Each team is written as both an Item and a plain name string, so either can be null on
        // its own.
        dest.writeParcelable(this.teamA, flags);
        dest.writeString(this.teamAName);
        dest.writeParcelable(this.teamB, flags);
        dest.writeString(this.teamBName);
        // The same flag-then-value pattern is repeated for each optional goal count. Keep the six in the
        // same order as the reader.
        if (this.goalsTeamA != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(this.goalsTeamA);
        } else {
            dest.writeByte((byte) 0);
        }

        if (this.goalsTeamB != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(this.goalsTeamB);
        } else {
            dest.writeByte((byte) 0);
        }

        if (this.goalsAetTeamA != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(this.goalsAetTeamA);
        } else {
            dest.writeByte((byte) 0);
        }

        if (this.goalsAetTeamB != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(this.goalsAetTeamB);
        } else {
            dest.writeByte((byte) 0);
        }

        if (this.goalsPsoTeamA != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(this.goalsPsoTeamA);
        } else {
            dest.writeByte((byte) 0);
        }

        if (this.goalsPsoTeamB != null) {
            dest.writeByte((byte) 1);
            dest.writeInt(this.goalsPsoTeamB);
        } else {
            dest.writeByte((byte) 0);
        }

        // writeInt unboxes state, so state must be non-null before parceling or this throws
        // NullPointerException.
        dest.writeInt(this.state);
        // A null attachments list is written as a null list and comes back as an empty ArrayList.
        dest.writeList(this.attachments);
    }
}
