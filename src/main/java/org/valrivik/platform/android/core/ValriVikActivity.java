/*
 * Base activity that can host any fragment class named in its intent extras, inside a generic
 * layout with an optional toolbar and an optional dialog theme. Each instance joins a stack: it
 * takes STACK_ID and STACK_INDEX from its intent or starts a new stack at index 0, stays in
 * LIVE_ACTIVITIES while alive, and listens for the pop-stack broadcast of its own stack id.
 * Activity and permission results are mapped from string request keys to 16-bit codes and handed
 * to the handlers registered for those keys, while generic calls run in a GenericCallFragment and
 * are answered through handlers registered by request id.
 */
package org.valrivik.platform.android.core;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.annimon.stream.function.Supplier;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.valrivik.platform.android.R;
import org.valrivik.platform.android.io.ValriVikHttpClient;
import org.valrivik.platform.android.utils.ClientUriUtils;
import org.valrivik.platform.android.utils.ValriVikUtils;
import org.valrivik.platform.android.utils.lambdas.TriConsumer;

import timber.log.Timber;

/**
 * Base of the app's activities, and the generic host of a fragment (startGenericActivity).
 * Activities opened from one another form a stack (STACK_ID, STACK_INDEX) that platform URIs can pop.
 */
public class ValriVikActivity extends AppCompatActivity {
    public static final String EXTRA_FRAGMENT_CLASS = "EXTRA_FRAGMENT_CLASS";
    public static final String EXTRA_FRAGMENT_ARGS = "EXTRA_FRAGMENT_ARGS";
    public static final String EXTRA_DIALOG = "EXTRA_DIALOG";
    public static final String EXTRA_HEADLESS = "EXTRA_HEADLESS";
    private static final String AUTH_REQUEST_KEY = "AUTH_REQUEST";
    private static final String LOCATION_REQUEST_KEY = "LOCATION_REQUEST";
    /**
     * Every activity created and not yet destroyed, across all stacks; the pop receiver uses it to
     * find the index of the URL to pop to.
     */
    private static final List<ValriVikActivity> LIVE_ACTIVITIES = new ArrayList<>();
    /**
     * Built once per process by createOrGetPicasso.
     */
    private static Picasso picasso;

