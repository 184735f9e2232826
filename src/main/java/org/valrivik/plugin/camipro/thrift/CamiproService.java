/*
 * Declares the asynchronous Camipro operations; each one delivers its typed reply or struct
 * through a ServiceMethodCallback instead of returning it.
 */
package org.valrivik.plugin.camipro.thrift;

import com.microsoft.thrifty.service.ServiceMethodCallback;

/**
 * Implementations are given a callback on each call; operations without input take only that
 * callback.
 */
public interface CamiproService {
    void getCamiproCards(ServiceMethodCallback<CamiproCardReply> callback);

    /**
     * Blocking and unblocking share the same request and reply types.
     */
    void unblockCamiproCard(CamiproBlockRequest request, ServiceMethodCallback<CamiproBlockReply> callback);

    void blockCamiproCard(CamiproBlockRequest request, ServiceMethodCallback<CamiproBlockReply> callback);

    void transferCamiproCredits(CamiproTransferRequest request, ServiceMethodCallback<CamiproTransferReply> callback);

    void getCamiproAccount(CamiproAccountRequest request, ServiceMethodCallback<CamiproAccountReply> callback);

    void getCamiproSettings(ServiceMethodCallback<CamiproSettingsResponse> callback);

    /**
     * Returns the same response type as getCamiproSettings.
     */
    void setCamiproSettings(CamiproSettingsRequest request, ServiceMethodCallback<CamiproSettingsResponse> callback);

    void rechargeCamiproAccount(CamiproRechargeRequest request, ServiceMethodCallback<CamiproRechargeReply> callback);

    void sendLoadingInfoByEmail(ServiceMethodCallback<SendMailResult> callback);

    /**
     * Unlike sendLoadingInfoByEmail, this takes a request and answers with a
     * CamiproInfoEmailResponse rather than a SendMailResult.
     */
    void sendLoadingInfoByEmail2(CamiproInfoEmailRequest request, ServiceMethodCallback<CamiproInfoEmailResponse> callback);

    void getStatsAndLoadingInfo(ServiceMethodCallback<StatsAndLoadingInfo> callback);

    void getBalanceAndTransactions(ServiceMethodCallback<BalanceAndTransactions> callback);
}
