// Stand-in for the campus server: the IS-Academia grades of the session user, block by block.
package org.valrivik.stubs;

import org.valrivik.plugin.isacademia.thrift.IsaGradeBlock;
import org.valrivik.plugin.isacademia.thrift.IsaGradeItem;
import org.valrivik.plugin.isacademia.thrift.IsaGradesRequest2;
import org.valrivik.plugin.isacademia.thrift.IsaGradesResponse2;

import java.util.Collections;
import java.util.stream.Collectors;

final class IsAcademiaStub {
    static final String PLUGIN = "isacademia";

    private IsAcademiaStub() {
    }

    static void register(StubServer server) {
        StubData data = server.data();

        server.thrift(PLUGIN, "getGrades2", PLUGIN, IsaGradesRequest2.ADAPTER, IsaGradesResponse2.ADAPTER, (req, s) ->
                new IsaGradesResponse2.Builder().barTitle("Grades").noBlocksText("No grades yet")
                        .blocks(data.grades.getOrDefault(s.username, Collections.emptyList()).stream()
                                .filter(b -> req.blockId == null || req.blockId.equals(b.id))
                                .map(b -> new IsaGradeBlock.Builder().title(b.title).grade(b.grade).noGradesText("No grades in this block")
                                        .grades(b.grades.stream().map(g -> new IsaGradeItem.Builder()
                                                .title(g.title).subtitle(g.subtitle).grade(g.grade).overrideUrl(g.url).build())
                                                .collect(Collectors.toList()))
                                        .build())
                                .collect(Collectors.toList()))
                        .build());
    }
}
