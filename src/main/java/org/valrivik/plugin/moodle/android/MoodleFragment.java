/*
 * Base fragment that opens a course file from its local copy when one exists, and otherwise
 * through the main worker's download call. Downloads share one subscription group that lasts until
 * the fragment itself is destroyed, not just its view.
 */
package org.valrivik.plugin.moodle.android;

import android.content.Context;

import java.io.File;

import org.javatuples.Pair;
import org.valrivik.platform.android.core.GenericDownloadFileFragment;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableRawCall;
import org.valrivik.platform.android.utils.FileUtils;
import org.valrivik.plugin.moodle.android.utils.DownloadFileCall;
import org.valrivik.plugin.moodle.thrift.MoodleFile2;

import rx.subscriptions.CompositeSubscription;

/** Base of the Moodle screens that open course files. */
public abstract class MoodleFragment extends ValriVikFragment {
    private final CompositeSubscription downloads = new CompositeSubscription();

    /** Opens the file, downloading it first into the course's downloaded files unless it is there already. */
    public void downloadFile(MoodleFile2 file, String courseId, Context context) {
        File local = new File(MoodleMainWorker.getLocalPath(context, file, courseId, false));
        // An existing local file opens at once, with no download and no tracking event.
        if (local.exists()) {
            FileUtils.openFile(context, local, GenericDownloadFileFragment.FILE_PROVIDER_AUTHORITY_SUFFIX);
            return;
        }
        trackEvent("DownloadFile", file.name);
        ObservableRawCall<String> call = createOrGetWorker(this, MoodleMainWorker.class)
                .methodCall(DownloadFileCall.class, new Pair<>(file, courseId));
        call.invalidateCache(); // the file is not there (any more): fetch it again
        downloads.add(call.subscribeToData(new RequestObserver<String>() {
            @Override
            public void onEmit(String path) {
                // Opens whatever path the download call emits.
                FileUtils.openFile(context, new File(path), GenericDownloadFileFragment.FILE_PROVIDER_AUTHORITY_SUFFIX);
            }

            @Override
            public void onErrorRetry() {
                // A retry starts over, so it checks for a local copy again before downloading.
                downloadFile(file, courseId, context);
            }
        }));
    }

    @Override
    public void onDestroy() {
        downloads.clear();
        super.onDestroy();
    }
}
