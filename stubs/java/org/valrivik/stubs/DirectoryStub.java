// Stand-in for the campus server: the directory service, searching the people of the data by name.
package org.valrivik.stubs;

import org.valrivik.plugin.directory.thrift.DirectoryEntry;
import org.valrivik.plugin.directory.thrift.DirectorySearchRequest2;
import org.valrivik.plugin.directory.thrift.DirectorySearchResponse2;
import org.valrivik.plugin.directory.thrift.DirectoryStatusCode;

import java.util.Locale;
import java.util.stream.Collectors;

final class DirectoryStub {
    static final String PLUGIN = "directory";
    static final String PERSON_URL = "valrivik://directory.plugin.valrivik.org/person?id=";

    private DirectoryStub() {
    }

    static void register(StubServer server) {
        StubData data = server.data();

        server.thrift(PLUGIN, "searchGenericDirectory", null,
                DirectorySearchRequest2.ADAPTER, DirectorySearchResponse2.ADAPTER, (req, s) -> {
                    String query = req.query.trim().toLowerCase(Locale.ROOT);
                    return new DirectorySearchResponse2.Builder()
                            .status(DirectoryStatusCode.OK)
                            .results(data.people.stream()
                                    .filter(p -> p.name.toLowerCase(Locale.ROOT).contains(query))
                                    .map(p -> new DirectoryEntry.Builder()
                                            .id(p.id).title(p.name).subtitle(p.unit).url(PERSON_URL + p.id).build())
                                    .collect(Collectors.toList()))
                            .build();
                });
    }
}
