/*
 * Registers, for each of seven Camipro Thrift service calls, a factory that builds an
 * ObservableThriftCall, each wrapped in a GenericInMemoryCache bounded by MEMORY_CACHE_MAX_SIZE.
 * Every factory except the cards one casts the untyped params to that call's request type. Each
 * factory supplies a predicate marking which reply statuses count as failures, and flags
 * AUTHENTICATION_ERROR replies for auth handling. Only the account and card reads also configure a
 * disk cache: the cached copy is emitted first, only OK replies are stored, and files older than
 * DISK_CACHE_MAX_VALIDITY are ignored. The block, unblock, recharge, settings and transfer calls
 * set no disk-cache options.
 */
package org.valrivik.plugin.camipro.android;

import android.os.Bundle;

import java.io.File;
import java.util.Arrays;

import org.valrivik.platform.android.cache.GenericInMemoryCache;
import org.valrivik.platform.android.cache.ThriftyCacheUsageMode;
import org.valrivik.platform.android.core.ValriVikWorker;
import org.valrivik.platform.android.io.ObservableThriftCall;
import org.valrivik.plugin.camipro.thrift.CamiproAccountReply;
import org.valrivik.plugin.camipro.thrift.CamiproAccountRequest;
import org.valrivik.plugin.camipro.thrift.CamiproBlockReply;
import org.valrivik.plugin.camipro.thrift.CamiproBlockRequest;
import org.valrivik.plugin.camipro.thrift.CamiproCardReply;
import org.valrivik.plugin.camipro.thrift.CamiproRechargeReply;
import org.valrivik.plugin.camipro.thrift.CamiproRechargeRequest;
import org.valrivik.plugin.camipro.thrift.CamiproServiceClient;
import org.valrivik.plugin.camipro.thrift.CamiproSettingsRequest;
import org.valrivik.plugin.camipro.thrift.CamiproSettingsResponse;
import org.valrivik.plugin.camipro.thrift.CamiproStatus;
import org.valrivik.plugin.camipro.thrift.CamiproTransferReply;
import org.valrivik.plugin.camipro.thrift.CamiproTransferRequest;

public class CamiproWorker extends ValriVikWorker {

  private static final int MEMORY_CACHE_MAX_SIZE = 30;
  /**
   * Thirty days in milliseconds: 1000 × 3600 × 24 × 30 = 2,592,000,000, which exceeds
   * Integer.MAX_VALUE, so the long literals keep the product from overflowing.
   */
  private static final long DISK_CACHE_MAX_VALIDITY = 1000L * 3600L * 24L * 30L;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    bindCall(CamiproServiceClient.GetCamiproAccountCall.class,
        new GenericInMemoryCache<>(
            MEMORY_CACHE_MAX_SIZE,
            params -> {
              // The call is built lazily by the supplier; a params object that is not a
              // CamiproAccountRequest fails with ClassCastException only when the supplier runs.
              ObservableThriftCall<CamiproAccountReply> observableCall =
                  new ObservableThriftCall<>(
                      getContext(),
                      () -> new CamiproServiceClient.GetCamiproAccountCall((CamiproAccountRequest) params, getDummyCallback()),
                      getThriftRequestInfo(),
                      reply -> CamiproStatus.OK != reply.status,
                      params
                  );

              // Use cached data every time to start with.
              observableCall.setCacheMode(ThriftyCacheUsageMode.EMIT_TWICE, CamiproAccountReply.ADAPTER, true);
              // Never keep a reply that isn't a success.
              observableCall.setKeepInCacheCondition(reply -> CamiproStatus.OK == reply.status);
              // Only use cached data that's newer than this value.
              observableCall.setUseCachedObjectCondition(file -> (System.currentTimeMillis() - file.lastModified() < DISK_CACHE_MAX_VALIDITY));
              // Authentication errors are recognised separately from the failure predicate, though
              // they also fail it since they are not OK.
              observableCall.setCheckAuthError(response -> response.status == CamiproStatus.AUTHENTICATION_ERROR);
              return observableCall;
            }
        )
    );

    bindCall(CamiproServiceClient.GetCamiproCardsCall.class,
        new GenericInMemoryCache<>(
            MEMORY_CACHE_MAX_SIZE,
            params -> {
              ObservableThriftCall<CamiproCardReply> observableCall =
                  new ObservableThriftCall<>(
                      getContext(),
                      () -> new CamiproServiceClient.GetCamiproCardsCall(getDummyCallback()),
                      getThriftRequestInfo(),
                      reply -> CamiproStatus.OK != reply.status,
                      params
                  );

              // Same disk-cache rules as the account call: cached cards are emitted first, only OK
              // replies are stored, and entries last written 30 days ago or more are skipped.
              observableCall.setCacheMode(ThriftyCacheUsageMode.EMIT_TWICE, CamiproCardReply.ADAPTER, true);
              observableCall.setKeepInCacheCondition(reply -> CamiproStatus.OK == reply.status);
              observableCall.setUseCachedObjectCondition(file -> (System.currentTimeMillis() - file.lastModified() < DISK_CACHE_MAX_VALIDITY));
              observableCall.setCheckAuthError(response -> response.status == CamiproStatus.AUTHENTICATION_ERROR);
              return observableCall;
            }
        )
    );