    private String stackId;
    private int stackIndex;
    /**
     * Asked first by onBackPressed.
     */
    private Supplier<Boolean> backButtonInterceptor;
    private View lastClickedView;
    /**
     * Handlers keyed by request key, so they can be set up before any result arrives.
     */
    private final Map<String, TriConsumer<Integer, Intent, Intent>> resultHandlers = new HashMap<>();
    private final Map<String, ValriVikFragment.GenericCallHandler<?>> genericCallHandlers = new HashMap<>();
    /**
     * The intent each result request was started with, keyed by request code, so the handler gets
     * it back with the result.
     */
    private final Map<Integer, Intent> requestIntents = new HashMap<>();
    /**
     * Registered only for this activity's stack id, so every activity of the stack receives the
     * broadcast and decides alone whether to finish.
     */
    private final BroadcastReceiver popStackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without MIN_STACK_INDEX_TO_POP the minimum is Integer.MAX_VALUE, so nothing finishes
            // unless a URL sets one.
            int minIndex = intent.getIntExtra("MIN_STACK_INDEX_TO_POP", Integer.MAX_VALUE);
            String untilUrl = intent.getStringExtra("POP_STACK_UNTIL_URL");
            if (untilUrl != null) {
                for (ValriVikActivity a : LIVE_ACTIVITIES) {
                    if (stackId.equals(a.stackId) && untilUrl.equals(a.getIntent().getDataString())) {
                        // Everything above the matched activity is popped, combined with any given
                        // minimum by taking the larger: a stack 0..3 with the URL at index 1 gives
                        // 2, so 2 and 3 finish; matches at both 0 and 2 give 3.
                        minIndex = Math.max(a.stackIndex + 1, minIndex == Integer.MAX_VALUE ? 0 : minIndex);
                    }
                }
            }
            // Only this activity's own index is compared, so the matched activity and those below
            // it stay.
            if (stackIndex >= minIndex) {
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // setTheme has to come before super.onCreate so the window is built with the dialog theme.
        if (intent.getBooleanExtra(EXTRA_DIALOG, false)) {
            setTheme(R.style.ValriVikDialogTheme);
        }
        super.onCreate(savedInstanceState);
        stackId = intent.getStringExtra("STACK_ID");
        // An activity started without a stack id opens a new stack of its own.
        if (stackId == null) {
            stackId = UUID.randomUUID().toString();
        }
        stackIndex = intent.getIntExtra("STACK_INDEX", 0);
        LIVE_ACTIVITIES.add(this);
        // Registered only after stackId is settled, since the action name depends on it.
        LocalBroadcastManager.getInstance(this).registerReceiver(popStackReceiver, new IntentFilter("POP_STACK_BROADCAST_" + stackId));

        String fragmentClass = intent.getStringExtra(EXTRA_FRAGMENT_CLASS);
        if (fragmentClass != null) {
            try {
                hostFragment((Class<? extends Fragment>) Class.forName(fragmentClass), intent.getBundleExtra(EXTRA_FRAGMENT_ARGS),
                        intent.getBooleanExtra(EXTRA_HEADLESS, false), savedInstanceState);
            } catch (ClassNotFoundException e) {
                // An unknown fragment class name aborts creation with IllegalArgumentException.
                throw new IllegalArgumentException(e);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Removed here so the pop receivers of other activities no longer see it.
        LIVE_ACTIVITIES.remove(this);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(popStackReceiver);
        super.onDestroy();
    }

    /**
     * Shows the fragment in the generic layout, under a toolbar unless headless.
     */
    protected void hostFragment(Class<? extends Fragment> fragmentClass, Bundle args, boolean headless, Bundle savedInstanceState) {
        setContentView(R.layout.sdk_generic_activity);
        Toolbar toolbar = findViewById(R.id.sdk_toolbar);
        if (headless) {
            toolbar.setVisibility(View.GONE);
        } else {
            setSupportActionBar(toolbar);
            setupBackButton(toolbar);
        }
        // After recreation the fragment manager restores the fragment with its state, so a fresh
        // instance is created only on first start.
        if (savedInstanceState == null) {
            showFragment(fragmentClass, args);
        }
    }

    protected void showFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
        // The FragmentFactory instantiates it by name, replace drops whatever fragment was in
        // sdk_generic_body, and commitNow makes it present before this returns.
        Fragment fragment = getSupportFragmentManager().getFragmentFactory().instantiate(getClassLoader(), fragmentClass.getName());
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.sdk_generic_body, fragment).commitNow();
    }

    public String getStackId() {
        return stackId;
    }

    public int getStackIndex() {
        return stackIndex;
    }

    public String getVariant() {
        // A variant key in the fragment arguments wins, even with a null value, over the one read
        // from the intent's URI.
        Bundle args = getIntent().getBundleExtra(EXTRA_FRAGMENT_ARGS);
        if (args != null && args.containsKey(ValriVikFragment.ARG_VARIANT_KEY)) {
            return args.getString(ValriVikFragment.ARG_VARIANT_KEY);
        }
        return ValriVikUtils.variantFromUri(this, getIntent());
    }

    public boolean openUrl(String url) {
        return GlobalContext.get().openUrl(this, url);
    }

    /**
     * @return the plugin setting: the string resource pc_string_[plugin]_[variant]_[key], else the one of variant null
     */
    public String getString(String plugin, String variant, String key) {
        // Tries the given variant, then the text "null": plugin "news", variant "beta", key
        // "title" looks up pc_string_news_beta_title, then pc_string_news_null_title.
        for (String v : new String[]{variant, null}) {
            int id = getResources().getIdentifier("pc_string_" + plugin + "_" + v + "_" + key, "string", getPackageName());
            // getIdentifier returns 0 when no resource has that name.
            if (id != 0) {
                return getString(id);
            }
        }
        return null;
    }

    public void startGenericActivity(Class<? extends Fragment> fragmentClass, Bundle args, boolean dialog, boolean headless) {
        startActivity(genericActivityIntent(fragmentClass, args, dialog, headless));
    }

    public void startGenericActivityForResult(Class<? extends Fragment> fragmentClass, Bundle args, boolean dialog, boolean headless, String requestKey) {
        startActivityForResult(genericActivityIntent(fragmentClass, args, dialog, headless), requestKey);
    }

