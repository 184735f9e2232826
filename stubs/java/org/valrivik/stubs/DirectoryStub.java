// Stand-in for the campus server: the directory service, searching the people of the data by name and the entries of
// each directory of the data by title, page by page, answering a person's details and photo and each directory's config.
package org.valrivik.stubs;

import org.valrivik.plugin.directory.thrift.DirectoryConfig;
import org.valrivik.plugin.directory.thrift.DirectoryConfigRequest;
import org.valrivik.plugin.directory.thrift.DirectoryConfigResponse;
import org.valrivik.plugin.directory.thrift.DirectoryEntry;
import org.valrivik.plugin.directory.thrift.DirectoryPerson;
import org.valrivik.plugin.directory.thrift.DirectoryPersonDetails;
import org.valrivik.plugin.directory.thrift.DirectoryPersonField;
import org.valrivik.plugin.directory.thrift.DirectoryPersonRequest;
import org.valrivik.plugin.directory.thrift.DirectoryPersonResponse;
import org.valrivik.plugin.directory.thrift.DirectorySearchRequest;
import org.valrivik.plugin.directory.thrift.DirectorySearchRequest2;
import org.valrivik.plugin.directory.thrift.DirectorySearchResponse;
import org.valrivik.plugin.directory.thrift.DirectorySearchResponse2;
import org.valrivik.plugin.directory.thrift.DirectoryStatusCode;
import org.valrivik.plugin.directory.thrift.DirectoryThumbnailStyle;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

final class DirectoryStub {
    static final String PLUGIN = "directory";
    static final String PERSON_URL = "https://people.valrivik.org/";
    static final int PAGE_SIZE = 2;

    private DirectoryStub() {
    }

    static void register(StubServer server) {
        StubData data = server.data();
        // The searches' server-side cursors: pagination token -> the search (query, and directory) and the offset of its next page.
        Map<String, Object[]> cursors = new ConcurrentHashMap<>();

        server.thrift(PLUGIN, "searchGenericDirectory", null,
                DirectorySearchRequest2.ADAPTER, DirectorySearchResponse2.ADAPTER, (req, s) -> {
                    Page<DirectoryEntry> page = page(cursors, req.directoryId + "/" + req.query, req.paginationCookie,
                            entries(data, data.directory(req.directoryId), req.query));
                    if (page == null) {
                        return new DirectorySearchResponse2.Builder().status(DirectoryStatusCode.STALE_PAGINATION_COOKIE)
                                .results(Collections.emptyList()).build();
                    }
                    return new DirectorySearchResponse2.Builder().status(DirectoryStatusCode.OK).results(page.items)
                            .paginationCookie(page.token).build();
                });

        server.thrift(PLUGIN, "searchDirectory", null,
                DirectorySearchRequest.ADAPTER, DirectorySearchResponse.ADAPTER, (req, s) -> {
                    Page<StubData.Person> page = page(cursors, req.query, req.paginationTokenString, matching(data.people, p -> p.name, req.query));
                    if (page == null) {
                        return new DirectorySearchResponse.Builder().status(DirectoryStatusCode.STALE_PAGINATION_COOKIE)
                                .results(Collections.emptyList()).build();
                    }
                    return new DirectorySearchResponse.Builder().status(DirectoryStatusCode.OK)
                            .results(page.items.stream().map(p -> person(p, false)).collect(Collectors.toList()))
                            .paginationTokenString(page.token).build();
                });

        server.thrift(PLUGIN, "getPerson", null,
                DirectoryPersonRequest.ADAPTER, DirectoryPersonResponse.ADAPTER, (req, s) -> {
                    StubData.Person p = data.person(req.id);
                    return new DirectoryPersonResponse.Builder()
                            .status(p == null ? DirectoryStatusCode.NO_SUCH_PERSON : DirectoryStatusCode.OK)
                            .person(p == null ? null : person(p, true)).build();
                });

        server.thrift(PLUGIN, "getDirectoryConfig", null,
                DirectoryConfigRequest.ADAPTER, DirectoryConfigResponse.ADAPTER, (req, s) -> {
                    StubData.Directory d = data.directory(req.directoryId);
                    if (d == null) {
                        return new DirectoryConfigResponse.Builder().status(DirectoryStatusCode.UPSTREAM_SERVER_FAILURE).build();
                    }
                    return new DirectoryConfigResponse.Builder().status(DirectoryStatusCode.OK)
                            .config(new DirectoryConfig.Builder().title(d.title).placeholder(d.placeholder).enableRecents(true)
                                    .thumbnailStyle(DirectoryThumbnailStyle.CIRCLE).buttons(Collections.emptyList()).build())
                            .build();
                });

        server.raw(PLUGIN, "get_profile_pic", call -> {
            StubData.Person p = data.person(call.params.get("id"));
            call.sendPng(p == null || p.picture == null ? null : Base64.getDecoder().decode(p.picture));
        });
    }

