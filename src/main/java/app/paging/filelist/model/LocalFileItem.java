/*
 * FileItem subtype for files on local storage that adds display strings for modification time and
 * size, plus an attached ChoiceItem. Its equals and hashCode use hashKey alone, so differences in
 * path are ignored.
 */
package app.paging.filelist.model;

import java.io.File;

public class LocalFileItem extends FileItem {
    public String modifiedTime;
    public String size;
    public ChoiceItem option;

    public LocalFileItem() {
        super(0, null, null);
    }

    public LocalFileItem(int key, String name, String path) {
        super(key, name, path);
    }

    public String getPath() {
        return path;
    }

    public String getFileName() {
        // Derives the name from the stored path rather than from the name field, so path must be
        // non-null.
        return new File(path).getName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LocalFileItem)) return false;
        FileItem other = (LocalFileItem) o;
        return this.hashKey == other.hashKey;
    }

    @Override
    public int hashCode() {
        return hashKey;
    }
}