    private Intent genericActivityIntent(Class<? extends Fragment> fragmentClass, Bundle args, boolean dialog, boolean headless) {
        // The caller's bundle is copied, so adding the variant never changes it.
        Bundle fragmentArgs = args == null ? new Bundle() : new Bundle(args);
        if (!fragmentArgs.containsKey(ValriVikFragment.ARG_VARIANT_KEY)) {
            // A child screen inherits this activity's variant unless its arguments name one.
            fragmentArgs.putString(ValriVikFragment.ARG_VARIANT_KEY, getVariant());
        }
        // The new activity joins this stack one index higher, so popping to this activity's URL
        // finishes it.
        return new Intent(this, ValriVikActivity.class)
                .putExtra(EXTRA_FRAGMENT_CLASS, fragmentClass.getName())
                .putExtra(EXTRA_FRAGMENT_ARGS, fragmentArgs)
                .putExtra(EXTRA_DIALOG, dialog)
                .putExtra(EXTRA_HEADLESS, headless)
                .putExtra("STACK_ID", stackId)
                .putExtra("STACK_INDEX", stackIndex + 1);
    }

    public void startActivityForResult(Intent intent, String requestKey) {
        // The intent is kept under the same code that onActivityResult will receive.
        int requestCode = requestCode(requestKey);
        requestIntents.put(requestCode, intent);
        startActivityForResult(intent, requestCode);
    }

    private static int requestCode(String requestKey) {
        // Fragment activities accept only request codes in the lower 16 bits, so the key's hash is
        // masked, e.g. a hash of 0x12345678 gives 0x5678.
        return requestKey.hashCode() & 0xffff;
    }

    public void setupResultHandler(String requestKey, TriConsumer<Integer, Intent, Intent> handler) {
        resultHandlers.put(requestKey, handler);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Removed on every result so the map holds only pending requests; permission results
        // usually find no intent and pass null.
        Intent requestIntent = requestIntents.remove(requestCode);
        if (requestCode == requestCode(AUTH_REQUEST_KEY)) {
            // For the auth request a non-null result intent means success: RESULT_OK without data
            // becomes an empty Intent, and any other result becomes null.
            onAuthResult(requestCode, requestIntent, resultCode == RESULT_OK ? (data == null ? new Intent() : data) : null);
            return;
        }
        for (Map.Entry<String, TriConsumer<Integer, Intent, Intent>> handler : resultHandlers.entrySet()) {
            // Every handler whose key masks to this code is called.
            if (requestCode(handler.getKey()) == requestCode) {
                handler.getValue().accept(resultCode, requestIntent, data);
            }
        }
    }

    /**
     * After the login (or second factor) screen: on success (resultIntent not null) the screen is loaded again.
     */
    protected void onAuthResult(Integer requestCode, Intent authIntent, Intent resultIntent) {
        // The fragment shown in the generic body; on success it is replaced by a new instance of
        // the same class with the same arguments.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.sdk_generic_body);
        if (resultIntent != null && fragment != null) {
            showFragment(fragment.getClass(), fragment.getArguments());
        }
    }

    public void openAuthenticationDialog(String variant) {
        openAuthenticationScreen(variant, "login");
    }