    /**
     * The page of the found items that the token asks for (the first without a token), keeping the offset of the next
     * page under a new token; null when the token is unknown, used, or was given for another search than this key's.
     */
    private static <T> Page<T> page(Map<String, Object[]> cursors, String key, String token, List<T> found) {
        int offset = 0;
        if (token != null) {
            Object[] cursor = cursors.remove(token);
            if (cursor == null || !cursor[0].equals(key)) {
                return null;
            }
            offset = (Integer) cursor[1];
        }
        int end = Math.min(found.size(), offset + PAGE_SIZE);
        String next = null;
        if (end < found.size()) {
            next = UUID.randomUUID().toString();
            cursors.put(next, new Object[]{key, end});
        }
        return new Page<>(found.subList(offset, end), next);
    }

    /** The entries of the directory whose title has the query: its own, or the people of the data for one without. */
    private static List<DirectoryEntry> entries(StubData data, StubData.Directory d, String query) {
        if (d == null) {
            return Collections.emptyList();
        }
        if (d.entries == null) {
            return matching(data.people, p -> p.name, query).stream().map(p -> new DirectoryEntry.Builder().id(p.id).title(p.name)
                    .subtitle(p.unit).thumbnailId(p.id).url(PERSON_URL + p.id).build()).collect(Collectors.toList());
        }
        return matching(d.entries, e -> e.title, query).stream()
                .map(e -> new DirectoryEntry.Builder().id(e.id).title(e.title).subtitle(e.subtitle).url(e.url).build())
                .collect(Collectors.toList());
    }

    private static <T> List<T> matching(List<T> items, Function<T, String> name, String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        return items.stream().filter(x -> name.apply(x).toLowerCase(Locale.ROOT).contains(q)).collect(Collectors.toList());
    }

    /** The person, with the contact details only when asked for one person. */
    private static DirectoryPerson person(StubData.Person p, boolean withDetails) {
        int space = p.name.indexOf(' ');
        List<DirectoryPersonField> fields = new ArrayList<>();
        if (withDetails && p.email != null) {
            fields.add(new DirectoryPersonField.Builder().label("Email").value(p.email).overrideLink("mailto:" + p.email).build());
        }
        if (withDetails && p.phone != null) {
            fields.add(new DirectoryPersonField.Builder().label("Phone").value(p.phone).build());
        }
        return new DirectoryPerson.Builder().id(p.id)
                .firstName(space < 0 ? p.name : p.name.substring(0, space))
                .lastName(space < 0 ? "" : p.name.substring(space + 1))
                .organization(p.unit).thumbnailId(p.id).hasRealPicture(p.picture != null)
                .details(fields.isEmpty() ? Collections.emptyList()
                        : Collections.singletonList(new DirectoryPersonDetails.Builder().type("contact").fields(fields).build()))
                .build();
    }

    /** A page of results, and the token of the next page (null on the last). */
    private static final class Page<T> {
        final List<T> items;
        final String token;

        Page(List<T> items, String token) {
            this.items = items;
            this.token = token;
        }
    }
}
