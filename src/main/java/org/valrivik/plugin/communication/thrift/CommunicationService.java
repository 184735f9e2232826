/*
 * Declares the communication service's calls: tabs, message and group lists, single messages,
 * searches, message and subscription updates, drafts, group browsing and global settings. Each
 * method takes its request, if any, and then a callback that receives the typed reply. The update,
 * save and set methods reply with a CommStatusReply, while the list and search methods share
 * CommEntriesReply.
 */
package org.valrivik.plugin.communication.thrift;

import com.microsoft.thrifty.service.ServiceMethodCallback;

@SuppressWarnings("all")
public interface CommunicationService {
  void getCommTabs(ServiceMethodCallback<CommTabsReply> callback);

  void getCommMessages(CommMessagesRequest request,
    ServiceMethodCallback<CommEntriesReply> callback);

  void getCommGroups(ServiceMethodCallback<CommEntriesReply> callback);

  void getCommMessage(CommEntryIdRequest request,
    ServiceMethodCallback<CommMessageReply> callback);

  void getCommGroup(CommMessagesRequest request,
    ServiceMethodCallback<CommEntriesReply> callback);

  void updateCommMessageProperties(CommMessagePropertiesRequest request,
    ServiceMethodCallback<CommStatusReply> callback);

  void updateCommGroupSubscription(CommGroupSubscriptionRequest request,
    ServiceMethodCallback<CommStatusReply> callback);

  void searchCommMessages(CommSearchRequest request,
    ServiceMethodCallback<CommEntriesReply> callback);

  void searchCommGroups(CommSearchRequest request,
    ServiceMethodCallback<CommEntriesReply> callback);

  void getDraft(CommGetDraftRequest request,
    ServiceMethodCallback<CommGetDraftReply> callback);

  void saveDraft(CommSaveDraftRequest request,
    ServiceMethodCallback<CommStatusReply> callback);

  /**
   * Its reply type, CommTreeReply, has no fields, so a caller only learns that the call answered.
   */
  void browseCommGroups(ServiceMethodCallback<CommTreeReply> callback);

  void getCommGlobalSettings(ServiceMethodCallback<CommGlobalSettingsReply> callback);

  void setCommGlobalSettings(CommGlobalSettingsRequest request,
    ServiceMethodCallback<CommStatusReply> callback);
}
