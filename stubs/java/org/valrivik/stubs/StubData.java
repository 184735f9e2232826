// Stand-in for the campus server: the people, accounts and services its back ends know (read from data.json).
package org.valrivik.stubs;

import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StubData {
    public List<User> users = new ArrayList<>();
    public List<SsoService> ssoServices = new ArrayList<>();
    public List<Person> people = new ArrayList<>();
    public Dashboard dashboard = new Dashboard();
    public Communication communication = new Communication();

    public static StubData load(File file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, StubData.class);
        }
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

    public static class User {
        public String username;
        public String password;
        public String secondFactor;
        public Map<String, String> attributes = new LinkedHashMap<>();
        public List<Account> camiproAccounts = new ArrayList<>();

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

    /** The communication plugin: groups, everyone's messages and drafts (by owner), and the uploaded attachments. */
    public static class Communication {
        public List<CommGroup> groups = new ArrayList<>();
        public List<CommMessage> messages = new ArrayList<>();
        public Map<String, CommAttachment> attachments = new LinkedHashMap<>();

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
    }
}
