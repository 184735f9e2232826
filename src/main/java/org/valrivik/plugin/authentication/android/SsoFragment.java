/*
 * Shows a single sign-on consent screen. onCreate takes a token and an original URL from the
 * DATA_URI argument. Each resume fetches the service description with that token and then shows
 * "log in to" text with yes and no buttons. Yes sends the same request as PerformSsoCall through
 * the host activity. The handler registered in onActivityCreated opens either the redirect URL or
 * a platform URI that opens the original URL, then presses back. No presses back at once.
 */
package org.valrivik.plugin.authentication.android;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.annimon.stream.function.Supplier;

import java.util.Collections;

import org.valrivik.platform.android.R;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.ui.ColorfulSwipeRefreshLayout;
import org.valrivik.platform.android.utils.ClientUriUtils;
import org.valrivik.platform.android.utils.StringUtils;
import org.valrivik.plugin.authentication.thrift.AuthStatusCode;
import org.valrivik.plugin.authentication.thrift.AuthenticationServiceClient;
import org.valrivik.plugin.authentication.thrift.AuthenticationSsoDescriptionResponse;
import org.valrivik.plugin.authentication.thrift.AuthenticationSsoRequest;
import org.valrivik.plugin.authentication.thrift.AuthenticationSsoResponse;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class SsoFragment extends ValriVikFragment {

    /**
     * Obtained in onCreate and used only for the description call; the SSO call itself goes
     * through performGenericCall.
     */
    private AuthWorker worker;

    private static final String SSO_CALL_REQUEST_ID = "SSO_CALL_REQUEST_ID";

    /**
     * Taken from the "token" query parameter and sent as requestCode; it stays null when the
     * parameter is absent.
     */
    private String authenticationToken;
    /**
     * Used only when the SSO reply is not OK, as the url passed to the platform osOpenUrl URI.
     */
    private String originalUrl;

    /**
     * Holds the description call's subscriptions. It is cleared in onPause and at the start of
     * every updateDisplay, so a retry or a resume never leaves two observers on the screen.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Created in onCreateView and used both as the root for view lookups in onEmit and as the
     * target of the call's working-state glue.
     */
    private ColorfulSwipeRefreshLayout pullRefreshLayout = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        worker = createOrGetWorker(this, AuthWorker.class);

        // Read the token and original URL from the data URI
        Uri data = getArguments().getParcelable("DATA_URI");

        // getArguments() is dereferenced without a check, so this fragment must be created with an
        // arguments bundle. Each query parameter is copied only when present.
        if (data != null && data.getQueryParameter("token") != null) {
            authenticationToken = data.getQueryParameter("token");
        }
        if (data != null && data.getQueryParameter("original_url") != null) {
            originalUrl = data.getQueryParameter("original_url");
        }

        Timber.v("SsoFragment.onCreate " + getArguments().getString("INTENT_ACTION") + " " + data);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pullRefreshLayout = new ColorfulSwipeRefreshLayout(getContext());
        pullRefreshLayout.addView(inflater.inflate(R.layout.auth_sso_frag, container, false));
        // Pull-to-refresh is turned off; the layout only reflects the call's working state.
        pullRefreshLayout.setEnabled(false);
        return pullRefreshLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        safeCallOnParent(ValriVikActivity.class, activity -> activity.setupGenericCallHandler(SSO_CALL_REQUEST_ID, new GenericCallHandler<AuthenticationSsoResponse>() {
            @Override
            public void onResponse(Bundle arguments, AuthenticationSsoResponse response) {
                safeCallOnParent(ValriVikActivity.class, activity -> {
                    // The Supplier picks the URL to open: on OK the server's redirectUrl;
                    // otherwise a platform URI for osOpenUrl with the single parameter
                    // url=originalUrl.
                    activity.openUrl(((Supplier<String>) () -> {
                        if (response.statusCode == AuthStatusCode.OK) {
                            return response.redirectUrl;
                        } else {
                            return ClientUriUtils.createPlatformUri(
                                    activity,
                                    null, null, "osOpenUrl",
                                    Collections.singletonMap("url", originalUrl)
                            );
                        }
                    }).get());
                    // The SSO screen closes after either URL has been opened.
                    activity.onBackPressed();
                });
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The description is fetched again on every resume, since onPause drops the subscriptions.
        updateDisplay();
    }

    @Override
    public void onPause() {
        subscriptions.clear();
        super.onPause();
    }

    private void updateDisplay() {
        subscriptions.clear();

        // This request is built once per refresh, and the yes button sends the same object, so
        // both calls carry the same token.
        AuthenticationSsoRequest request = new AuthenticationSsoRequest.Builder()
                .requestCode(authenticationToken)
                .build();
        ObservableThriftCall<AuthenticationSsoDescriptionResponse> observableThriftCall = worker.methodCall(AuthenticationServiceClient.GetServiceDescriptionCall.class, request);
        RequestObserver<AuthenticationSsoDescriptionResponse> requestObserver = new RequestObserver<AuthenticationSsoDescriptionResponse>() {
            @Override
            public void onErrorRetry() {
                // A retry runs the whole of updateDisplay again, which clears the old
                // subscriptions before it subscribes anew.
                updateDisplay();
            }

            @Override
            public void onEmit(AuthenticationSsoDescriptionResponse resp) {
                Timber.v("resp: " + resp);
                Timber.v("SsoFragment.updateDisplay " + resp.serviceName);

                String loginTo = getString(R.string.sdk_auth_log_in_to, resp.serviceName);

                View loginToLabel = pullRefreshLayout.findViewById(R.id.auth_sso_service_name);
                View accept = pullRefreshLayout.findViewById(R.id.auth_sso_button_yes);
                View deny = pullRefreshLayout.findViewById(R.id.auth_sso_button_no);

                // The label and both buttons are made visible only here, once a description has
                // arrived.
                loginToLabel.setVisibility(View.VISIBLE);
                accept.setVisibility(View.VISIBLE);
                deny.setVisibility(View.VISIBLE);

                ((TextView) loginToLabel).setText(StringUtils.fromHtml(loginTo));

                accept.setOnClickListener(view -> {
                    trackEvent("Yes", resp.serviceName);
                    safeCallOnParent(ValriVikActivity.class, activity -> activity.performGenericCall(AuthWorker.class, AuthenticationServiceClient.PerformSsoCall.class, request, SSO_CALL_REQUEST_ID, null));
                });
                deny.setOnClickListener(view -> {
                    trackEvent("No", resp.serviceName);
                    safeCallOnParent(ValriVikActivity.class, ValriVikActivity::onBackPressed);
                });
            }
        };
        // The working-state subscription is added before the data subscription.
        subscriptions.add(observableThriftCall.subscribeToWorkingStateChange(ObservableThriftCall.getGlueFor(pullRefreshLayout)));
        subscriptions.add(observableThriftCall.subscribeToData(requestObserver));

    }

    @Override
    protected String provideScreenName() {
        return "/authentication/sso";
    }
}
