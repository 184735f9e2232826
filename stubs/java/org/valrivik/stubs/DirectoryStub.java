// Stand-in for the campus server: the directory service, searching the people of the data by name (page by page for
// the old search), answering a person's details and the config of each directory of the data.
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
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

final class DirectoryStub {
    static final String PLUGIN = "directory";
    static final String PERSON_URL = "https://people.valrivik.org/";
    static final int PAGE_SIZE = 2;

    private DirectoryStub() {
    }

    static void register(StubServer server) {
        StubData data = server.data();
        // The old search's server-side cursors: pagination token -> the query and the offset of its next page.
        Map<String, Object[]> cursors = new ConcurrentHashMap<>();

        server.thrift(PLUGIN, "searchGenericDirectory", null,
                DirectorySearchRequest2.ADAPTER, DirectorySearchResponse2.ADAPTER, (req, s) ->
                        new DirectorySearchResponse2.Builder()
                                .status(DirectoryStatusCode.OK)
                                .results(matching(data, req.query).stream()
                                        .map(p -> new DirectoryEntry.Builder().id(p.id).title(p.name).subtitle(p.unit)
                                                .thumbnailId(p.id).url(PERSON_URL + p.id).build())
                                        .collect(Collectors.toList()))
                                .build());

        server.thrift(PLUGIN, "searchDirectory", null,
                DirectorySearchRequest.ADAPTER, DirectorySearchResponse.ADAPTER, (req, s) -> {
                    int offset = 0;
                    if (req.paginationTokenString != null) {
                        Object[] cursor = cursors.remove(req.paginationTokenString);
                        if (cursor == null || !cursor[0].equals(req.query)) {
                            return new DirectorySearchResponse.Builder().status(DirectoryStatusCode.STALE_PAGINATION_COOKIE)
                                    .results(Collections.emptyList()).build();
                        }
                        offset = (Integer) cursor[1];
                    }
                    List<StubData.Person> found = matching(data, req.query);
                    int end = Math.min(found.size(), offset + PAGE_SIZE);
                    String token = null;
                    if (end < found.size()) {
                        token = UUID.randomUUID().toString();
                        cursors.put(token, new Object[]{req.query, end});
                    }
                    return new DirectorySearchResponse.Builder().status(DirectoryStatusCode.OK)
                            .results(found.subList(offset, end).stream().map(p -> person(p, false)).collect(Collectors.toList()))
                            .paginationTokenString(token).build();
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
                    StubData.Directory d = data.directories.stream().filter(x -> x.id.equals(req.directoryId)).findFirst().orElse(null);
                    if (d == null) {
                        return new DirectoryConfigResponse.Builder().status(DirectoryStatusCode.UPSTREAM_SERVER_FAILURE).build();
                    }
                    return new DirectoryConfigResponse.Builder().status(DirectoryStatusCode.OK)
                            .config(new DirectoryConfig.Builder().title(d.title).placeholder(d.placeholder).enableRecents(true)
                                    .thumbnailStyle(DirectoryThumbnailStyle.CIRCLE).buttons(Collections.emptyList()).build())
                            .build();
                });
    }

    private static List<StubData.Person> matching(StubData data, String query) {
        String q = query.trim().toLowerCase(Locale.ROOT);
        return data.people.stream().filter(p -> p.name.toLowerCase(Locale.ROOT).contains(q)).collect(Collectors.toList());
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
                .organization(p.unit).thumbnailId(p.id).hasRealPicture(false)
                .details(fields.isEmpty() ? Collections.emptyList()
                        : Collections.singletonList(new DirectoryPersonDetails.Builder().type("contact").fields(fields).build()))
                .build();
    }
}
