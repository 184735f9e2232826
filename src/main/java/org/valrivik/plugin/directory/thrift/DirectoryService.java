/*
 * An asynchronous directory service: each method sends one request struct and hands the response
 * to a ServiceMethodCallback instead of returning it. searchGenericDirectory pairs the second
 * request and response types.
 */
package org.valrivik.plugin.directory.thrift;

import com.microsoft.thrifty.service.ServiceMethodCallback;

@SuppressWarnings("all")
public interface DirectoryService {
  void searchDirectory(DirectorySearchRequest request,
    ServiceMethodCallback<DirectorySearchResponse> callback);

  void getPerson(DirectoryPersonRequest request,
    ServiceMethodCallback<DirectoryPersonResponse> callback);

  void getDirectoryConfig(DirectoryConfigRequest request,
    ServiceMethodCallback<DirectoryConfigResponse> callback);

  void searchGenericDirectory(DirectorySearchRequest2 request,
    ServiceMethodCallback<DirectorySearchResponse2> callback);
}