    // No cache mode, keep condition or cache-age condition is set for this call, unlike the two
    // reads above.
    bindCall(CamiproServiceClient.BlockCamiproCardCall.class,
        new GenericInMemoryCache<>(
            MEMORY_CACHE_MAX_SIZE,
            params -> {
              ObservableThriftCall<CamiproBlockReply> observableCall =
                  new ObservableThriftCall<>(
                      getContext(),
                      () -> new CamiproServiceClient.BlockCamiproCardCall((CamiproBlockRequest) params, getDummyCallback()),
                      getThriftRequestInfo(),
                      reply -> CamiproStatus.OK != reply.status,
                      params
                  );
              observableCall.setCheckAuthError(response -> response.status == CamiproStatus.AUTHENTICATION_ERROR);
              return observableCall;
            }
        )
    );

    // Unblocking uses the same CamiproBlockRequest and CamiproBlockReply types as blocking; only
    // the generated call class differs.
    bindCall(CamiproServiceClient.UnblockCamiproCardCall.class,
        new GenericInMemoryCache<>(
            MEMORY_CACHE_MAX_SIZE,
            params -> {
              ObservableThriftCall<CamiproBlockReply> observableCall =
                  new ObservableThriftCall<>(
                      getContext(),
                      () -> new CamiproServiceClient.UnblockCamiproCardCall((CamiproBlockRequest) params, getDummyCallback()),
                      getThriftRequestInfo(),
                      reply -> CamiproStatus.OK != reply.status,
                      params
                  );
              observableCall.setCheckAuthError(response -> response.status == CamiproStatus.AUTHENTICATION_ERROR);
              return observableCall;
            }
        )
    );

    // Recharge takes a CamiproRechargeRequest and, like the block calls, treats any non-OK status
    // as a failure.
    bindCall(CamiproServiceClient.RechargeCamiproAccountCall.class,
        new GenericInMemoryCache<>(
            MEMORY_CACHE_MAX_SIZE,
            params -> {
              ObservableThriftCall<CamiproRechargeReply> observableCall =
                  new ObservableThriftCall<>(
                      getContext(),
                      () -> new CamiproServiceClient.RechargeCamiproAccountCall((CamiproRechargeRequest) params, getDummyCallback()),
                      getThriftRequestInfo(),
                      reply -> CamiproStatus.OK != reply.status,
                      params
                  );
              observableCall.setCheckAuthError(response -> response.status == CamiproStatus.AUTHENTICATION_ERROR);
              return observableCall;
            }
        )
    );

    // The success set is exactly OK and NO_PUSH_TOKEN; AUTHENTICATION_ERROR is outside it, so such
    // a reply both fails the predicate and is flagged by the auth check.
    bindCall(CamiproServiceClient.SetCamiproSettingsCall.class,
        new GenericInMemoryCache<>(
            MEMORY_CACHE_MAX_SIZE,
            params -> {
              ObservableThriftCall<CamiproSettingsResponse> observableCall =
                  new ObservableThriftCall<>(
                      getContext(),
                      () -> new CamiproServiceClient.SetCamiproSettingsCall((CamiproSettingsRequest) params, getDummyCallback()),
                      getThriftRequestInfo(),
                      // A missing push token is not treated as a failure
                      response -> !Arrays.asList(new CamiproStatus[]{CamiproStatus.OK, CamiproStatus.NO_PUSH_TOKEN}).contains(response.status),
                      params
                  );
              observableCall.setCheckAuthError(response -> response.status == CamiproStatus.AUTHENTICATION_ERROR);
              return observableCall;
            }
        )
    );

    // The transfer's success set is OK and NETWORK_ERROR, so a caller has to inspect reply.status
    // itself to tell a completed transfer from a network error.
    bindCall(CamiproServiceClient.TransferCamiproCreditsCall.class,
        new GenericInMemoryCache<>(
            MEMORY_CACHE_MAX_SIZE,
            params -> {
              ObservableThriftCall<CamiproTransferReply> observableCall =
                  new ObservableThriftCall<>(
                      getContext(),
                      () -> new CamiproServiceClient.TransferCamiproCreditsCall((CamiproTransferRequest) params, getDummyCallback()),
                      getThriftRequestInfo(),
                      // A network error status is passed on to the caller rather than treated as a failure
                      reply -> !Arrays.asList(new CamiproStatus[]{CamiproStatus.OK, CamiproStatus.NETWORK_ERROR}).contains(reply.status),
                      params
                  );
              // As with every call here, AUTHENTICATION_ERROR is reported through the auth check
              // in addition to failing the status predicate.
              observableCall.setCheckAuthError(response -> response.status == CamiproStatus.AUTHENTICATION_ERROR);
              return observableCall;
            }
        )
    );

  }


}
