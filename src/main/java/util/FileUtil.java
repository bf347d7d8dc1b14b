package util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    /** External cache dir (internal when there is none) plus subDir, created if missing. */
    public static String getExternalCachePath(Context context, String subDir) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, subDir);
        // The mkdirs result is ignored, so the path comes back even when the directory could not
        // be made.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** Writes the bytes to subDir/name under the cache path; returns the file's path, or null on failure. */
    public static String writeBytesToFile(Context context, String subDir, String name, byte[] data) {
        File file = new File(getExternalCachePath(context, subDir), name);
        // An existing file is overwritten. Null data throws, since only IOException is caught.
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Children go first because File.delete removes only an empty directory. Failed deletes are
     * ignored; a plain file or a missing path has no children.
     */
    public static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    /** The whole file as UTF-8 text, or null when it can't be read. */
    public static String readFile(String dirPath, String fileName) {
        try (InputStream in = new FileInputStream(new File(dirPath, fileName))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at end of stream; the loop stops there.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
