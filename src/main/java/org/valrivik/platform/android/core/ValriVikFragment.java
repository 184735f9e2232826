/*
 * Resolves the plugin variant in onCreate, from the arguments or else from the hosting
 * ValriVikActivity, and threads it through worker tags, raw image URIs, plugin settings lookups
 * and silent-URI filters. findParent is the one lookup behind the safe*CallOnParent helpers, so
 * callers on a detached fragment get no call or a null instead of a crash. Workers are viewless
 * fragments in the child fragment manager, made once per worker class, plugin and variant and then
 * reused. RequestObserver takes each server reply, applies its window effects, passes the payload
 * to onEmit and routes each error type to a cached fallback, a login flow or a retry snackbar.
 */
package org.valrivik.platform.android.core;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.PatternMatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Function;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.valrivik.platform.android.R;
import org.valrivik.platform.android.cache.CacheRefreshError;
import org.valrivik.platform.android.cache.FromCacheBecauseError;
import org.valrivik.platform.android.errors.AuthenticationError;
import org.valrivik.platform.android.errors.SecondFactorNeededError;
import org.valrivik.platform.android.io.ServerResponseWrapper;
import org.valrivik.platform.android.io.ValriVikHttpClient;
import org.valrivik.platform.android.tracker.FirebaseAnalyticsTracker;
import org.valrivik.platform.android.utils.ValriVikUtils;

import rx.Observer;
import timber.log.Timber;

/**
 * Base of every screen of the platform and the plugins. Hosted by a ValriVikActivity; gets its plugin variant from its
 * arguments or its activity, and its server calls from a ValriVikWorker.
 */
public abstract class ValriVikFragment extends Fragment {
    public static final String ARG_VARIANT_KEY = "ARG_VARIANT_KEY";

    /** Each adds one item to the options menu and sets it up. */
    protected final List<Consumer<MenuItem>> optionsMenuItems = new ArrayList<>();
    /**
     * Null when neither the arguments nor a ValriVikActivity parent give one; null is then written
     * into worker tags and arguments as is.
     */
    protected String variant;
    /**
     * Read once in onCreate; a later theme change does not update it.
     */
    protected boolean isDark;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // containsKey is checked, so a null variant put in the arguments on purpose still wins
        // over the activity's variant.
        variant = args != null && args.containsKey(ARG_VARIANT_KEY) ? args.getString(ARG_VARIANT_KEY)
                : safeFunctionCallOnParent(ValriVikActivity.class, ValriVikActivity::getVariant);
        isDark = GlobalContext.get().isDark();
        // Without this the framework never calls onCreateOptionsMenu, and optionsMenuItems would
        // stay unused.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        String screenName = provideScreenName();
        if (screenName != null) {
            // Sent on each resume, so returning to the screen counts as another view.
            FirebaseAnalyticsTracker.getInstance().sendScreen(screenName);
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        for (Consumer<MenuItem> item : optionsMenuItems) {
            // Each consumer gets a new item with an empty title and a freshly generated id, so it
            // must set the title and listener itself, and the id differs each time the menu is
            // rebuilt.
            item.accept(menu.add(Menu.NONE, View.generateViewId(), Menu.NONE, ""));
        }
    }

    /**
     * @return the name of the screen for the analytics, or null for none
     */
    protected String provideScreenName() {
        return null;
    }

    /**
     * Does nothing when no parent of that type is found; findParent has then logged a warning.
     */
    public <P> void safeCallOnParent(Class<P> parentClass, Consumer<P> action) {
        P parent = findParent(parentClass);
        if (parent != null) {
            action.accept(parent);
        }
    }

    /** Calls the function on the hosting activity; null when there is none. */
    public <R> R safeFunctionCallOnParent(Class<? extends ValriVikActivity> parentClass, java.util.function.Function<ValriVikActivity, R> function) {
        ValriVikActivity parent = findParent(parentClass);
        return parent == null ? null : function.apply(parent);
    }

    /** Calls the function on the application; null when there is none. */
    public <P extends Application, R> R safeFunctionCallOnParent(Class<P> parentClass, Function<P, R> function) {
        P parent = findParent(parentClass);
        return parent == null ? null : function.apply(parent);
    }

