package app.league.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Detail implements Parcelable {
    public Item item;
    public int power;
    public int range;
    public int bonus;
    public int penalty;
    public int rank;
    public int level;
    public int speed;
    public int weight;
    public int luck;
    public int defense;

    /**
     * The read order (level, rank, weight, item, bonus, penalty, speed, power, defense, luck,
     * range) differs from the order of the field declarations. It must match writeToParcel, not
     * the declarations.
     */
    private Detail(Parcel parcel) {
        this.level = parcel.readInt();
        this.rank = parcel.readInt();
        this.weight = parcel.readInt();
        this.item = parcel.readParcelable(Item.class.getClassLoader());
        this.bonus = parcel.readInt();
        this.penalty = parcel.readInt();
        this.speed = parcel.readInt();
        this.power = parcel.readInt();
        this.defense = parcel.readInt();
        this.luck = parcel.readInt();
        this.range = parcel.readInt();
    }

    /**
     * item stays null and every int stays 0 until set.
     */
    public Detail() {
        // Empty constructor
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setBonus(int bonus) {
        this.bonus = bonus;
    }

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

    public void setRange(int range) {
        this.range = range;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setLuck(int luck) {
        this.luck = luck;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public void setDefense(int defense) {
        this.defense = defense;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    public void setPenalty(int penalty) {
        this.penalty = penalty;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this sequence identical to the Parcel constructor. Swapping two int writes would
        // not fail, but it would silently exchange the two values on read.
        dest.writeInt(this.level);
        dest.writeInt(this.rank);
        dest.writeInt(this.weight);
        // A null item is written and read back as null.
        dest.writeParcelable(this.item, flags);
        dest.writeInt(this.bonus);
        dest.writeInt(this.penalty);
        dest.writeInt(this.speed);
        dest.writeInt(this.power);
        dest.writeInt(this.defense);
        dest.writeInt(this.luck);
        dest.writeInt(this.range);
    }
}
