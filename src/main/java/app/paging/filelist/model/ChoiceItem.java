/*
 * Parcelable option entry made of a title, a drawable resource id and an array of strings. Its
 * identity is the title alone: equals and hashCode ignore iconRes and items, so two entries with
 * the same title but different icons are equal. Fields travel through a Parcel in the order title,
 * icon, items, and writeToParcel and the Parcel constructor must keep that same order.
 */
package app.paging.filelist.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.DrawableRes;

public class ChoiceItem implements Parcelable {
    public static final Creator<ChoiceItem> CREATOR = new Creator() {
        @Override
        public ChoiceItem createFromParcel(Parcel in) {
            return new ChoiceItem(in);
        }

        @Override
        public ChoiceItem[] newArray(int size) {
            return new ChoiceItem[size];
        }
    };
    @DrawableRes
    public int iconRes;
    public String[] items;
    public String title;

    public ChoiceItem(Parcel in) {
        this.title = in.readString();
        this.iconRes = in.readInt();
        // createStringArray pairs with writeStringArray, so a null items array that was written
        // out is read back as null.
        this.items = in.createStringArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        // Starts as true so that two null titles count as equal; only a title mismatch sets it to
        // false.
        boolean equal = true;
        if (this == o) {
            return true;
        }
        if (o != null && ChoiceItem.class == o.getClass()) {
            ChoiceItem that = (ChoiceItem) o;
            String title = this.title;
            if (title != null) {
                equal = title.equals(that.title);
            } else if (that.title != null) {
                equal = false;
            }
            return equal;
        }
        return false;
    }

    @Override
    public int hashCode() {
        String title = this.title;
        if (title != null) {
            return title.hashCode();
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeInt(this.iconRes);
        dest.writeStringArray(this.items);
    }
}