    /**
     * Searches nearest parent fragment outward, then the activity, then the application; the first
     * instance of the class wins, so a nested fragment asking for ValriVikFragment gets its
     * closest enclosing one.
     */
    private <P> P findParent(Class<P> parentClass) {
        for (Fragment f = getParentFragment(); f != null; f = f.getParentFragment()) {
            if (parentClass.isInstance(f)) {
                return parentClass.cast(f);
            }
        }
        FragmentActivity activity = getActivity();
        if (parentClass.isInstance(activity)) {
            return parentClass.cast(activity);
        }
        if (activity != null && parentClass.isInstance(activity.getApplication())) {
            return parentClass.cast(activity.getApplication());
        }
        Timber.w("No parent %s for %s", parentClass.getSimpleName(), getClass().getSimpleName());
        return null;
    }

    public static <W extends ValriVikWorker> W createOrGetWorker(ValriVikFragment fragment, Class<W> workerClass) {
        // The child manager ties the worker's lifetime to this fragment, and the plugin id comes
        // from the worker's class, not the fragment's.
        return createOrGetWorker(fragment.getChildFragmentManager(), workerClass, ValriVikUtils.pluginIdFromClass(workerClass), fragment.variant);
    }

    public static <W extends ValriVikWorker> W createOrGetWorker(FragmentManager fragmentManager, Class<W> workerClass, String pluginId, String variant) {
        // For worker class a.B, plugin "foo" and no variant the tag is "a.B/foo/null"; a worker
        // already under that tag is returned with its first arguments left as they were.
        String tag = workerClass.getName() + "/" + pluginId + "/" + variant;
        W worker = (W) fragmentManager.findFragmentByTag(tag);
        if (worker == null) {
            try {
                // Needs a public no-argument constructor; a reflection failure becomes an
                // IllegalStateException.
                worker = workerClass.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            Bundle args = new Bundle();
            args.putString(ValriVikWorker.ARG_PLUGIN_ID_KEY, pluginId);
            args.putString(ARG_VARIANT_KEY, variant);
            worker.setArguments(args);
            // commitNow rather than commit, so the next call in the same frame finds the worker by
            // tag instead of making a second one.
            fragmentManager.beginTransaction().add(worker, tag).commitNow();
        }
        return worker;
    }

    public Picasso getPicasso() {
        return ValriVikActivity.createOrGetPicasso(getContext());
    }

    public Uri.Builder buildPicassoRawUri() {
        return buildPicassoRawUri(ValriVikUtils.pluginIdFromClass(getClass()), variant);
    }

    /**
     * @return the address of a raw call of the plugin, to be completed with its query (Picasso loads it through the app's client)
     */
    public static Uri.Builder buildPicassoRawUri(String pluginId, String variant) {
        // Keeps the client's dummy scheme and host but clears its path; variant "eu" and plugin
        // "foo" give the path /eu/foo, and no variant gives /foo.
        Uri.Builder uri = Uri.parse(ValriVikHttpClient.DUMMY_URL.toString()).buildUpon().path("");
        if (variant != null) {
            uri.appendPath(variant);
        }
        return uri.appendPath(pluginId);
    }

    public void trackEvent(String eventName, String label) {
        FirebaseAnalyticsTracker.getInstance().sendEvent(provideScreenName(), eventName, label, null);
    }

    /**
     * @return the fragment's view, or its activity's content for a fragment without a view
     */
    private View snackBarParent() {
        if (getView() != null) {
            return getView();
        }
        // Null when the fragment is detached, in which case the snackbar helpers show nothing.
        return getActivity() == null ? null : getActivity().findViewById(android.R.id.content);
    }

    public void showErrorRetrySnackBar(Runnable retry) {
        View view = snackBarParent();
        if (view == null) {
            return;
        }
        // Indefinite length: with no retry action it stays until the user swipes it away or
        // another snackbar replaces it.
        Snackbar snackbar = Snackbar.make(view, R.string.sdk_error, Snackbar.LENGTH_INDEFINITE);
        if (retry != null) {
            snackbar.setAction(R.string.sdk_retry, v -> retry.run());
        }
        snackbar.show();
    }

    public void showLegitimateErrorSnackBar(String message) {
        View view = snackBarParent();
        if (view != null) {
            Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
        }
    }

    public void sendResultAndFinish(int resultCode, Intent data) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.setResult(resultCode, data);
            activity.finish();
        }
    }

    public void goBack() {
        safeCallOnParent(ValriVikActivity.class, ValriVikActivity::onBackPressed);
    }

    /**
     * @return the plugin setting `key` of this fragment's plugin and variant
     */
    public String getString(String key) {
        // Null when there is no hosting ValriVikActivity.
        return safeFunctionCallOnParent(ValriVikActivity.class, a -> a.getString(ValriVikUtils.pluginIdFromClass(getClass()), variant, key));
    }

    /**
     * @return a filter for the local broadcasts of this plugin's silent URIs with that endpoint (see SilentUriReceiver)
     */
    public IntentFilter intentFilterForSilentUri(String endpoint) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme(GlobalContext.get().getString(R.string.pc_scheme));
        filter.addDataAuthority(ValriVikUtils.pluginIdFromClass(getClass()) + ".plugin.valrivik.org", null);
        // Matches "/endpoint" with no variant segment.
        filter.addDataPath("/" + endpoint, PatternMatcher.PATTERN_LITERAL);
        // In a simple glob ".*" matches any run of characters, so "/eu/endpoint" matches, and so
        // does a path with several segments before the endpoint.
        filter.addDataPath("/.*/" + endpoint, PatternMatcher.PATTERN_SIMPLE_GLOB);
        return filter;
    }

    /**
     * Observes the responses of a call for a screen: the errors that a screen handles the same way are handled here.
     */
    public abstract class RequestObserver<T> implements Observer<ServerResponseWrapper<T, ?>> {
        /**
         * A no-op default lets onError and retry run it without a null check.
         */
        private Runnable invalidateCacheFunction = () -> {};
        /**
         * Set by the first onNext; onError reads it to know whether the cached value already
         * reached onEmit.
         */
        private boolean emitted;

        public void setInvalidateCacheFunction(Runnable invalidateCacheFunction) {
            this.invalidateCacheFunction = invalidateCacheFunction;
        }

        public void onEmit(T response) {
        }

        public void onErrorRetry() {
        }

        @Override
        public void onNext(ServerResponseWrapper<T, ?> response) {
            Activity activity = getActivity();
            if (activity != null) {
                // Window changes need an attached activity, but onEmit below still runs when
                // detached, so overrides must cope with getActivity() being null.
                if (response.getOverrideBrightness() != null) {
                    android.view.WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                    params.screenBrightness = response.getOverrideBrightness();
                    activity.getWindow().setAttributes(params);
                }
                if (response.isKeepScreenOn()) {
                    activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                if (response.getGenericBanner() != null) {
                    showLegitimateErrorSnackBar(response.getGenericBanner());
                }
            }
            emitted = true;
            onEmit(response.getWrappedResponse());
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // A refresh failure keeps the cache because its data is still on screen; every other
            // error, including FromCacheBecauseError, invalidates it.
            if (!(e instanceof CacheRefreshError)) {
                invalidateCacheFunction.run();
            }
            if (e instanceof CacheRefreshError) {
                if (!emitted) {
                    // the error overtook the cached reply that was queued for the main thread
                    onEmit((T) ((CacheRefreshError) e).getCached());
                }
                onCacheRefreshError();
            } else if (e instanceof FromCacheBecauseError) {
                // Delivered even if something was emitted before, since this error carries the
                // only value the caller will get.
                onEmit((T) ((FromCacheBecauseError) e).getCached());
                onCacheRefreshError();
            } else if (e instanceof SecondFactorNeededError) {
                // A second factor opens the authentication screen rather than the login dialog,
                // and onEmit is not called.
                safeCallOnParent(ValriVikActivity.class, a -> a.openAuthenticationScreen(variant, "secondFactor"));
            } else if (e instanceof AuthenticationError) {
                onAuthenticationError();
            } else {
                onGenericError(e);
            }
        }

        /** The cached data stays on screen, but could not be refreshed. */
        public void onCacheRefreshError() {
            showErrorRetrySnackBar(this::retry);
        }

        /** No session could be had silently: the user must log in. */
        public void onAuthenticationError() {
            safeCallOnParent(ValriVikActivity.class, a -> a.openAuthenticationDialog(variant));
        }

        public void onGenericError(Throwable e) {
            Timber.e(e, "Request failed");
            showErrorRetrySnackBar(this::retry);
        }

        /**
         * The cache is invalidated first, so that a call issued again from onErrorRetry fetches
         * from the server instead of replaying the cached reply; the default onErrorRetry does
         * nothing, so the retry action then only clears the cache.
         */
        private void retry() {
            invalidateCacheFunction.run();
            onErrorRetry();
        }
    }

    /**
     * Receives the response of a call made with ValriVikActivity.performGenericCall, with the options it was made with.
     */
    public interface GenericCallHandler<T> {
        void onResponse(Bundle options, T response);
    }
}
