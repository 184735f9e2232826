/*
 * Prepares files for upload and viewing: it creates temp files under app-specific storage chosen
 * by Location, measures and deletes file trees, and turns a path or content URI into a multipart
 * form body with one part named file. For a content URI, createBodyFromContent first reads the
 * URI's metadata through getFileAttributes. When no usable size is reported, it copies the data
 * into one fixed cache file so the body has a real length. When a size is known, or the copy
 * fails, it streams straight from the content resolver. createTempFile and createFileCopy cast the
 * application context to GlobalContext, so the app must use that application class; openFile hands
 * a file to another app through a FileProvider URI.
 */
package org.valrivik.platform.android.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

import org.apache.commons.io.FilenameUtils;
import org.javatuples.Triplet;
import org.valrivik.platform.android.R;
import org.valrivik.platform.android.core.GlobalContext;

import timber.log.Timber;

public class FileUtils {
    public enum Location {
        CACHE_DIR,
        FILES_DIR,
        PICTURES_FILES_DIR,
        MUSIC_FILES_DIR,
        VIDEOS_FILES_DIR
    }

    /**
     * Fixed name, so each copy made by createFileCopy overwrites the previous one in the cache
     * directory.
     */
    private static final String TEMP_FILE_TO_UPLOAD = "temp_file_to_upload";
    /**
     * Every part built here is labelled as generic binary data, whatever the file actually holds.
     */
    private static final MediaType CONTENT_TYPE = MediaType.parse("application/octet-stream");

    /**
     * Create a temporary file with given parameters. Creates the parent directory if needed.
     *
     * @param co The context to use. Will be cast to a GlobalContext.
     * @param location The type of location for the file. See the enum.
     * @param subDir The subdirectory where the file will be created.
     * @param prefix The prefix of the temp file name.
     * @param suffix The suffix of the temp file name.
     * @return the created temp file. May be null since an I/O error may happen. Also, the given location might not currently be available (eg. external storage)
     */
    @Nullable
    public static File createTempFile(Context co, Location location, @NonNull String subDir, @NonNull String prefix, @NonNull String suffix) {
        try {
            GlobalContext c = (GlobalContext)co.getApplicationContext();
            File dir = null;
            // Each location maps to the external cache or files directory, or to a standard media
            // subdirectory of it. The GlobalContext helpers may return null, which is checked
            // below.
            switch (location) {
                case CACHE_DIR:
                    dir = c.getExternalCacheDirIfPossible();
                    break;
                case FILES_DIR:
                    dir = c.getExternalFilesDirIfPossible(null);
                    break;
                case PICTURES_FILES_DIR:
                    dir = c.getExternalFilesDirIfPossible(Environment.DIRECTORY_PICTURES);
                    break;
                case MUSIC_FILES_DIR:
                    dir = c.getExternalFilesDirIfPossible(Environment.DIRECTORY_MUSIC);
                    break;
                case VIDEOS_FILES_DIR:
                    dir = c.getExternalFilesDirIfPossible(Environment.DIRECTORY_MOVIES);
                    break;
            }
            if (dir == null) {
                return null;
            }

            dir = new File(dir, subDir);

            // Creates the whole subdirectory chain, since File.createTempFile throws when the
            // directory is missing. The boolean result is ignored because false also means the
            // directory already exists.
            dir.mkdirs();

            // Example: PICTURES_FILES_DIR, subDir thumbs, prefix img and suffix .jpg give a file
            // like .../Pictures/thumbs/img followed by random digits and .jpg.
            return File.createTempFile(prefix, suffix, dir);
        } catch (IOException e) {
            Timber.e(e, "Failed to create temp file :-/");
            return null;
        }
    }

    /**
     * Returns a file's byte length, or the recursive sum over a directory's contents; a missing
     * path counts as 0, and directory entries themselves add nothing.
     */
    public static long sizeOf(File file) {
        if (!file.exists()) {
            return 0;
        }

        if (!file.isDirectory()) {
            return file.length();
        }

        long size = 0;

        for (final File child : file.listFiles()) {
            size += sizeOf(child);
        }

        return size;
    }

    /**
     * Deletes depth-first, removing children before their directory, because File.delete fails on
     * a non-empty directory. Failures are not reported.
     */
    public static void delete(File file) {
        if (file.isDirectory()) {
            for (final File child : file.listFiles()) {
                delete(child);
            }
        }

        file.delete();
    }

    /**
     * OkHttp reads the file only when the body is written. The part's file name is the last path
     * component, so /a/b/report.pdf gives report.pdf.
     */
    public static MultipartBody.Builder createBodyFromFile(String filepath) {
        String filename = FilenameUtils.getName(filepath);
        return wrapRequestBody(
            RequestBody.create(CONTENT_TYPE, new File(filepath)),
            filename
        );
    }

