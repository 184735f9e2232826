package org.valrivik;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.valrivik.platform.android.core.GlobalContext;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.platform.android.io.ThriftRequestInfo;
import org.valrivik.plugin.authentication.thrift.AuthenticationLoginRequest;
import org.valrivik.plugin.authentication.thrift.AuthenticationLoginResponse;
import org.valrivik.plugin.authentication.thrift.AuthenticationServiceClient;
import org.valrivik.platform.android.core.ValriVikWorker;
import org.valrivik.stubs.StubServer;

import java.io.File;
import java.time.Duration;

import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/**
 * The app under Robolectric, pointed at the stand-in server; background Rx work runs at once on the test thread.
 */
@RunWith(ProvidersTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;
    protected GlobalContext app;

    @Before
    public void startServer() throws Exception {
        RxJavaHooks.setOnIOScheduler(scheduler -> Schedulers.immediate());
        server = StubServer.start(new File("stubs/data.json"));
        app = GlobalContext.get();
        app.getModel().setServerBaseUrl(server.baseUrl());
        registerUriReceivers();
    }

    /** Robolectric registers the manifest's receivers by action only: register those of the app's URIs with their data, as Android matches them. */
    private void registerUriReceivers() throws Exception {
        for (ActivityInfo receiver : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_RECEIVERS).receivers) {
            for (IntentFilter filter : shadowOf(app.getPackageManager()).getIntentFiltersForReceiver(new ComponentName(app, receiver.name))) {
                if (filter.countDataSchemes() > 0) {
                    app.registerReceiver((BroadcastReceiver) Class.forName(receiver.name).getConstructor().newInstance(), filter);
                }
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
        RxJavaHooks.reset();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    protected static ThriftRequestInfo info(String pluginId, String variant) {
        return new ThriftRequestInfo() {
            @Override
            public String pluginId() {
                return pluginId;
            }

            @Override
            public String variant() {
                return variant;
            }
        };
    }

    /** Logs in as the password login does, and stores the tokens. */
    protected AuthenticationLoginResponse logIn(String username, String password) throws Exception {
        AuthenticationLoginResponse response = ObservableThriftCall.executeThriftCall(app,
                new AuthenticationServiceClient.GetRefreshTokenCall(new AuthenticationLoginRequest.Builder()
                        .username(username).password(password).deviceName("test").build(), ValriVikWorker.getDummyCallback()),
                info("authentication", null), null);
        app.interactiveAuthFinished(null, response.sessionId, response.refreshToken);
        return response;
    }
}
