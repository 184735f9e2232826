/*
 * Declares the print service's asynchronous operations. Some methods take a request struct, and
 * all of them take a callback instead of returning a value, so results and failures arrive later
 * through ServiceMethodCallback.
 */
package org.valrivik.plugin.cloudprint.thrift;

import com.microsoft.thrifty.service.ServiceMethodCallback;

public interface CloudPrintService {

    void getAvailableConfig(CloudPrintAvailableConfigRequest request, ServiceMethodCallback<CloudPrintAvailableConfigResponse> callback);

    void printDocument(PrintDocumentRequest request, ServiceMethodCallback<PrintDocumentResponse> callback);

    /**
     * Takes the same request type as printDocument but reports a different response type.
     */
    void printPreview(PrintDocumentRequest request, ServiceMethodCallback<PrintPreviewDocumentResponse> callback);

    void getAccountBalance(ServiceMethodCallback<PrintAccountBalanceResponse> callback);

    void rechargeAccount(PrintAccountTransferRequest request, ServiceMethodCallback<PrintAccountTransferResponse> callback);

    void getPrintJobs(ServiceMethodCallback<PrintJobsResponse> callback);

}
