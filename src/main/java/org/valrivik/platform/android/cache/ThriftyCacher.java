/*
 * Stores serialized Thrift replies on disk and reads them back, one file per combination of plugin
 * id, variant, refresh hash, method name and the caller's cache key. readCache and writeCache both
 * go through cacheFile, so the same five inputs always resolve to the same file under the app
 * cache directory. A read gives null when the file is missing, when the caller's condition rejects
 * it or when reading fails, and a failed write is only logged, so cache trouble never reaches the
 * caller as an exception.
 */
package org.valrivik.platform.android.cache;

import android.content.Context;

import com.annimon.stream.function.Function;
import com.microsoft.thrifty.service.MethodCall;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.valrivik.platform.android.io.ThriftRequestBody;
import org.valrivik.platform.android.io.ThriftRequestInfo;
import org.valrivik.platform.android.io.ThriftySerializer;
import org.valrivik.platform.android.utils.IOUtils;

import timber.log.Timber;

/**
 * Disk cache of Thrift replies: one file per plugin, variant, user (hash of the refresh token), method and request.
 */
public class ThriftyCacher {
    private static final String CACHE_DIR = "thrifty";

    public static <T> T readCache(Context context, ThriftySerializer<T> serializer, MethodCall<T> methodCall, ThriftRequestInfo info,
                                  Integer refreshHash, Object cacheKey, Function<File, Boolean> useCachedObjectCondition) {
        File file = cacheFile(context, methodCall, info, refreshHash, cacheKey);
        // The condition runs only for a file that exists and gets the File itself; returning false
        // turns it into a miss without reading any bytes.
        if (!file.isFile() || !useCachedObjectCondition.apply(file)) {
            return null;
        }
        try {
            return serializer.fromByteArray(org.apache.commons.io.FileUtils.readFileToByteArray(file));
        } catch (IOException e) {
            Timber.e(e, "Could not read the cache file %s", file);
            return null;
        }
    }

    public static <T> void writeCache(Context context, ThriftySerializer<T> serializer, MethodCall<T> methodCall, ThriftRequestInfo info,
                                      Integer refreshHash, Object cacheKey, Object result) {
        File file = cacheFile(context, methodCall, info, refreshHash, cacheKey);
        try {
            // The thrifty folder may not exist on the first write, so the parent is created before
            // the file.
            IOUtils.prepareParentDir(file.getPath());
            IOUtils.safeWriteToFile(file.getPath(), new ByteArrayInputStream(serializer.toByteArray((T) result)));
        } catch (IOException e) {
            Timber.e(e, "Could not write the cache file %s", file);
        }
    }

    private static File cacheFile(Context context, MethodCall<?> methodCall, ThriftRequestInfo info, Integer refreshHash, Object cacheKey) {
        // The values are joined with '|', and a null refreshHash or cacheKey becomes the text
        // "null", so calls without one still get a stable key.
        String key = info.pluginId() + "|" + info.variant() + "|" + refreshHash + "|" + ThriftRequestBody.getMethodName(methodCall) + "|" + cacheKey;
        try {
            StringBuilder name = new StringBuilder();
            // A SHA-256 digest is always 32 bytes, so the name is 64 hex characters whatever the
            // key's length or characters.
            for (byte b : MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8))) {
                // %02x keeps the leading zero and prints a negative byte as unsigned, e.g. 0x0a
                // gives "0a" and -1 gives "ff".
                name.append(String.format("%02x", b));
            }
            return new File(new File(context.getCacheDir(), CACHE_DIR), name.toString());
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform has to provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }
}
