/*
 * Registers, when the worker is created, one request factory for each Moodle call type, and
 * provides static helpers for the downloads folder. Each bindCall pairs a call class with a
 * GenericInMemoryCache of size 30. The cache's lambda turns a request object into an observable
 * Thrift call or raw HTTP call, and sets its error, disk-cache and auth-error rules. The static
 * methods build every download path under one root folder in the app's external files directory,
 * so clearing or measuring that root covers all files placed through getLocalPath. getPrettyName
 * derives a readable file name from a URL.
 */
package org.valrivik.plugin.moodle.android;

import android.content.Context;
import android.os.Bundle;

import com.annimon.stream.function.Function;

import java.io.File;
import java.net.URLDecoder;

import okhttp3.Response;

import org.javatuples.Pair;
import org.valrivik.platform.android.cache.GenericInMemoryCache;
import org.valrivik.platform.android.cache.ThriftyCacheUsageMode;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikWorker;
import org.valrivik.platform.android.io.ObservableRawCall;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.utils.FileUtils;
import org.valrivik.platform.android.utils.HashingUtils;
import org.valrivik.platform.android.utils.StringUtils;
import org.valrivik.plugin.moodle.android.utils.DownloadFileCall;
import org.valrivik.plugin.moodle.thrift.MoodleAssignmentDetailsResponse2;
import org.valrivik.plugin.moodle.thrift.MoodleCourseAssignmentsResponse2;
import org.valrivik.plugin.moodle.thrift.MoodleCourseGradesResponse2;
import org.valrivik.plugin.moodle.thrift.MoodleCourseListResponse;
import org.valrivik.plugin.moodle.thrift.MoodleCourseSectionsRequest2;
import org.valrivik.plugin.moodle.thrift.MoodleCourseSectionsResponse2;
import org.valrivik.plugin.moodle.thrift.MoodleFile2;
import org.valrivik.plugin.moodle.thrift.MoodleFolderResponse;
import org.valrivik.plugin.moodle.thrift.MoodleOptionalIdRequest;
import org.valrivik.plugin.moodle.thrift.MoodlePrintFileRequest2;
import org.valrivik.plugin.moodle.thrift.MoodlePrintFileResponse2;
import org.valrivik.plugin.moodle.thrift.MoodleServiceClient;
import org.valrivik.plugin.moodle.thrift.MoodleSimpleIdRequest;
import org.valrivik.plugin.moodle.thrift.MoodleStatusCode2;

/**
 * Main worker class for the Moodle plugin.
 */
public class MoodleMainWorker extends ValriVikWorker {

    /**
     * Age limit for disk-cached responses. Each use-cached-object condition below subtracts the
     * cache file's last-modified time from the current time and compares the result with this
     * limit, so a file written 31 days ago is refused.
     */
    private static final long DISK_CACHE_MAX_VALIDITY = 2592000000L; // 30*24*60*60*1000 = one month
    /**
     * Capacity passed to every GenericInMemoryCache below, with one cache for each bound call
     * type.
     */
    private static final int MEMORY_CACHE_MAX_SIZE = 30;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // For the course list, the error predicate returns false for every response, so none
        // counts as failed, and the keep-in-cache rule stores every result. No auth-error check is
        // set for this call. The Supplier builds a new GetCourseListCall each time it is invoked
        // and casts the generic request to MoodleOptionalIdRequest.
        bindCall(
                MoodleServiceClient.GetCourseListCall.class,
                new GenericInMemoryCache<>(MEMORY_CACHE_MAX_SIZE, request -> {
                    ObservableThriftCall<MoodleCourseListResponse> call = new ObservableThriftCall<>(
                            getContext(),
                            () -> new MoodleServiceClient.GetCourseListCall((MoodleOptionalIdRequest) request, getDummyCallback()),
                            getThriftRequestInfo(),
                            response -> false,
                            request
                    );
                    // EMIT_TWICE is paired with the Thrifty ADAPTER, which reads and writes this
                    // response type. The sections, folder, grades and assignment-details calls use
                    // the same mode.
                    call.setCacheMode(ThriftyCacheUsageMode.EMIT_TWICE, MoodleCourseListResponse.ADAPTER, true);
                    call.setKeepInCacheCondition(result -> true); // everything's legit
                    call.setUseCachedObjectCondition(file -> System.currentTimeMillis() - file.lastModified() < DISK_CACHE_MAX_VALIDITY);
                    return call;
                })
        );

