/*
 * Parcelable file reference made of an int hashKey, a name and a path. Equality always requires
 * matching hashKey values and also compares paths when both are non-null; name is never compared.
 * Fields are written to and read from a Parcel in the order hashKey, name, path.
 */
package app.paging.filelist.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FileItem implements Parcelable {
    public static final Creator<FileItem> CREATOR = new Creator() {
        @Override
        public FileItem createFromParcel(Parcel in) {
            return new FileItem(in);
        }

        @Override
        public FileItem[] newArray(int size) {
            return new FileItem[size];
        }
    };
    public int hashKey;
    public String name;
    public String path;
    /**
     * Leaves hashKey at 0 and both name and path null.
     */
    public FileItem(){}
    public FileItem(int key, String name, String path) {
        this.hashKey = key;
        this.name = name;
        this.path = path;
    }

    public FileItem(Parcel in) {
        this.hashKey = in.readInt();
        this.name = in.readString();
        this.path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // instanceof also accepts subclasses such as LocalFileItem.
        if (!(o instanceof FileItem)) return false;
        FileItem other = (FileItem) o;
        // Example: two items with key 7 and paths "/a" and "/b" are unequal, but if either path is
        // null they are equal.
        if (this.path != null && other.path != null) {
            return this.hashKey == other.hashKey && this.path.equals(other.path);
        } else {
            return this.hashKey == other.hashKey;
        }
    }

    // Equal items always share a hashKey, so it is their hash.
    @Override
    public int hashCode() {
        return hashKey;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.hashKey);
        dest.writeString(this.name);
        dest.writeString(this.path);
    }
}
