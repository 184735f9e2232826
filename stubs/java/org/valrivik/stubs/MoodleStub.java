// Stand-in for the campus server: the Moodle service (course lists, course sections with files and forums, forum discussions and posts, file downloads).
package org.valrivik.stubs;

import org.valrivik.plugin.moodle.thrift.MoodleCourse;
import org.valrivik.plugin.moodle.thrift.MoodleCourseList;
import org.valrivik.plugin.moodle.thrift.MoodleCourseListResponse;
import org.valrivik.plugin.moodle.thrift.MoodleCourseSection2;
import org.valrivik.plugin.moodle.thrift.MoodleCourseSectionsRequest2;
import org.valrivik.plugin.moodle.thrift.MoodleCourseSectionsResponse2;
import org.valrivik.plugin.moodle.thrift.MoodleDiscussion2;
import org.valrivik.plugin.moodle.thrift.MoodleFile2;
import org.valrivik.plugin.moodle.thrift.MoodleForum2;
import org.valrivik.plugin.moodle.thrift.MoodleForumAddRequest2;
import org.valrivik.plugin.moodle.thrift.MoodleForumAddResponse2;
import org.valrivik.plugin.moodle.thrift.MoodleForumDiscussionsResponse2;
import org.valrivik.plugin.moodle.thrift.MoodleForumPostsResponse2;
import org.valrivik.plugin.moodle.thrift.MoodleOptionalIdRequest;
import org.valrivik.plugin.moodle.thrift.MoodlePerson2;
import org.valrivik.plugin.moodle.thrift.MoodlePost2;
import org.valrivik.plugin.moodle.thrift.MoodleResource2;
import org.valrivik.plugin.moodle.thrift.MoodleSimpleIdRequest;
import org.valrivik.plugin.moodle.thrift.MoodleStatusCode2;

import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

final class MoodleStub {
    static final String PLUGIN = "moodle";
    static final String SCOPE = "moodle";
    static final String USER_URL = "https://moodle.valrivik.org/user/";

    private MoodleStub() {
    }