        // Sections, like the calls after them, treat any status other than OK as an error, keep
        // only OK responses on disk, and report AUTHENTICATION_ERROR as an auth failure.
        bindCall(
                MoodleServiceClient.GetSectionsCall.class,
                new GenericInMemoryCache<>(MEMORY_CACHE_MAX_SIZE, request -> {
                    ObservableThriftCall<MoodleCourseSectionsResponse2> call = new ObservableThriftCall<>(
                            getContext(),
                            () -> new MoodleServiceClient.GetSectionsCall((MoodleCourseSectionsRequest2) request, getDummyCallback()),
                            getThriftRequestInfo(),
                            response -> MoodleStatusCode2.OK != response.statusCode,
                            request
                    );
                    call.setCacheMode(ThriftyCacheUsageMode.EMIT_TWICE, MoodleCourseSectionsResponse2.ADAPTER, true);
                    call.setKeepInCacheCondition(result -> result.statusCode == MoodleStatusCode2.OK);
                    call.setUseCachedObjectCondition(file -> System.currentTimeMillis() - file.lastModified() < DISK_CACHE_MAX_VALIDITY);
                    call.setCheckAuthError(response -> (response.statusCode == MoodleStatusCode2.AUTHENTICATION_ERROR));
                    return call;
                })
        );

        bindCall(
                MoodleServiceClient.GetMoodleFolderCall.class,
                new GenericInMemoryCache<>(MEMORY_CACHE_MAX_SIZE, request -> {
                    ObservableThriftCall<MoodleFolderResponse> call = new ObservableThriftCall<>(
                            getContext(),
                            () -> new MoodleServiceClient.GetMoodleFolderCall((MoodleSimpleIdRequest) request, getDummyCallback()),
                            getThriftRequestInfo(),
                            response -> MoodleStatusCode2.OK != response.statusCode,
                            request
                    );
                    call.setCacheMode(ThriftyCacheUsageMode.EMIT_TWICE, MoodleFolderResponse.ADAPTER, true);
                    call.setKeepInCacheCondition(result -> result.statusCode == MoodleStatusCode2.OK);
                    call.setUseCachedObjectCondition(file -> System.currentTimeMillis() - file.lastModified() < DISK_CACHE_MAX_VALIDITY);
                    call.setCheckAuthError(response -> (response.statusCode == MoodleStatusCode2.AUTHENTICATION_ERROR));
                    return call;
                })
        );
        
        // Printing sets only the error and auth-error checks here, with no cache mode,
        // keep-in-cache rule or cache-age rule.
        bindCall(
                MoodleServiceClient.PrintFileCall.class,
                new GenericInMemoryCache<>(MEMORY_CACHE_MAX_SIZE, request -> {
                    ObservableThriftCall<MoodlePrintFileResponse2> call = new ObservableThriftCall<>(
                            getContext(),
                            () -> new MoodleServiceClient.PrintFileCall((MoodlePrintFileRequest2) request, getDummyCallback()),
                            getThriftRequestInfo(),
                            response -> MoodleStatusCode2.OK != response.statusCode,
                            request
                    );
                    call.setCheckAuthError(response -> (response.statusCode == MoodleStatusCode2.AUTHENTICATION_ERROR));
                    return call;
                })
        );
        
        // A raw download needs a Pair of a MoodleFile2 and a String. The request is cast to that
        // Pair without a check and handed straight to a DownloadFileCall, with no Supplier in
        // between.
        bindCall(
                DownloadFileCall.class,
                new GenericInMemoryCache<>(MEMORY_CACHE_MAX_SIZE, request -> {
                    ObservableRawCall call = new ObservableRawCall(
                            getContext(),
                            getRawRequestInfo(),
                            new DownloadFileCall(getContext(), (Pair<MoodleFile2, String>) request)
                    );
                    // The cast fixes the lambda's target type to Function<Response, Boolean>. HTTP
                    // status 407, Proxy Authentication Required, is the only code treated as an
                    // auth error.
                    call.setCheckAuthError((Function<Response, Boolean>) response -> (response.code() == 407));
                    return call;
                })
        );

        // Grades follow the same rules as sections and take a MoodleSimpleIdRequest.
        bindCall(
                MoodleServiceClient.GetMoodleGradesCall.class,
                new GenericInMemoryCache<>(MEMORY_CACHE_MAX_SIZE, request -> {
                    ObservableThriftCall<MoodleCourseGradesResponse2> call = new ObservableThriftCall<>(
                            getContext(),
                            () -> new MoodleServiceClient.GetMoodleGradesCall((MoodleSimpleIdRequest) request, getDummyCallback()),
                            getThriftRequestInfo(),
                            response -> MoodleStatusCode2.OK != response.statusCode,
                            request
                    );
                    call.setCacheMode(ThriftyCacheUsageMode.EMIT_TWICE, MoodleCourseGradesResponse2.ADAPTER, true);
                    call.setKeepInCacheCondition(result -> result.statusCode == MoodleStatusCode2.OK);
                    call.setUseCachedObjectCondition(file -> System.currentTimeMillis()-file.lastModified()<DISK_CACHE_MAX_VALIDITY);
                    call.setCheckAuthError(response -> (response.statusCode == MoodleStatusCode2.AUTHENTICATION_ERROR));
                    return call;
                })
        );

