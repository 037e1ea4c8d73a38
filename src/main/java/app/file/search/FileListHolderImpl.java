/*
 * Implements FileListHolder.Delegate by holding the FileListBinder it is built with; no behavior
 * is defined here.
 */
package app.file.search;

import app.file.search.FileListFragment.FileListBinder;
import com.ralvovio.paperall.ui.filelist.FileListHolder;

public final class FileListHolderImpl implements FileListHolder.Delegate {
    public final FileListBinder binder;

    public FileListHolderImpl(FileListBinder binder) {
        this.binder = binder;
    }
}
