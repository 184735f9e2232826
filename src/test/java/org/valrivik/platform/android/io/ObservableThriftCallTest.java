/*
 * Tests ObservableThriftCall against the test server. Calls are built either directly from a
 * factory of thrift call objects or through a CamiproWorker's methodCall, then subscribed with one
 * shared observer that appends every value and error to emitted in arrival order, and idle lets
 * the work finish. The cases are a plain call, re-emission after invalidateCache, fallback to a
 * cached reply on error, silent session renewal, and the error when no refresh token is stored.
 */
package org.valrivik.platform.android.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.valrivik.AppTestBase;
import org.valrivik.platform.android.cache.FromCacheBecauseError;
import org.valrivik.platform.android.cache.ThriftyCacheUsageMode;
import org.valrivik.platform.android.core.ValriVikActivity;
import org.valrivik.platform.android.core.ValriVikFragment;
import org.valrivik.platform.android.core.ValriVikWorker;
import org.valrivik.platform.android.errors.AuthenticationError;
import org.valrivik.plugin.camipro.android.CamiproWorker;
import org.valrivik.plugin.camipro.thrift.CamiproAccountReply;
import org.valrivik.plugin.camipro.thrift.CamiproAccountRequest;
import org.valrivik.plugin.camipro.thrift.CamiproServiceClient;
import org.valrivik.plugin.camipro.thrift.CamiproStatus;
import org.valrivik.plugin.directory.thrift.DirectoryEntry;
import org.valrivik.plugin.directory.thrift.DirectorySearchRequest2;
import org.valrivik.plugin.directory.thrift.DirectorySearchResponse2;
import org.valrivik.plugin.directory.thrift.DirectoryServiceClient;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class ObservableThriftCallTest extends AppTestBase {
    /**
     * Holds replies and errors in arrival order; onCompleted adds nothing, so indices count only
     * data and errors.
     */
    private final List<Object> emitted = new ArrayList<>();
    private final Observer<Object> observer = new Observer<Object>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            emitted.add(e);
        }

        @Override
        public void onNext(Object o) {
            emitted.add(o);
        }
    };

    private ObservableThriftCall<CamiproAccountReply> accountCall() {
        ValriVikActivity activity = Robolectric.buildActivity(ValriVikActivity.class).setup().get();
        // The worker is created, or found, under the tag "camipro" in the activity's fragment
        // manager, and methodCall builds the account call through it.
        CamiproWorker worker = ValriVikFragment.createOrGetWorker(activity.getSupportFragmentManager(), CamiproWorker.class, "camipro", null);
        return worker.methodCall(CamiproServiceClient.GetCamiproAccountCall.class, new CamiproAccountRequest.Builder().build());
    }

    private double balance(Object reply) {
        return ((CamiproAccountReply) reply).balance;
    }

    @Test
    public void callReachesTheServerWhichAnswersFromTheRequest() {
        new ObservableThriftCall<DirectorySearchResponse2>(app,
                () -> new DirectoryServiceClient.SearchGenericDirectoryCall(new DirectorySearchRequest2.Builder()
                        .directoryId("people").query("MARTIN").build(), ValriVikWorker.getDummyCallback()),
                info("directory", null), r -> false, null).subscribeToData((Observer) observer);
        idle();

        List<DirectoryEntry> results = ((DirectorySearchResponse2) emitted.get(0)).results;
        assertEquals(2, results.size()); // the first page of three
        for (DirectoryEntry entry : results) {
            assertTrue(entry.title.toLowerCase().contains("martin"));
        }
    }

    @Test
    public void emitTwiceEmitsTheCachedReplyThenTheFreshOne() throws Exception {
        // The first subscription fetches 42.5 and caches it; after the server balance becomes 50
        // and the cache is invalidated, the second subscription re-emits the cached 42.5 and then
        // the fresh 50, giving three items.
        logIn("alice", "secret");
        ObservableThriftCall<CamiproAccountReply> call = accountCall();
        call.subscribeToData((Observer) observer);
        idle();
        server.data().user("alice").camiproAccounts.get(0).balance = 50;
        call.invalidateCache();
        call.subscribeToData((Observer) observer);
        idle();

        assertEquals(3, emitted.size());
        assertEquals(42.5, balance(emitted.get(0)), 0);
        assertEquals(42.5, balance(emitted.get(1)), 0);
        assertEquals(50, balance(emitted.get(2)), 0);
    }

    @Test
    public void useCacheOnErrorHandsOnTheCachedReplyWithTheError() throws Exception {
        logIn("alice", "secret");
        // Two passes with a new call each: the first, with the server up, stores the reply, since
        // the keep condition accepts every reply; the server is then stopped, so the second pass
        // fails and emits FromCacheBecauseError wrapping the cached reply.
        for (int i = 0; i < 2; i++) {
            ObservableThriftCall<CamiproAccountReply> call = new ObservableThriftCall<>(app,
                    () -> new CamiproServiceClient.GetCamiproAccountCall(new CamiproAccountRequest.Builder().build(), ValriVikWorker.getDummyCallback()),
                    info("camipro", null), r -> r.status != CamiproStatus.OK, null);
            call.setCacheMode(ThriftyCacheUsageMode.USE_CACHE_ON_ERROR, CamiproAccountReply.ADAPTER, true);
            call.setKeepInCacheCondition(r -> true);
            call.subscribeToData((Observer) observer);
            idle();
            server.stop();
        }

        assertEquals(42.5, balance(emitted.get(0)), 0);
        assertEquals(42.5, balance(((FromCacheBecauseError) emitted.get(1)).getCached()), 0);
    }

    @Test
    public void anExpiredSessionIsRenewedSilently() throws Exception {
        String firstSession = logIn("alice", "secret").sessionId;
        // Every server session is expired, so the call must obtain a new one through
        // getSessionForScope with the stored refresh token, and the stored session id changes.
        server.auth().expireAllSessions();
        accountCall().subscribeToData((Observer) observer);
        idle();

        assertEquals(42.5, balance(emitted.get(0)), 0);
        assertTrue(server.requests().stream().anyMatch(r -> "getSessionForScope".equals(r.name)));
        assertNotEquals(firstSession, app.getSessionId(null));
    }

    @Test
    public void withoutRefreshTokenTheCallEndsInAuthenticationError() {
        // No login happened, so no refresh token exists and the first emitted item is an
        // AuthenticationError instead of a reply.
        accountCall().subscribeToData((Observer) observer);
        idle();

        assertTrue(emitted.get(0) instanceof AuthenticationError);
    }
}
