package org.valrivik.plugin.events.thrift;

import com.microsoft.thrifty.service.ServiceMethodCallback;

/**
 * Asynchronous client interface. Each call sends a request struct and reports the reply or failure
 * through the callback instead of returning a value.
 */
@SuppressWarnings("all")
public interface EventsService {
  /**
   * Get a pool of event items
   *
   * @param request the request
   * @param callback the callback to be notified of the result.
   */
  void getEventPool2(EventPoolRequest2 request, ServiceMethodCallback<EventPoolReply2> callback);

  /**
   * Retrieves details of an event item
   *
   * @param request the request
   * @param callback the callback to be notified of the result.
   */
  void getEventItem2(EventItemRequest2 request, ServiceMethodCallback<EventItemReply2> callback);

  /**
   * Same pattern as the other methods: the result arrives only through the callback.
   */
  void setEventItemReminderSettings2(EventItemReminderSettingsRequest2 request,
                                     ServiceMethodCallback<EventItemReminderSettingsReply2> callback);

  /**
   * Reorder children
   *
   * @param request the request
   * @param callback the callback to be notified of the result.
   */
  void reorderChildren(EventsReorderRequest request, ServiceMethodCallback<EventsReorderReply> callback);
}
