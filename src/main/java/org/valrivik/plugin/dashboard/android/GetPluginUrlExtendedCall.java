package org.valrivik.plugin.dashboard.android;

import com.microsoft.thrifty.protocol.MessageMetadata;
import com.microsoft.thrifty.protocol.Protocol;
import com.microsoft.thrifty.service.MethodCall;
import com.microsoft.thrifty.service.ServiceMethodCallback;

import java.io.IOException;

import org.valrivik.plugin.dashboard.thrift.DashboardPluginUrlRequest;
import org.valrivik.plugin.dashboard.thrift.DashboardPluginUrlResponse;
import org.valrivik.plugin.dashboard.thrift.DashboardServiceClient;

/**
 * The server's getPluginUrl, as a call class of its own: DashboardMainWorker makes it with the redirect target of
 * the request's URL, and caches it apart from the plain GetPluginUrlCall.
 */
public class GetPluginUrlExtendedCall extends MethodCall<DashboardPluginUrlResponse> {
    private final DashboardServiceClient.GetPluginUrlCall call;

    public GetPluginUrlExtendedCall(DashboardPluginUrlRequest request, ServiceMethodCallback<DashboardPluginUrlResponse> callback) {
        super("getPluginUrl", (byte) 1, callback);
        call = new DashboardServiceClient.GetPluginUrlCall(request, callback);
    }

    @Override
    protected void send(Protocol protocol) throws IOException {
        call.send(protocol);
    }

    @Override
    protected DashboardPluginUrlResponse receive(Protocol protocol, MessageMetadata metadata) throws Exception {
        return call.receive(protocol, metadata);
    }
}
