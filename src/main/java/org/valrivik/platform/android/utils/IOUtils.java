package org.valrivik.platform.android.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.Scanner;

import org.valrivik.platform.android.utils.lambdas.ThrowingConsumer;
import org.valrivik.platform.android.utils.lambdas.ThrowingFunction;

public class IOUtils {
    public static String fromStream(InputStream in, Charset charset) {
        // "\\A" matches the beginning of input, so the whole stream is read as one token
        Scanner s = null;
        try {
            s = new java.util.Scanner(in, charset.name()).useDelimiter("\\A");
            // An empty stream yields no token and therefore "". Closing the Scanner also closes
            // in.
            return s.hasNext() ? s.next() : "";
        } finally {
            if (s != null) {
                s.close();
            }
        }
    }

    /**
     * Copies the given InputStream to the given OutputStream (and closes the OutputStream afterwards).
     *
     * @param in the InputStream to read from
     * @param out the OutputStream to write to
     * @throws IOException if an IO error occurred
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[4096];
        int nRead;
        // The loop stops when read returns 0 or -1. Only out is closed, never in.
        while ((nRead = in.read(buf)) > 0) {
            out.write(buf, 0, nRead);
        }
        out.close();
    }

    /**
     * Creates every directory before the last "/", so "a/b/c.txt" creates "a/b". A path without
     * "/" throws StringIndexOutOfBoundsException.
     */
    public static void prepareParentDir(String path) {
        (new File(path.substring(0, path.lastIndexOf("/")))).mkdirs();
    }

    /**
     * Writes an InputStream to disk in a safe manner.
     * <br><br>
     * The data is written to a file ending with `.crdownload` which is then renamed
     * to the destination when IO is fully done, so no incomplete file is left behind.

     * @param filepath the destination filepath
     * @param is the stream to write to the destination file
     * @throws IOException if an IO error occurred
     */
    public static void safeWriteToFile(String filepath, InputStream is) throws IOException {
        safeWriteToFile(filepath, is, null, null);
    }

    /**
     * Writes to a temporary `.crdownload` file through the given function, then renames it to the destination.
     */
    public static <T> T safeWriteToFile(final String filepath, ThrowingFunction<OutputStream, T, IOException> fn) throws IOException {
        try {
            File out = new File(filepath + ".crdownload");
            FileOutputStream fos = new FileOutputStream(out);

            T ret = fn.apply(fos);

            fos.flush();
            fos.close();

            // The rename happens only after close, so the destination appears only with complete
            // contents.
            out.renameTo(new File(filepath));

            return ret;
        } finally { // delete if something exploded
            // After a successful rename the temporary file no longer exists, so this only removes
            // leftovers from a failed write.
            new File(filepath + ".crdownload").delete();
        }
    }

    /**
     * Writes an InputStream to disk in a safe manner.
     *
     * @param filepath the destination filepath
     * @param is the stream to write to the destination file
     * @param before will be executed before writing the InputStream. Can be used to add an header.
     * @param after will be executed after writing the InputStream. Can be used to add a footer.
     * @throws IOException if an IO error occurred
     */
    public static void safeWriteToFile(
        final String filepath,
        final InputStream is,
        final ThrowingConsumer<OutputStream, IOException> before,
        final ThrowingConsumer<OutputStream, IOException> after
    ) throws IOException {
        // The order is before, then the stream contents, then after. is is closed only if all
        // three succeed.
        safeWriteToFile(filepath, os -> {
            if (before != null) {
                before.accept(os);
            }

            org.apache.commons.io.IOUtils.copy(is, os);

            if (after != null) {
                after.accept(os);
            }

            is.close();

            return null;
        });
    }
}
