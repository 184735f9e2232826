/*
 * Asynchronous client interface of the Moodle Thrift service. Each of its twelve methods passes
 * its result to a `ServiceMethodCallback` typed by that method's response struct. Several methods
 * take the shared `MoodleSimpleIdRequest`.
 */
package org.valrivik.plugin.moodle.thrift;

import com.microsoft.thrifty.service.ServiceMethodCallback;

@SuppressWarnings("all")
public interface MoodleService {
  void getCourseList(MoodleOptionalIdRequest request,
    ServiceMethodCallback<MoodleCourseListResponse> callback);

  void getSections(MoodleCourseSectionsRequest2 request,
    ServiceMethodCallback<MoodleCourseSectionsResponse2> callback);

  /**
   * Its request type has no fields, so the call carries no arguments.
   */
  void printFile(MoodlePrintFileRequest2 request,
    ServiceMethodCallback<MoodlePrintFileResponse2> callback);

  void getMoodleGrades(MoodleSimpleIdRequest request,
    ServiceMethodCallback<MoodleCourseGradesResponse2> callback);

  void getAssignments(MoodleSimpleIdRequest request,
    ServiceMethodCallback<MoodleCourseAssignmentsResponse2> callback);

  void getAssignmentDetails(MoodleSimpleIdRequest request,
    ServiceMethodCallback<MoodleAssignmentDetailsResponse2> callback);

  void getDiscussions(MoodleSimpleIdRequest request,
    ServiceMethodCallback<MoodleForumDiscussionsResponse2> callback);

  void getPosts(MoodleSimpleIdRequest request,
    ServiceMethodCallback<MoodleForumPostsResponse2> callback);

  /**
   * `addDiscussion` and `addPost` share both the request and the response type; only the method
   * called tells them apart.
   */
  void addDiscussion(MoodleForumAddRequest2 request,
    ServiceMethodCallback<MoodleForumAddResponse2> callback);

  void addPost(MoodleForumAddRequest2 request,
    ServiceMethodCallback<MoodleForumAddResponse2> callback);

  void getMoodleFolder(MoodleSimpleIdRequest request,
    ServiceMethodCallback<MoodleFolderResponse> callback);

  /**
   * The only method without a request struct; it takes just the callback.
   */
  void getCourses(ServiceMethodCallback<MoodleCoursesResponse2> callback);
}
