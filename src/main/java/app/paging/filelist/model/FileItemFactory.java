/*
 * Builds LocalFileItem records carrying a formatted modification time and size. It can start
 * either from a File already on disk or from a DocumentFile, whose content is first copied into
 * the app's files directory. The copy streams the data through a 1 KB buffer and closes both
 * streams on every path. Any failure during the copy makes the method return null.
 */
package app.paging.filelist.model;

import android.content.Context;
import android.text.TextUtils;

import androidx.documentfile.provider.DocumentFile;

import app.file.util.FileSizeFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class FileItemFactory {
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    public static LocalFileItem copyFromUri(Context context, DocumentFile file) {
        String name = file.getName();
        if (!TextUtils.isEmpty(name)) {
            // Keeps only the last path segment, so a name such as "sub/report.pdf" becomes
            // "report.pdf" and the copy lands directly in the files directory.
            name = new File(name).getName();
        }
        // Empty names and the names that would refer to the directory itself or to its parent are
        // replaced with a random UUID.
        if (TextUtils.isEmpty(name) || ".".equals(name) || "..".equals(name)) {
            name = UUID.randomUUID().toString();
        }
        File destFile = new File(context.getFilesDir(), name);
        InputStream is = null;
        OutputStream os = null;
        try {
            is = context.getContentResolver().openInputStream(file.getUri());
            // The parent here is the files directory, and it is created if it is missing before
            // the output stream is opened.
            if (!destFile.getParentFile().exists()) {
                destFile.getParentFile().mkdirs();
            }
            os = new FileOutputStream(destFile);
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, and each chunk writes only the bytes
            // actually read.
            while ((length = is.read(buffer)) != -1) {
                os.write(buffer, 0, length);
            }
            os.flush();
        } catch (Throwable throwable) {
            // On failure the trace is printed and no item is returned for the missing or partial copy.
            throwable.printStackTrace();
            return null;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Throwable throwable) {}
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Throwable throwable) {}
        }
        // The key is the DocumentFile's hashCode and the name is its original getName, not the
        // stripped or UUID name; only the path points at the copy.
        LocalFileItem fileItem = new LocalFileItem(file.hashCode(), file.getName(), destFile.getPath());
        fileItem.modifiedTime = dateFormat.format(new Date(destFile.lastModified()));
        fileItem.size = FileSizeFormat.Companion.formatSize(destFile.length());

        return fileItem;
    }

    public static LocalFileItem fromFile(File file) {
        LocalFileItem fileItem = new LocalFileItem(file.hashCode(), file.getName(), file.getPath());
        fileItem.modifiedTime = dateFormat.format(new Date(file.lastModified()));
        fileItem.size = FileSizeFormat.Companion.formatSize(file.length());
        return fileItem;
    }
}
