/*
 * Works out the page to open for a plugin and opens it. The DATA_URI argument decides the input:
 * an app-scheme URI supplies pluginId and redirectUrl as query parameters, an app link is
 * converted and reopened, and any other URI becomes the redirect under the pseudo plugin
 * "AppLink". onResume starts the service call, and onPause cancels it. The returned URL is opened
 * and the activity is finished, or the whole task for AppLink.
 */
package org.valrivik.plugin.dashboard.android;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Collections;

import org.valrivik.platform.android.R;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.utils.ClientUriUtils;
import org.valrivik.platform.android.utils.ObjectUtils;
import org.valrivik.plugin.dashboard.thrift.DashboardPluginUrlRequest;
import org.valrivik.plugin.dashboard.thrift.DashboardPluginUrlResponse;
import org.valrivik.plugin.dashboard.thrift.DashboardServiceClient;

import rx.subscriptions.CompositeSubscription;

public class DashboardRedicrectUrlFragment extends ValriVikFragment {

    /**
     * Query parameter names read from an app-scheme URI.
     */
    private static final String PLUGIN_ID = "pluginId";
    private static final String REDIRECT_URL = "redirectUrl";

    private String pluginId = null;
    private String redirectUrl = null;

    private DashboardMainWorker worker = null;

    /**
     * Holds both the data subscription and the progress-bar subscription, so a single clear
     * cancels both.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private ProgressBar progressBar = null;

    /**
     * Called when the fragment is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Create or get the worker.
        worker = ValriVikFragment.createOrGetWorker(this, DashboardMainWorker.class);
        // Null when the fragment has no arguments or DATA_URI is absent.
        Uri intentData = ObjectUtils.ifNotNull(this::getArguments, x -> (Uri) x.getParcelable("DATA_URI"));

        if (intentData != null && getString(R.string.pc_scheme).equals(intentData.getScheme())) {
            // called with the ValriVik scheme directly

            if (intentData.getQueryParameter(PLUGIN_ID) != null) {
                this.pluginId = intentData.getQueryParameter(PLUGIN_ID);
            }

            if (intentData.getQueryParameter(REDIRECT_URL) != null) {
                this.redirectUrl = intentData.getQueryParameter(REDIRECT_URL);
            }

        } else if (intentData != null && GlobalContext.isApplink(intentData)) {
            // if this is an applink, convert this to pcscheme and open it again.
            safeCallOnParent(ValriVikActivity.class, (ValriVikActivity a) -> {
                // pluginId stays null in this branch, so onResume shows the error snackbar. The
                // task is finished even when the conversion returns null and nothing is opened.
                String uri = GlobalContext.applinkToPcScheme(intentData);

                if (uri != null) {
                    a.openUrl(uri);
                }

                a.finishAffinity();
            });

        } else if (intentData != null) {
            // Raw external URL, e.g. a normal https://... or a custom scheme
            pluginId = "AppLink"; // pretend it comes from the AppLink plugin
            // The whole URI, query string included, is sent as the redirect to be resolved.
            redirectUrl = intentData.toString();
        }

        // We have to be able to finish when clicking outside
        safeCallOnParent(ValriVikActivity.class, (ValriVikActivity a) -> {
            a.setFinishOnTouchOutside(true);
        });
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        // A generic in-progress screen whose cancel control is hidden, so the only exits are a
        // result, an error or a touch outside.
        View view = inflater.inflate(R.layout.sdk_2_operation_in_progress, container, false);

        TextView name = view.findViewById(R.id.sdk_2_operation_name);
        View cancel = view.findViewById(R.id.sdk_2_operation_cancel);
        progressBar = view.findViewById(R.id.sdk_2_operation_progress);

        name.setText(R.string.sdk_one_moment_please);
        cancel.setVisibility(View.INVISIBLE);

        return view;
    }

    /**
     * Called when the fragment is to be shown.
     */
    @Override
    public void onResume() {
        super.onResume();

        // Display the page.
        if (pluginId != null) {
            // With no pluginId there is nothing to request, so the error snackbar is shown
            // directly.
            updateDisplay();
        } else {
            showErrorRetrySnackBar(null);
        }
    }

    /**
     * Called when the fragment is not visible anymore.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Cancel all remaining requests.
        subscriptions.clear();
    }

    private void updateDisplay() {
        // Clearing first keeps a retry from leaving the old observers subscribed alongside the new
        // ones.
        subscriptions.clear();

        DashboardPluginUrlRequest request = new DashboardPluginUrlRequest.Builder()
                .pluginId(pluginId).redirectUrl(redirectUrl)
                .build();

        ObservableThriftCall
                call = (ObservableThriftCall) worker.methodCall(DashboardServiceClient.GetPluginUrlCall.class, request);

        RequestObserver<DashboardPluginUrlResponse>
                responseObserver = new RequestObserver<DashboardPluginUrlResponse>() {
            @Override
            public void onErrorRetry() {
                // A retry simply repeats the whole request.
                updateDisplay();
            }

            @Override
            public void onEmit(DashboardPluginUrlResponse dashboardPluginUrlResponse) {
                // an unchanged applink is opened through the platform osOpenUrl page
                safeCallOnParent(ValriVikActivity.class, (ValriVikActivity a) -> {
                    // When an AppLink's URL comes back unchanged, it is wrapped in the platform
                    // osOpenUrl page with the URL as its "url" parameter. Any other result is
                    // opened as returned.
                    final String uri = pluginId.equals("AppLink") && redirectUrl.equals(dashboardPluginUrlResponse.pluginUrl)
                            ? ClientUriUtils.createPlatformUri(a, null, null, "osOpenUrl", Collections.singletonMap("url", dashboardPluginUrlResponse.pluginUrl))
                            : dashboardPluginUrlResponse.pluginUrl;

                    safeCallOnParent(ValriVikActivity.class, (ValriVikActivity act) -> {
                        act.openUrl(uri);

                        // for an applink, finish the whole task
                        if (pluginId.equals("AppLink")) {
                            // An AppLink ends the whole task, while other plugins close only this
                            // activity.
                            act.finishAffinity();
                        } else {
                            act.finish();
                        }
                    });
                });
            }
        };

        subscriptions.add(call.subscribeToData(responseObserver));

        // Binds the progress bar, set in onCreateView, to the call's working state. This is valid
        // because onResume always runs after the view exists.
        subscriptions.add(call.subscribeToWorkingStateChange(ObservableThriftCall.getGlueFor(progressBar)));
    }
}
