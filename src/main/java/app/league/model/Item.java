/*
 * Describes a team by code, numeric id, English and German names, and an optional icon Bitmap, and
 * parcels all five. getLocalizedName picks one of the two names from the language of the device's
 * default locale. The parcel order is code, id, nameEn, nameDe, icon. Detail, Attachment, Record,
 * Mark, Connection and Summary all nest Item through this same writer.
 */
package app.league.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class Item implements Parcelable {
    public String code;
    public int id;
    public String nameEn;
    public String nameDe;
    public Bitmap icon;

    public Item() {
        // Empty constructor
    }

    private Item(Parcel parcel) {
        // Read order is code, id, nameEn, nameDe, then icon, matching writeToParcel.
        this.code = parcel.readString();
        this.id = parcel.readInt();
        this.nameEn = parcel.readString();
        this.nameDe = parcel.readString();
        // Bitmap is itself Parcelable, so the icon travels as a nested object. It reads back as
        // null when none was written.
        this.icon = parcel.readParcelable(Bitmap.class.getClassLoader());
    }

    public int getId() {
        return this.id;
    }

    public Bitmap getIcon() {
        return this.icon;
    }

    public String getCode() {
        return this.code;
    }

    /**
     * Only language code "de" selects nameDe. Locale.GERMANY and a de-AT locale both report "de"
     * and get nameDe, while Locale.FRANCE reports "fr" and gets nameEn. A null name is returned as
     * is.
     */
    public String getLocalizedName() {
        String language = Locale.getDefault().getLanguage();
        return language.equals("de") ? this.nameDe : this.nameEn;
    }

    public static final Creator<Item> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new Item(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return new Item[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setNameDe(String nameDe) {
        this.nameDe = nameDe;
    }

    public void setNameEn(String nameEn) {
        this.nameEn = nameEn;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.code);
        dest.writeInt(this.id);
        dest.writeString(this.nameEn);
        dest.writeString(this.nameDe);
        // The icon is written with flags 0 rather than the flags passed in.
        dest.writeParcelable(this.icon, 0);
    }
}