    static void register(StubServer server) {
        StubData data = server.data();
        StubData.Moodle moodle = data.moodle;

        server.thrift(PLUGIN, "getCourseList", SCOPE,
                MoodleOptionalIdRequest.ADAPTER, MoodleCourseListResponse.ADAPTER, (req, s) -> {
                    StubData.CourseList list = moodle.courseLists.stream().filter(l -> l.id.equals(req.id))
                            .findFirst().orElse(moodle.courseLists.get(0));
                    return new MoodleCourseListResponse.Builder()
                            .courses(list.courses.stream().map(moodle::course).map(c -> new MoodleCourse.Builder()
                                    .id(c.id).title(c.title).subtitle(c.subtitle).build()).collect(Collectors.toList()))
                            .selectedListId(list.id)
                            .courseLists(moodle.courseLists.stream().map(l -> new MoodleCourseList.Builder()
                                    .id(l.id).title(l.title).build()).collect(Collectors.toList()))
                            .build();
                });

        server.thrift(PLUGIN, "getSections", SCOPE,
                MoodleCourseSectionsRequest2.ADAPTER, MoodleCourseSectionsResponse2.ADAPTER, (req, s) -> {
                    StubData.Course course = moodle.course(req.courseId);
                    if (course == null) {
                        return new MoodleCourseSectionsResponse2.Builder().statusCode(MoodleStatusCode2.NETWORK_ERROR)
                                .sections(List.of()).build();
                    }
                    return new MoodleCourseSectionsResponse2.Builder().statusCode(MoodleStatusCode2.OK).courseTitle(course.title)
                            .sections(course.sections.stream().map(sec -> new MoodleCourseSection2.Builder()
                                    .sectionId(sec.id).title(sec.title)
                                    .resources(Stream.concat(
                                            sec.files.stream().map(url -> new MoodleResource2.Builder().file(file(moodle, url)).build()),
                                            sec.forums.stream().map(id -> new MoodleResource2.Builder().forum(new MoodleForum2.Builder()
                                                    .forumId(id).name(moodle.forums.get(id).name).build()).build()))
                                            .collect(Collectors.toList()))
                                    .build()).collect(Collectors.toList()))
                            .build();
                });

        server.thrift(PLUGIN, "getDiscussions", SCOPE,
                MoodleSimpleIdRequest.ADAPTER, MoodleForumDiscussionsResponse2.ADAPTER, (req, s) -> {
                    StubData.Forum forum = moodle.forums.get(req.id);
                    // this stand-in takes no new discussions (it serves no addDiscussion)
                    MoodleForumDiscussionsResponse2.Builder response = new MoodleForumDiscussionsResponse2.Builder().canCreateDiscussions(false);
                    return forum == null ? response.statusCode(MoodleStatusCode2.NETWORK_ERROR).discussions(List.of()).build()
                            : response.statusCode(MoodleStatusCode2.OK).discussions(forum.discussions.stream()
                                    .map(id -> discussion(id, moodle.discussions.get(id))).collect(Collectors.toList())).build();
                });

        server.thrift(PLUGIN, "getPosts", SCOPE,
                MoodleSimpleIdRequest.ADAPTER, MoodleForumPostsResponse2.ADAPTER, (req, s) -> {
                    StubData.ForumPost first = moodle.discussions.get(req.id);
                    return first == null ? new MoodleForumPostsResponse2.Builder().statusCode(MoodleStatusCode2.NETWORK_ERROR).build()
                            : new MoodleForumPostsResponse2.Builder().statusCode(MoodleStatusCode2.OK).postsTree(post(moodle, first)).build();
                });

        server.thrift(PLUGIN, "addPost", SCOPE,
                MoodleForumAddRequest2.ADAPTER, MoodleForumAddResponse2.ADAPTER, (req, s) -> {
                    StubData.ForumPost parent = moodle.discussions.values().stream()
                            .map(p -> find(p, req.id)).filter(p -> p != null).findFirst().orElse(null);
                    if (parent == null) {
                        return new MoodleForumAddResponse2.Builder().statusCode(MoodleStatusCode2.NETWORK_ERROR).build();
                    }
                    StubData.User user = data.user(s.username);
                    StubData.ForumPost reply = new StubData.ForumPost();
                    reply.id = UUID.randomUUID().toString();
                    reply.author = user.attributes.get("firstname") + " " + user.attributes.get("lastname");
                    reply.subject = req.subject;
                    reply.message = req.message;
                    reply.date = System.currentTimeMillis();
                    parent.replies.add(reply);
                    return new MoodleForumAddResponse2.Builder().statusCode(MoodleStatusCode2.OK).creationId(reply.id).build();
                });

        server.raw(PLUGIN, "download_file", call -> {
            StubData.MoodleFile file = moodle.file(call.params.get("file_path"));
            if (call.session == null) {
                call.exchange.getResponseHeaders().set("X-Auth-Scope", SCOPE);
                call.send(407, "text/plain", new byte[0]);
            } else if (file == null) {
                call.send(404, "text/plain", "No such file".getBytes(StandardCharsets.UTF_8));
            } else {
                call.send(200, "application/octet-stream", file.content.getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static MoodleFile2 file(StubData.Moodle moodle, String url) {
        StubData.MoodleFile f = moodle.file(url);
        return new MoodleFile2.Builder().name(f.name).extension(f.extension).url(f.url).build();
    }

    private static MoodlePost2 post(StubData.Moodle moodle, StubData.ForumPost p) {
        return new MoodlePost2.Builder().postId(p.id).date(p.date).subject(p.subject).message(p.message).canReply(p.canReply)
                .author(person(p.author))
                .attachments(p.attachments.stream().map(url -> file(moodle, url)).collect(Collectors.toList()))
                .children(p.replies.stream().map(r -> post(moodle, r)).collect(Collectors.toList()))
                .build();
    }

    /** A discussion as a forum lists it: its first post's subject, the count of the other posts, and the latest post's author and date. */
    private static MoodleDiscussion2 discussion(String id, StubData.ForumPost first) {
        List<StubData.ForumPost> posts = all(first).collect(Collectors.toList());
        StubData.ForumPost last = posts.stream().max(Comparator.comparingLong(p -> p.date)).get();
        return new MoodleDiscussion2.Builder().discussionId(id).subject(first.subject).numberOfReplies(String.valueOf(posts.size() - 1))
                .lastModifier(person(last.author))
                .lastDate(last.date).build();
    }

    private static MoodlePerson2 person(String name) {
        return new MoodlePerson2.Builder().userFullName(name).url(USER_URL + name.replace(' ', '.')).build();
    }

    private static Stream<StubData.ForumPost> all(StubData.ForumPost p) {
        return Stream.concat(Stream.of(p), p.replies.stream().flatMap(MoodleStub::all));
    }

    private static StubData.ForumPost find(StubData.ForumPost p, String id) {
        return p.id.equals(id) ? p : p.replies.stream().map(r -> find(r, id)).filter(r -> r != null).findFirst().orElse(null);
    }
}