    void openAuthenticationScreen(String variant, String endpoint) {
        // The authentication plugin URI uses the variant mapped through AUTH_VARIANT_MAPPING and
        // the given endpoint; setPackage keeps the intent inside this app.
        String uri = ClientUriUtils.createPluginUri(this, "authentication", GlobalContext.AUTH_VARIANT_MAPPING.get(variant), endpoint, null);
        startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(getPackageName()), AUTH_REQUEST_KEY);
    }

    /**
     * Runs a call of a worker behind a progress dialog; its response goes to the handler set up for requestId.
     *
     * @param options handed back to the handler (GenericCallFragment.buildArgs)
     */
    public void performGenericCall(Class<? extends ValriVikWorker> workerClass, Class<?> callClass, Object request, String requestId, Bundle options) {
        // Without options the dialog shows the default message and cannot be cancelled; given
        // options are copied before the call's keys are added.
        Bundle args = options == null ? GenericCallFragment.buildArgs(null, false) : new Bundle(options);
        args.putString(GenericCallFragment.ARG_WORKER_CLASS_KEY, workerClass.getName());
        args.putString(GenericCallFragment.ARG_CALL_CLASS_KEY, callClass.getName());
        // The request has to be Parcelable, since it travels in the fragment's arguments.
        args.putParcelable(GenericCallFragment.ARG_REQUEST_KEY, (Parcelable) request);
        args.putString(GenericCallFragment.ARG_REQUEST_ID_KEY, requestId);
        // This activity's variant is written last, so it overrides any variant in the options.
        args.putString(ValriVikFragment.ARG_VARIANT_KEY, getVariant());
        GenericCallFragment fragment = new GenericCallFragment();
        fragment.setArguments(args);
        // Added without a view under requestId as its tag, and commitNow brings it to onCreate,
        // which starts the call, before this returns.
        getSupportFragmentManager().beginTransaction().add(fragment, requestId).commitNow();
    }

    public void setupGenericCallHandler(String requestId, ValriVikFragment.GenericCallHandler<?> handler) {
        // A later handler for the same id replaces the earlier one.
        genericCallHandlers.put(requestId, handler);
    }

    void deliverGenericCallResponse(String requestId, Bundle options, Object response) {
        ValriVikFragment.GenericCallHandler<Object> handler = (ValriVikFragment.GenericCallHandler<Object>) genericCallHandlers.get(requestId);
        // A response without a handler is only logged.
        if (handler == null) {
            Timber.e("No handler for the generic call %s", requestId);
        } else {
            handler.onResponse(options, response);
        }
    }

    /**
     * @param explanation shown first, if not null; the result goes to the result handler of requestKey (RESULT_OK if granted)
     */
    public void requestPermissions(String explanation, String[] permissions, String requestKey) {
        if (explanation == null) {
            // The result comes back in onRequestPermissionsResult under the key's code.
            ActivityCompat.requestPermissions(this, permissions, requestCode(requestKey));
        } else {
            new AlertDialog.Builder(this)
                    .setMessage(explanation)
                    .setPositiveButton(R.string.sdk_ok, (d, w) -> ActivityCompat.requestPermissions(this, permissions, requestCode(requestKey)))
                    .show();
        }
    }

    public void requestLocationPermission() {
        requestPermissions(null, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, LOCATION_REQUEST_KEY);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Granted only if there is at least one result and all are granted; an empty array, as for
        // an interrupted request, counts as refused.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (requestCode == requestCode(LOCATION_REQUEST_KEY)) {
            // Location results go to the global callback and never to a result handler.
            GlobalContext.get().onLocationPermissionResult.accept(this, granted);
            return;
        }
        // Other results reuse the activity result path with no data, so their handlers see
        // RESULT_OK or RESULT_CANCELED.
        onActivityResult(requestCode, granted ? RESULT_OK : RESULT_CANCELED, null);
    }

    /**
     * @param interceptor returns true when it handled the back button
     */
    public void setBackButtonInterceptor(Supplier<Boolean> interceptor) {
        backButtonInterceptor = interceptor;
    }

    @Override
    public void onBackPressed() {
        // The interceptor is asked first; true means it consumed the press.
        if (backButtonInterceptor != null && backButtonInterceptor.get()) {
            return;
        }
        super.onBackPressed();
    }

    public void setupBackButton(Toolbar toolbar) {
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        // The toolbar's back arrow goes through onBackPressed, so the interceptor applies to it
        // too.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Recorded on ACTION_DOWN from the raw touch coordinates, before the event is
            // dispatched.
            lastClickedView = findClickableAt(getWindow().getDecorView(), (int) event.getRawX(), (int) event.getRawY());
        }
        return super.dispatchTouchEvent(event);
    }

    private static View findClickableAt(View view, int x, int y) {
        Rect bounds = new Rect();
        // A hidden view, or one whose visible area does not contain the point, is skipped along
        // with its children.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(bounds) || !bounds.contains(x, y)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are tried from last to first, the last being drawn on top, so the topmost
            // clickable view under the point wins.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View found = findClickableAt(group.getChildAt(i), x, y);
                if (found != null) {
                    return found;
                }
            }
        }
        // The deepest clickable view is preferred; a group is returned only when none of its
        // children under the point is clickable.
        return view.isClickable() ? view : null;
    }

    /**
     * @return the view last touched, to anchor a context menu on
     */
    public View getLastClickedView() {
        return lastClickedView;
    }

    /**
     * @return the app's Picasso: its requests go through the app's HTTP client, so raw plugin URIs reach the server
     */
    public static synchronized Picasso createOrGetPicasso(Context context) {
        // Built once with the application context, so it does not hold on to the first activity
        // that asked; later calls return the same instance.
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext())
                    .downloader(new OkHttp3Downloader(ValriVikHttpClient.get(context)))
                    .build();
        }
        return picasso;
    }
}
