// Stand-in for the campus server: the people, accounts and services its back ends know (read from data.json).
package org.valrivik.stubs;

import com.google.gson.Gson;

import org.valrivik.plugin.beacons.thrift.BeaconGroup;
import org.valrivik.plugin.beacons.thrift.BeaconRegion;
import org.valrivik.plugin.beacons.thrift.DetectedUserActivity;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubData {
    public List<User> users = new ArrayList<>();
    public List<SsoService> ssoServices = new ArrayList<>();
    public List<Person> people = new ArrayList<>();
    public List<Directory> directories = new ArrayList<>();
    public Dashboard dashboard = new Dashboard();
    public Moodle moodle = new Moodle();
    public List<Survey> surveys = new ArrayList<>();
    /** IS-Academia grades of each user (username to blocks). */
    public Map<String, List<GradeBlock>> grades = new LinkedHashMap<>();
    public Communication communication = new Communication();
    public Beacons beacons = new Beacons();

    /** The folder of the data file, whose images/ holds the pictures the server answers. */
    private transient File dir;

    public static StubData load(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            StubData data = new Gson().fromJson(reader, StubData.class);
            data.dir = file.getAbsoluteFile().getParentFile();
            return data;
        }
    }

    /** The PNG images/&lt;name&gt;.png beside the data file, or null. */
    public byte[] image(String name) throws IOException {
        File file = new File(dir, "images/" + name + ".png");
        return dir != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    public User user(String username) {
        return users.stream().filter(u -> u.username.equals(username)).findFirst().orElse(null);
    }

    public SsoService ssoService(String token) {
        return ssoServices.stream().filter(s -> s.token.equals(token)).findFirst().orElse(null);
    }

    public Person person(String id) {
        return people.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
    }

    public Directory directory(String id) {
        return directories.stream().filter(d -> d.id.equals(id)).findFirst().orElse(null);
    }

    public static class User {
        public String username;
        public String password;
        public String secondFactor;
        public Map<String, String> attributes = new LinkedHashMap<>();
        public List<Account> camiproAccounts = new ArrayList<>();
        public List<Card> camiproCards = new ArrayList<>();
        /** The campus-card screen's optional links and extra menu buttons (title -> url), for a user that has them. */
        public String camiproStatsUrl;
        public String camiproNotifSettingsUrl;
        public String camiproRechargeUrl;
        public Map<String, String> camiproButtons = new LinkedHashMap<>();

        public Account account(String id) {
            return camiproAccounts.stream().filter(a -> a.id.equals(id)).findFirst().orElse(null);
        }
    }

    public static class Account {
        public String id;
        public String name;
        public double balance;
        public List<Transaction> transactions = new ArrayList<>();
    }

    public static class Card {
        public String id;
        public String title;
        public boolean blocked;
    }

    public static class Transaction {
        public String title;
        public double amount;
        public String subtitle;
    }

    public static class SsoService {
        public String token;
        public String name;
        public List<String> accesses = new ArrayList<>();
        public String redirectUrl;
    }

    public static class Person {
        public String id;
        public String name;
        public String unit;
        public String email;
        public String phone;
        /** The user account of this person, if any (a campus-card transfer recipient). */
        public String username;
        /** The photo, a base64 PNG, if the person has one. */
        public String picture;
    }

    public static class Directory {
        public String id;
        public String title;
        public String placeholder;
        /** Its entries; a directory without lists the people. */
        public List<Entry> entries;
    }

    public static class Entry {
        public String id;
        public String title;
        public String subtitle;
        public String url;
    }

    /** The home screen: its banners, its plugins with their widgets, and the posts of each widget source. */
    public static class Dashboard {
        public List<Banner> banners = new ArrayList<>();
        public List<DashboardPlugin> plugins = new ArrayList<>();
        public Map<String, List<Post>> posts = new LinkedHashMap<>();

        public DashboardPlugin plugin(String id) {
            return plugins.stream().filter(p -> p.id.equals(id)).findFirst().orElse(null);
        }

        public Widget widget(String id) {
            return plugins.stream().flatMap(p -> p.widgets.stream()).filter(w -> w.id.equals(id)).findFirst().orElse(null);
        }
    }

    public static class Banner {
        public String id;
        public String title;
        public String text;
        public String url;
        public String purpose;
    }

    public static class DashboardPlugin {
        public String id;
        public String name;
        public String uri;
        /** The plugin's pages on the web: a link under this address opens the plugin. */
        public String webUrl;
        public String defaultWidget;
        public List<Widget> widgets = new ArrayList<>();
    }

    public static class Widget {
        public String id;
        public String name;
        public String type;
        public String variant;
        /** The posts it shows (a key of Dashboard.posts), or "camipro" for the user's campus-card account. */
        public String source;
    }

    public static class Post {
        public String title;
        public String subtitle;
        public String url;
        public String picture;
        public long date;
        public int color;
    }

    /** Moodle: the course lists, the courses with their sections' files and forums, the files, each forum (by id) and each discussion's first post. */
    public static class Moodle {
        public List<CourseList> courseLists = new ArrayList<>();
        public List<Course> courses = new ArrayList<>();
        public List<MoodleFile> files = new ArrayList<>();
        public Map<String, Forum> forums = new LinkedHashMap<>();
        public Map<String, ForumPost> discussions = new LinkedHashMap<>();

        public Course course(String id) {
            return courses.stream().filter(c -> c.id.equals(id)).findFirst().orElse(null);
        }

        public MoodleFile file(String url) {
            return files.stream().filter(f -> f.url.equals(url)).findFirst().orElse(null);
        }
    }

    public static class CourseList {
        public String id;
        public String title;
        public List<String> courses = new ArrayList<>();
    }

    public static class Course {
        public String id;
        public String title;
        public String subtitle;
        public List<Section> sections = new ArrayList<>();
    }

    public static class Section {
        public String id;
        public String title;
        /** URLs of its files. */
        public List<String> files = new ArrayList<>();
        /** Ids of its forums. */
        public List<String> forums = new ArrayList<>();
    }

    public static class MoodleFile {
        public String url;
        public String name;
        public String extension;
        public String content;
    }

    public static class Forum {
        public String name;
        /** Ids of its discussions, in the order the server gives them. */
        public List<String> discussions = new ArrayList<>();
    }

    public static class ForumPost {
        public String id;
        public String author;
        public String subject;
        public String message;
        public long date;
        public boolean canReply = true;
        /** URLs of its attached files. */
        public List<String> attachments = new ArrayList<>();
        public List<ForumPost> replies = new ArrayList<>();
    }

    /** A survey form; the answers given to it are kept per user ("" without session), and its uploaded pictures by uuid. */
    public static class Survey {
        public String id;
        public String title;
        public String description;
        public String savedAlert;
        public List<Question> questions = new ArrayList<>();
        public List<Button> buttons = new ArrayList<>();
        public Map<String, Map<String, List<String>>> answers = new LinkedHashMap<>();
        public Map<String, byte[]> pictures = new LinkedHashMap<>();
    }

    public static class Question {
        public String id;
        public String title;
        /** A SurveyQuestionType name. */
        public String type;
        public boolean required;
        public List<Option> options = new ArrayList<>();
    }

    public static class Option {
        public String id;
        public String value;
    }

    public static class Button {
        public String id;
        public String label;
        public String confirmation;
    }

    public static class GradeBlock {
        public String id;
        public String title;
        public String grade;
        public List<Grade> grades = new ArrayList<>();
    }

    public static class Grade {
        public String title;
        public String subtitle;
        public String grade;
        public String url;
    }

    /**
     * The communication plugin: groups, everyone's messages and drafts (by owner), the uploaded attachments, and the
     * notification settings page of a user that has one (username to URL).
     */
    public static class Communication {
        public List<CommGroup> groups = new ArrayList<>();
        public List<CommMessage> messages = new ArrayList<>();
        public Map<String, CommAttachment> attachments = new LinkedHashMap<>();
        public Map<String, String> notifSettingsUrls = new LinkedHashMap<>();

        public CommGroup group(String id) {
            return groups.stream().filter(g -> g.id.equals(id)).findFirst().orElse(null);
        }

        public CommMessage message(String owner, String id) {
            return messages.stream().filter(m -> m.owner.equals(owner) && m.id.equals(id)).findFirst().orElse(null);
        }

        /** The owner's messages of that folder (INBOX, SENT, ARCHIVE, DRAFTS), or of all folders when null. */
        public java.util.stream.Stream<CommMessage> messages(String owner, Object folder) {
            return messages.stream().filter(m -> m.owner.equals(owner) && (folder == null || m.folder.equals(folder.toString())));
        }
    }

    public static class CommGroup {
        public String id;
        public String name;
        public String summary;
        /** username -> NOTHING, SILENT or ALERT */
        public Map<String, String> subscriptions = new LinkedHashMap<>();
    }

    public static class CommMessage {
        public String id;
        public String owner;
        public String folder;
        public String status;
        public String title;
        public String sender;
        public String groupId;
        public String body;
        public long timestamp;
        /** people ids (drafts) */
        public List<String> addressees = new ArrayList<>();
        public List<String> attachmentIds = new ArrayList<>();
    }

    public static class CommAttachment {
        public String id;
        public String name;
        public long size;
        /** Its bytes, as ISO-8859-1 chars. */
        public String content;
    }

    /** The beacon groups (as the Thrift BeaconGroup reads them) and the region reports received, in order. */
    public static class Beacons {
        /** AES-128 key shared with the Elatec readers, base64 */
        public String masterKey;
        public List<BeaconGroup> groups = new ArrayList<>();
        public List<BeaconReport> reports = new ArrayList<>();
    }

    public static class BeaconReport {
        /** enteredRegion or exitedRegion */
        public String method;
        public BeaconRegion region;
        public String username;
        public Set<DetectedUserActivity> userActivities;
    }
}