        bindCall(
                MoodleServiceClient.GetAssignmentsCall.class,
                new GenericInMemoryCache<>(MEMORY_CACHE_MAX_SIZE, request -> {
                    ObservableThriftCall<MoodleCourseAssignmentsResponse2> call = new ObservableThriftCall<>(
                            getContext(),
                            () -> new MoodleServiceClient.GetAssignmentsCall((MoodleSimpleIdRequest) request, getDummyCallback()),
                            getThriftRequestInfo(),
                            response -> MoodleStatusCode2.OK != response.statusCode,
                            request
                    );
                    // Unlike the other cached calls, assignments use USE_CACHE_ON_ERROR instead of
                    // EMIT_TWICE. They still keep only OK responses and refuse cache files older
                    // than the age limit.
                    call.setCacheMode(ThriftyCacheUsageMode.USE_CACHE_ON_ERROR, MoodleCourseAssignmentsResponse2.ADAPTER, true);
                    call.setKeepInCacheCondition(result -> result.statusCode == MoodleStatusCode2.OK);
                    call.setUseCachedObjectCondition(file -> System.currentTimeMillis()-file.lastModified()<DISK_CACHE_MAX_VALIDITY);
                    call.setCheckAuthError(response -> (response.statusCode == MoodleStatusCode2.AUTHENTICATION_ERROR));
                    return call;
                })
        );

        bindCall(
                MoodleServiceClient.GetAssignmentDetailsCall.class,
                new GenericInMemoryCache<>(MEMORY_CACHE_MAX_SIZE, request -> {
                    ObservableThriftCall<MoodleAssignmentDetailsResponse2> call = new ObservableThriftCall<>(
                            getContext(),
                            () -> new MoodleServiceClient.GetAssignmentDetailsCall((MoodleSimpleIdRequest) request, getDummyCallback()),
                            getThriftRequestInfo(),
                            response -> MoodleStatusCode2.OK != response.statusCode,
                            request
                    );
                    call.setCacheMode(ThriftyCacheUsageMode.EMIT_TWICE, MoodleAssignmentDetailsResponse2.ADAPTER, true);
                    call.setKeepInCacheCondition(result -> result.statusCode == MoodleStatusCode2.OK);
                    call.setUseCachedObjectCondition(file -> System.currentTimeMillis()-file.lastModified()<DISK_CACHE_MAX_VALIDITY);
                    call.setCheckAuthError(response -> (response.statusCode == MoodleStatusCode2.AUTHENTICATION_ERROR));
                    return call;
                })
        );
    }

    /**
     * Builds root/[subfolder/]sha1(url)/name.extension, passing the subfolder and the name through
     * sanitizeFilename. Hashing the URL keeps apart two files that share a name but have different
     * URLs. For subfolder "Week 1", name "notes" and extension "pdf", the result is the root, then
     * sanitized "Week 1", "/", the SHA-1 of the URL, "/", sanitized "notes" and ".pdf". A null
     * subfolder leaves that level out.
     */
    public static String getLocalPath(Context context, MoodleFile2 f, String subfolder, boolean created) {
        String path = HashingUtils.sha1(f.url) + "/" + StringUtils.sanitizeFilename(f.name) + "." + f.extension;
        if (subfolder != null) {
            path = StringUtils.sanitizeFilename(subfolder) + "/" + path;
        }
        path = MoodleMainWorker.getLocalPath(context) + path;
        // The parent directory is everything before the last slash, which is the hash folder. It
        // is created only when created is true, and the path is returned either way.
        File dir = new File(path.substring(0, path.lastIndexOf("/")));
        if (created) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * Root folder for all downloads. Its trailing slash lets the other overload append a relative
     * path directly. The application context must be a GlobalContext, or the cast throws a
     * ClassCastException.
     */
    public static String getLocalPath(Context context) {
        return ((GlobalContext) context.getApplicationContext()).getExternalFilesDirIfPossible(null).getAbsolutePath() + "/moodle_downloads/";
    }

    /**
     *
     * @param fileUrl The full URL of the file.
     * @return The name of the file (without arguments).
     */
    public static String getPrettyName(String fileUrl) {
        if (fileUrl == null) {
            return null;
        }
        if (fileUrl.length() < 1) {
            return "";
        }
        // Worked example: a URL ending in /dir/My%20File.pdf?x=1 keeps the part before the
        // question mark, then keeps what follows the last slash, My%20File.pdf, which decodes to
        // My File.pdf.
        String[] args = fileUrl.split("[?]");
        String res = args[0];
        // A URL such as ?x=1 leaves an empty part before the question mark.
        if (res.length() < 1) {
            return "";
        }
        // With no slash, lastIndexOf gives -1, so the whole string is kept.
        res = res.substring(res.lastIndexOf("/") + 1);
        // The single-argument decode uses the platform default charset and also turns + into a
        // space.
        return URLDecoder.decode(res);
    }

    /**
     * Passes the root shared by every getLocalPath result, so all downloaded files are targeted at
     * once. The storage settings screen calls this after the user confirms.
     */
    public static void clearDownloadedFiles(Context context) {
        FileUtils.delete(new File(getLocalPath(context)));
    }

    /**
     * Measures the same root folder. The storage settings screen uses it to show usage and to
     * enable its clear button.
     */
    public static long getDownloadedFilesSize(Context context) {
        return FileUtils.sizeOf(new File(getLocalPath(context)));
    }
}
