/*
 * Shows whether the user is signed in and lets them log in or out. Each resume and each
 * pull-to-refresh runs updateDisplay, which asks the authentication service for the first and last
 * name and passes them to showStatus. An authentication error passes nulls instead, which selects
 * the signed-out layout. Logging out goes through the parent activity's generic call mechanism
 * under a shared request id. The handler registered in onActivityCreated reacts to that response
 * by wiping stored user data and refreshing the display.
 */
package org.valrivik.plugin.authentication.android;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import java.util.Arrays;

import org.valrivik.platform.android.R;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.ui.ColorfulSwipeRefreshLayout;
import org.valrivik.platform.android.utils.FileUtils;
import org.valrivik.platform.android.utils.StringUtils;
import org.valrivik.plugin.authentication.thrift.AuthenticationLogoutRequest;
import org.valrivik.plugin.authentication.thrift.AuthenticationLogoutResponse;
import org.valrivik.plugin.authentication.thrift.AuthenticationServiceClient;
import org.valrivik.plugin.authentication.thrift.UserAttributesRequest;
import org.valrivik.plugin.authentication.thrift.UserAttributesResponse;

import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

/**
 * Fragment to show the login status of the user and log in / out.
 */
public class StatusFragment extends ValriVikFragment {

    /**
     * Links the logout call sent from showStatus to the response handler registered in
     * onActivityCreated, so both places must use this same value.
     */
    private static final String LOGOUT_CALL_REQUEST_ID = "LOGOUT_CALL_REQUEST_ID";