    public static MultipartBody.Builder createBodyFromContent(Context context, Uri uri) {
        Triplet<String, Long, String> attributes = getFileAttributes(context, uri);

        String copy = null;
        // A null or zero size counts as unknown, so the content is copied to disk to get a real
        // length.
        if (attributes.getValue1() == null || attributes.getValue1() == 0) {
            copy = createFileCopy(context, uri);
        }

        // copy is null either when the size was known or when the copy failed; both cases fall
        // back to streaming from the URI.
        if (copy != null) {
            return wrapRequestBody(
                RequestBody.create(CONTENT_TYPE, new File(copy)),
                attributes.getValue0()
            );
        } else {
            return wrapRequestBody(
                new RequestBody() {
                    @Override
                    public MediaType contentType() {
                        return CONTENT_TYPE;
                    }

                    @Override
                    public long contentLength() {
                        // OkHttp treats -1 as an unknown length, so the request is sent without a
                        // fixed total length.
                        Long size = attributes.getValue1();
                        return size != null && size != 0 ? size : -1;
                    }

                    @Override
                    public void writeTo(BufferedSink sink) throws IOException {
                        Source source = null;
                        try {
                            // Opens a fresh stream on each write, so the body can be written more
                            // than once; the source is closed even if copying fails.
                            source = Okio.source(context.getContentResolver().openInputStream(uri));
                            sink.writeAll(source);
                        } finally {
                            Util.closeQuietly(source);
                        }
                    }
                },
                attributes.getValue0()
            );
        }
    }

    /**
     * Queries a single column and returns the first row's value as a string. It returns null when
     * there is no cursor or no row, or when the provider rejects the column or the query; those
     * exceptions are logged. The cursor is closed in every case.
     */
    public static String getFileAttribute(Context context, Uri uri, String attribute) {
        Cursor metadata = null;
        try {
            String[] projection = new String[] {attribute};
            metadata = context.getContentResolver().query(uri, projection, null, null, null);
            if (metadata != null && metadata.moveToFirst() && metadata.getColumnCount() > 0) {
                return metadata.getString(0);
            }
        } catch (IllegalArgumentException e) {
            Timber.e(e, "Failed to get name and size from content uri");
        } catch (UnsupportedOperationException e) {
            Timber.e(e, "Failed to get mime type from content uri");
        } finally {
            if (metadata != null) {
                metadata.close();
            }
        }
        return null;
    }

    /**
     * Runs three separate queries and returns the display name, size and MIME type. The size is
     * parsed only when MathUtils.isLong accepts it and is null otherwise, as is any column the
     * provider lacks.
     */
    public static Triplet<String, Long, String> getFileAttributes(Context context, Uri uri) {
        String size = getFileAttribute(context, uri, OpenableColumns.SIZE);
        return new Triplet<>(
            getFileAttribute(context, uri, OpenableColumns.DISPLAY_NAME),
            size != null && MathUtils.isLong(size) ? Long.parseLong(size) : null,
            getFileAttribute(context, uri, MediaStore.MediaColumns.MIME_TYPE)
        );
    }

    /**
     * Copies the URI's content into the fixed temp file in the external cache directory and
     * returns its path, or null on I/O failure.
     */
    @Nullable
    private static String createFileCopy(Context context, Uri uri) {
        try {
            GlobalContext c = (GlobalContext)context.getApplicationContext();
            File dir = c.getExternalCacheDirIfPossible();
            File temp = new File(dir, TEMP_FILE_TO_UPLOAD);

            OutputStream out = new FileOutputStream(temp);
            org.apache.commons.io.IOUtils.copy(context.getContentResolver().openInputStream(uri), out);

            return temp.getPath();
        } catch (IOException e) {
            Timber.e(e, "Failed to copy content uri to cache");
            return null;
        }
    }

    /**
     * Builds a form-data body whose single part is named file and carries the sanitized file name;
     * callers may add more parts to the returned builder.
     */
    private static MultipartBody.Builder wrapRequestBody(RequestBody contents, String filename) {
        return new MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart(
                "file",
                StringUtils.sanitizeFilename(filename),
                contents
            );
    }

    /**
     * The authority is the package name plus the suffix, so package x.y with suffix .provider
     * gives x.y.provider; it must match a provider declared by the app, or getUriForFile throws.
     */
    public static void openFile(Context context, File myFile, String fileProviderAuthoritySuffix) {
        try {
            Uri uri = FileProvider.getUriForFile(
                context.getApplicationContext(),
                context.getApplicationContext().getPackageName() + fileProviderAuthoritySuffix,
                myFile
            );

            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The MIME type is guessed from the file name's extension. With no match, no activity
            // is started and a toast is shown instead.
            String mimeType = URLConnection.guessContentTypeFromName(StringUtils.sanitizeFilename(myFile.getName()));
            if (mimeType != null) {
                intent.setDataAndType(uri, mimeType);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The read and write grants let the receiving app access the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                context.startActivity(intent);
            } else {
                Toast.makeText(context.getApplicationContext(), R.string.sdk_no_app_to_handle_filetype, Toast.LENGTH_SHORT).show();
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context.getApplicationContext(), R.string.sdk_no_app_to_handle_filetype, Toast.LENGTH_SHORT).show();
        }
    }
}
