// Stand-in for the campus server: the communication service (the session user's messages, folders, groups and drafts),
// the message bodies, and the attachments uploaded (or given by the data) and downloaded again.
package org.valrivik.stubs;

import org.valrivik.plugin.communication.thrift.CommAttachment;
import org.valrivik.plugin.communication.thrift.CommEntriesReply;
import org.valrivik.plugin.communication.thrift.CommEntryIdRequest;
import org.valrivik.plugin.communication.thrift.CommGetDraftReply;
import org.valrivik.plugin.communication.thrift.CommGetDraftRequest;
import org.valrivik.plugin.communication.thrift.CommGroupDetails;
import org.valrivik.plugin.communication.thrift.CommGroupSubscriptionRequest;
import org.valrivik.plugin.communication.thrift.CommIdentifiableEntry;
import org.valrivik.plugin.communication.thrift.CommMessageDetails;
import org.valrivik.plugin.communication.thrift.CommMessageFolder;
import org.valrivik.plugin.communication.thrift.CommMessagePropertiesRequest;
import org.valrivik.plugin.communication.thrift.CommMessageReply;
import org.valrivik.plugin.communication.thrift.CommMessageStatus;
import org.valrivik.plugin.communication.thrift.CommMessagesRequest;
import org.valrivik.plugin.communication.thrift.CommSaveDraftRequest;
import org.valrivik.plugin.communication.thrift.CommSearchRequest;
import org.valrivik.plugin.communication.thrift.CommStatusCode;
import org.valrivik.plugin.communication.thrift.CommStatusReply;
import org.valrivik.plugin.communication.thrift.CommSubscriptionLevel;
import org.valrivik.plugin.communication.thrift.CommTab;
import org.valrivik.plugin.communication.thrift.CommTabsReply;
import org.valrivik.plugin.communication.thrift.CommTappableText;
import org.valrivik.plugin.communication.thrift.CommThumbnailStyle;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class CommunicationStub {
    static final String PLUGIN = "communication";
    static final String SCOPE = "communication";
    static final String URI = "valrivik://communication.plugin.valrivik.org/";

    private CommunicationStub() {
    }

    static void register(StubServer server) {
        StubData.Communication comm = server.data().communication;

        server.thrift(PLUGIN, "getCommTabs", SCOPE, Collections.emptyList(), CommTabsReply.ADAPTER, (args, s) ->
                new CommTabsReply.Builder().tabs(Stream.of(CommMessageFolder.values()).map(f -> {
                    long unread = comm.messages(s.username, f).filter(m -> "UNREAD".equals(m.status)).count();
                    return new CommTab.Builder().type(f).badge(unread == 0 ? null : String.valueOf(unread)).build();
                }).collect(Collectors.toList())).build());

        server.thrift(PLUGIN, "getCommMessages", SCOPE, CommMessagesRequest.ADAPTER, CommEntriesReply.ADAPTER, (req, s) ->
                entries(comm.messages(s.username, req.folder)).addButtonUrl(URI + "compose?id=" + Auth.randomHex(4))
                        .notifSettingsUrl(comm.notifSettingsUrls.get(s.username)).build());

        server.thrift(PLUGIN, "searchCommMessages", SCOPE, CommSearchRequest.ADAPTER, CommEntriesReply.ADAPTER, (req, s) -> {
            String q = req.query.trim().toLowerCase(Locale.ROOT);
            return entries(comm.messages(s.username, null).filter(m -> !"DRAFTS".equals(m.folder)
                    && (m.title + " " + m.body).toLowerCase(Locale.ROOT).contains(q))).build();
        });

        server.thrift(PLUGIN, "getCommGroup", SCOPE, CommMessagesRequest.ADAPTER, CommEntriesReply.ADAPTER, (req, s) -> {
            StubData.CommGroup g = comm.group(req.groupId);
            if (g == null) {
                return new CommEntriesReply.Builder().status(CommStatusCode.USER_ERROR).build();
            }
            return entries(comm.messages(s.username, null).filter(m -> g.id.equals(m.groupId))).groupDetails(
                    new CommGroupDetails.Builder().name(g.name).summary(g.summary).subscribable(true)
                            .thumbnailStyle(CommThumbnailStyle.NONE)
                            .subscriptionLevel(CommSubscriptionLevel.valueOf(g.subscriptions.getOrDefault(s.username, "NOTHING")))
                            .build()).build();
        });

        server.thrift(PLUGIN, "getCommMessage", SCOPE, CommEntryIdRequest.ADAPTER, CommMessageReply.ADAPTER, (req, s) -> {
            StubData.CommMessage m = comm.message(s.username, req.entryId);
            if (m == null) {
                return new CommMessageReply.Builder().status(CommStatusCode.USER_ERROR).build();
            }
            m.status = "READ";
            CommMessageFolder folder = CommMessageFolder.valueOf(m.folder);
            StubData.CommGroup g = comm.group(m.groupId);
            return new CommMessageReply.Builder().status(CommStatusCode.OK).title(m.title).folder(folder)
                    .messages(Collections.singletonList(new CommMessageDetails.Builder().title(m.title).subtitle(m.sender)
                            .sender(new CommTappableText.Builder().text(m.sender)
                                    .url(g == null ? null : URI + "group?id=" + g.id).build())
                            .addressees(Collections.singletonList(new CommTappableText.Builder().text(s.username).build()))
                            .timestamp(m.timestamp).thumbnailStyle(CommThumbnailStyle.NONE).bodyBlobId("body-" + m.id)
                            .collapsed(false).folder(folder).build()))
                    .build();
        });

        server.thrift(PLUGIN, "updateCommMessageProperties", SCOPE, CommMessagePropertiesRequest.ADAPTER, CommStatusReply.ADAPTER, (req, s) -> {
            req.messageIds.stream().map(id -> comm.message(s.username, id)).filter(Objects::nonNull).forEach(m -> {
                if (req.status != null) {
                    m.status = req.status.name();
                }
                if (req.folder != null) {
                    m.folder = req.folder.name();
                }
            });
            return new CommStatusReply.Builder().status(CommStatusCode.OK).build();
        });

        server.thrift(PLUGIN, "updateCommGroupSubscription", SCOPE, CommGroupSubscriptionRequest.ADAPTER, CommStatusReply.ADAPTER, (req, s) -> {
            req.groupIds.stream().map(comm::group).filter(Objects::nonNull)
                    .forEach(g -> g.subscriptions.put(s.username, req.subscriptionLevel.name()));
            return new CommStatusReply.Builder().status(CommStatusCode.OK).build();
        });

        server.thrift(PLUGIN, "getDraft", SCOPE, CommGetDraftRequest.ADAPTER, CommGetDraftReply.ADAPTER, (req, s) -> {
            StubData.CommMessage d = comm.message(s.username, req.messageId);
            StubData.User user = server.data().user(s.username);
            CommGetDraftReply.Builder reply = new CommGetDraftReply.Builder().status(CommStatusCode.OK).language("en")
                    .sender(user.attributes.get("firstname") + " " + user.attributes.get("lastname"))
                    .addresseeSearchDirectoryId("people");
            if (d == null) {
                return reply.title("").body("").build();
            }
            return reply.title(d.title).body(d.body)
                    .addressees(d.addressees.stream().map(id -> server.data().person(id))
                            .map(p -> new CommIdentifiableEntry.Builder().id(p.id).title(p.name).subtitle(p.unit).build())
                            .collect(Collectors.toSet()))
                    .attachments(d.attachmentIds.stream().map(comm.attachments::get).filter(Objects::nonNull)
                            .map(a -> new CommAttachment.Builder().id(a.id).name(a.name).size(a.size).build())
                            .collect(Collectors.toList()))
                    .build();
        });

        server.thrift(PLUGIN, "saveDraft", SCOPE, CommSaveDraftRequest.ADAPTER, CommStatusReply.ADAPTER, (req, s) -> {
            StubData.CommMessage d = comm.message(s.username, req.messageId);
            if (Boolean.TRUE.equals(req.deleteDraft)) {
                comm.messages.remove(d);
                return new CommStatusReply.Builder().status(CommStatusCode.OK).build();
            }
            if (Boolean.TRUE.equals(req.sendMessage) && (req.addressees == null || req.addressees.isEmpty())) {
                return new CommStatusReply.Builder().status(CommStatusCode.USER_ERROR).errorMessage("Add at least one recipient").build();
            }
            if (d == null) {
                d = new StubData.CommMessage();
                d.id = req.messageId;
                d.owner = s.username;
                d.sender = s.username;
                comm.messages.add(d);
            }
            d.title = req.title;
            d.body = req.body;
            d.timestamp = System.currentTimeMillis();
            d.addressees = new ArrayList<>(req.addressees == null ? Collections.emptySet() : req.addressees);
            d.attachmentIds = req.attachmentIds == null ? new ArrayList<>() : new ArrayList<>(req.attachmentIds);
            d.folder = Boolean.TRUE.equals(req.sendMessage) ? "SENT" : "DRAFTS";
            d.status = "READ";
            return new CommStatusReply.Builder().status(CommStatusCode.OK).build();
        });

        server.raw(PLUGIN, "get_message_body", call -> {
            if (needsSession(call)) {
                return;
            }
            StubData.CommMessage m = comm.message(call.session.username, call.params.get("blob_id").replaceFirst("^body-", ""));
            call.send(m == null ? 404 : 200, "text/html", m == null ? new byte[0] : m.body.getBytes(StandardCharsets.UTF_8));
        });

        server.raw(PLUGIN, "upload_attachment", call -> {
            if (needsSession(call)) {
                return;
            }
            String file = call.params.get("file");
            if (call.params.get("message_id") == null || file == null) {
                call.send(400, "text/plain", new byte[0]);
                return;
            }
            StubData.CommAttachment a = new StubData.CommAttachment();
            a.id = "att-" + Auth.randomHex(4);
            a.name = call.params.get("file.filename");
            a.size = file.length();
            a.content = file;
            comm.attachments.put(a.id, a);
            call.send(200, "application/json", ("{\"attachment_id\": \"" + a.id + "\"}").getBytes(StandardCharsets.UTF_8));
        });

        server.raw(PLUGIN, "download_attachment", call -> {
            if (needsSession(call)) {
                return;
            }
            StubData.CommAttachment a = comm.attachments.get(call.params.get("id"));
            if (a == null || a.content == null) {
                call.send(404, "text/plain", new byte[0]);
                return;
            }
            call.exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + a.name + "\"");
            call.send(200, "application/octet-stream", a.content.getBytes(StandardCharsets.ISO_8859_1));
        });
    }

    /** Answers 407 for the scope when the raw call has no session. */
    private static boolean needsSession(StubServer.RawCall call) throws IOException {
        if (call.session != null) {
            return false;
        }
        call.exchange.getResponseHeaders().set("X-Auth-Scope", SCOPE);
        call.exchange.sendResponseHeaders(407, -1);
        return true;
    }

    private static CommEntriesReply.Builder entries(Stream<StubData.CommMessage> messages) {
        List<CommIdentifiableEntry> entries = messages.sorted((a, b) -> Long.compare(b.timestamp, a.timestamp))
                .map(m -> new CommIdentifiableEntry.Builder().id(m.id).title(m.title).subtitle(m.sender)
                        .timestamp(m.timestamp).status(CommMessageStatus.valueOf(m.status)).build())
                .collect(Collectors.toList());
        return new CommEntriesReply.Builder().status(CommStatusCode.OK).entries(entries).banners(new ArrayList<>());
    }
}