    /**
     * Obtained in onCreate, so updateDisplay must not run before it is set.
     */
    private AuthWorker worker;
    /**
     * Holds the working-state and data subscriptions of the current attributes request;
     * updateDisplay clears it before starting a new one, so only one request is ever live.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * showStatus looks up its child views through this root, so it is null until onCreateView has
     * run.
     */
    private ColorfulSwipeRefreshLayout pullRefreshLayout = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        worker = createOrGetWorker(this, AuthWorker.class);
    }

    @Override
    @SuppressLint("RestrictedApi")
    @SuppressWarnings("ConstantConditions")
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        safeCallOnParent(ValriVikActivity.class,
                a -> a.getSupportActionBar().setTitle(getString("account_title")));

        // Wraps the inflated status layout in a swipe-refresh container so that a pull runs
        // updateDisplay.
        pullRefreshLayout = new ColorfulSwipeRefreshLayout(getContext());
        View statusLayout = inflater.inflate(R.layout.auth_status_frag, container, false);
        pullRefreshLayout.addView(statusLayout);

        pullRefreshLayout.setOnRefreshListener(this::updateDisplay);
        // Pulling starts disabled; updateDisplay hands this layout to the call's working-state
        // changes.
        pullRefreshLayout.setEnabled(false);

        return pullRefreshLayout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The handler runs when the destroy-session call sent from the log-out dialog in
        // showStatus returns.
        safeCallOnParent(ValriVikActivity.class,
                pca -> pca.setupGenericCallHandler(LOGOUT_CALL_REQUEST_ID,
                        new GenericCallHandler<AuthenticationLogoutResponse>() {
            @Override
            public void onResponse(@Nullable Bundle sentParams, AuthenticationLogoutResponse response) {
                // The variant selects whose name and tokens are cleared.
                final String variant = safeFunctionCallOnParent(ValriVikActivity.class, ValriVikActivity::getVariant);
                safeCallOnParent(GlobalContext.class, ctx -> {
                    // nuke the whole user data
                    ctx.setUsername(variant, null);
                    // Clearing both tokens leaves no refresh token for the variant, which is what
                    // the log-out dialog reads when building its request.
                    ctx.setAuthTokens(variant, null, null);

                    WebStorage.getInstance().deleteAllData(); // remove all WebView cache
                    CookieManager.getInstance().removeAllCookies(null); // remove session cookies

                    // Removes the external and internal files and cache directories along with the
                    // web data above.
                    FileUtils.delete(ctx.getExternalFilesDirIfPossible(null));
                    FileUtils.delete(ctx.getExternalCacheDirIfPossible());
                    FileUtils.delete(ctx.getFilesDir());
                    FileUtils.delete(ctx.getCacheDir());
                });

                // Re-queries so the screen reflects the cleared session.
                updateDisplay();
            }
        }));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so the status is current after returning from the login
        // screen or a page opened in the browser.
        updateDisplay();
    }

    private void updateDisplay() {
        subscriptions.clear(); // cancel any pending request first

        // Asks for exactly two attributes in this order; onEmit relies on index 0 being the first
        // name and index 1 the last name.
        final UserAttributesRequest req = new UserAttributesRequest.Builder()
                .attributeNames(Arrays.asList("firstname", "lastname"))
                .build();
        final ObservableThriftCall<UserAttributesResponse> call =
                worker.methodCall(AuthenticationServiceClient.GetUserAttributesCall.class, req);

        RequestObserver<UserAttributesResponse> requestObserver = new RequestObserver<UserAttributesResponse>() {
            @Override
            public void onAuthenticationError() {
                // Two nulls select the signed-out branch of showStatus.
                showStatus(null, null);
            }

            @Override
            public void onErrorRetry() {
                // Retrying restarts the whole request, which first clears the current
                // subscriptions.
                updateDisplay();
            }

            @Override
            public void onEmit(UserAttributesResponse response) {
                Timber.v("resp: " + response);

                // Assumes at least two values come back, in request order; either one being null
                // also yields the signed-out layout.
                showStatus(response.userAttributes.get(0), response.userAttributes.get(1));
            }
        };

        // Working-state changes are attached before the data subscription, so the refresh
        // indicator follows the request from its start.
        subscriptions.add(call.subscribeToWorkingStateChange(ObservableThriftCall.getGlueFor(pullRefreshLayout)));

        // Forces a fresh fetch so that a login or logout is shown, not stale cached attributes.
        call.invalidateCache();
        subscriptions.add(call.subscribeToData(requestObserver));
    }

    @SuppressWarnings({"ConstantConditions", "WrapperTypeMayBePrimitive", "AnonymousInnerClassMayBeStatic"})
    private void showStatus(@Nullable final String firstname, @Nullable final String lastname) {
        // dynamically rearrange the layout depending on whether the user is logged in
        final View statusText = pullRefreshLayout.findViewById(R.id.auth_status_text);
        final View statusButton = pullRefreshLayout.findViewById(R.id.auth_status_button);
        final View myProfileButton = pullRefreshLayout.findViewById(R.id.auth_status_my_profile_button);

        // All three views are reset first because showStatus can run many times; the extra button
        // only reappears when a profile URL or create-account link is configured.
        myProfileButton.setVisibility(View.GONE);
        statusText.setVisibility(View.VISIBLE);
        statusButton.setVisibility(View.VISIBLE);

        // Both names must be present; if either is null, the user is treated as signed out.
        if (firstname != null && lastname != null) {
            final String myProfileUrl = getString("my_profile_url");

            // user signed in
            ((TextView) statusText).setText(
                    StringUtils.fromHtml(getString(R.string.sdk_auth_logged_in_as, firstname, lastname)));
            ((TextView) statusButton).setText(R.string.sdk_auth_log_out);

            // The profile button is shown only when a my_profile_url string exists.
            if (myProfileUrl != null) {
                ((TextView) myProfileButton).setText(getString("my_profile_button_text"));
                myProfileButton.setVisibility(View.VISIBLE);
                myProfileButton.setOnClickListener(v -> {
                    trackEvent("OpenProfile", null);
                    safeCallOnParent(ValriVikActivity.class, oa -> oa.openUrl(myProfileUrl));
                });
            }

            // Logging out asks for confirmation first, because the response handler deletes local
            // files, caches and web data.
            statusButton.setOnClickListener(v -> new AlertDialog.Builder(getContext(), R.style.ValriVikDialogTheme)
                    .setTitle(R.string.sdk_warning)
                    .setMessage(R.string.sdk_delete_cache_text)
                    .setPositiveButton(getString(R.string.sdk_auth_log_out), (dialog, which) -> {
                        trackEvent("LogOut", null);

                        String variant = safeFunctionCallOnParent(ValriVikActivity.class, ValriVikActivity::getVariant);
                        // The stored refresh token for the variant is sent as the code of the
                        // logout request.
                        String refreshToken = safeFunctionCallOnParent(GlobalContext.class, ctx -> ctx.getRefreshToken(variant));
                        AuthenticationLogoutRequest req = new AuthenticationLogoutRequest.Builder()
                                .code(refreshToken)
                                .build();

                        // Sent through the activity under LOGOUT_CALL_REQUEST_ID, so the handler
                        // from onActivityCreated receives the response.
                        safeCallOnParent(ValriVikActivity.class,
                                pca -> pca.performGenericCall(AuthWorker.class,
                                        AuthenticationServiceClient.DestroySessionCall.class, req, LOGOUT_CALL_REQUEST_ID, null));
                    })
                    .setNegativeButton(getString(R.string.sdk_cancel), null)
                    .show());

        } else {
            // user not signed in (or there was some other failure)
            ((TextView) statusText).setText(R.string.sdk_auth_logged_out);
            ((TextView) statusButton).setText(getString("log_in"));

            // An empty link string counts as absent, so the create-account button stays hidden.
            final String createLink = StringUtils.treatEmptyAsNull(getString("create_account_link"));
            if (createLink != null) {
                ((TextView) myProfileButton).setText(R.string.sdk_auth_dont_have_account);
                myProfileButton.setVisibility(View.VISIBLE);
                myProfileButton.setOnClickListener(v -> {
                    trackEvent("CreateAccount", null);
                    safeCallOnParent(ValriVikActivity.class, oa -> oa.openUrl(createLink));
                });
            }

            // Log in opens the activity's authentication dialog for the variant.
            statusButton.setOnClickListener(v -> {
                trackEvent("LogIn", null);
                safeCallOnParent(ValriVikActivity.class, c -> c.openAuthenticationDialog(variant));
            });
        }
    }

    @Override
    protected String provideScreenName() {
        return "/authentication/status";
    }

}
