// Stand-in for the campus server: its HTTP front door, POST Thrift calls and ?action= raw calls at <base>[<variant>/]<pluginId>.
package org.valrivik.stubs;

import com.microsoft.thrifty.Adapter;
import com.microsoft.thrifty.protocol.BinaryProtocol;
import com.microsoft.thrifty.protocol.MessageMetadata;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiFunction;

public class StubServer {
    public static final String THRIFT_CONTENT_TYPE = "application/x-thrift";

    private final StubData data;
    private final Auth auth = new Auth();
    private final Map<String, ThriftMethod> thriftMethods = new ConcurrentHashMap<>();
    private final Map<String, RawHandler> rawActions = new ConcurrentHashMap<>();
    private final List<Request> requests = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    public StubServer(StubData data) {
        this.data = data;
        AuthenticationStub.register(this);
        CamiproStub.register(this);
        DirectoryStub.register(this);
        DashboardStub.register(this);
        MoodleStub.register(this);
        SurveyStub.register(this);
        IsAcademiaStub.register(this);
        CommunicationStub.register(this);
        BeaconsStub.register(this);
        try {
            http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        http.createContext("/", this::serve);
        http.start();
    }

    public static StubServer start(File dataFile) throws IOException {
        return new StubServer(StubData.load(dataFile));
    }

    public static StubServer start(StubData data) {
        return new StubServer(data);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(new File(args.length > 0 ? args[0] : "stubs/data.json"));
        System.out.println(server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public StubData data() {
        return data;
    }

    public Auth auth() {
        return auth;
    }

    public List<Request> requests() {
        return Collections.unmodifiableList(requests);
    }

    /** Registers a one-argument Thrift method; {@code scope} non-null means it needs a session (else HTTP 407). */
    @SuppressWarnings("unchecked")
    public <Q, R> void thrift(String pluginId, String method, String scope,
                              Adapter<Q, ?> request, Adapter<R, ?> response, BiFunction<Q, Session, R> handler) {
        thrift(pluginId, method, scope, Collections.singletonList(request), response,
                (args, session) -> handler.apply((Q) args.get(0), session));
    }

    public void thrift(String pluginId, String method, String scope,
                       List<Adapter<?, ?>> args, Adapter<?, ?> response, ThriftHandler handler) {
        thriftMethods.put(pluginId + "." + method, new ThriftMethod(scope, args, response, handler));
    }

    public void raw(String pluginId, String action, RawHandler handler) {
        rawActions.put(pluginId + "." + action, handler);
    }

    /** The live session of this id whose user still exists in the data, else null. */
    public Session session(String sessionId) {
        Session s = auth.session(sessionId);
        return s != null && data.user(s.username) != null ? s : null;
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String[] path = Arrays.stream(ex.getRequestURI().getPath().split("/"))
                    .filter(s -> !s.isEmpty()).toArray(String[]::new);
            String method = ex.getRequestMethod();
            String sessionId = ex.getRequestHeaders().getFirst("X-Session-Id");
            if (path.length < 1 || path.length > 2) {
                requests.add(new Request(method, null, null, null, sessionId));
                send(ex, 404, "text/plain", "No such plugin address");
                return;
            }
            String pluginId = path[path.length - 1];
            String variant = path.length == 2 ? path[0] : null;
            Map<String, String> params = parseForm(ex.getRequestURI().getRawQuery());
            String contentType = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if ("POST".equals(method) && contentType.startsWith("multipart/form-data; boundary=")) {
                params.putAll(parseMultipart(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1),
                        contentType.substring(contentType.indexOf('=') + 1)));
            }
            String action = params.get("action");
            if ("POST".equals(method) && (action == null || contentType.startsWith(THRIFT_CONTENT_TYPE))) {
                serveThrift(ex, pluginId, variant, sessionId);
            } else {
                requests.add(new Request(method, pluginId, variant, action, sessionId));
                RawHandler handler = action == null ? null : rawActions.get(pluginId + "." + action);
                if (handler == null) {
                    send(ex, 404, "text/plain", "No such action");
                    return;
                }
                if ("POST".equals(method) && contentType.startsWith("application/x-www-form-urlencoded")) {
                    params.putAll(parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                }
                handler.handle(new RawCall(ex, pluginId, variant, params, session(sessionId)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e));
            } catch (IOException | RuntimeException ignored) {
                // headers already sent
            }
        } finally {
            ex.close();
        }
    }

    private void serveThrift(HttpExchange ex, String pluginId, String variant, String sessionId) throws Exception {
        BinaryProtocol p = ThriftCodec.reader(ex.getRequestBody().readAllBytes());
        MessageMetadata message;
        try {
            message = p.readMessageBegin();
        } catch (IOException | RuntimeException e) {
            requests.add(new Request("POST", pluginId, variant, null, sessionId));
            send(ex, 400, "text/plain", "Not a Thrift message");
            return;
        }
        requests.add(new Request("POST", pluginId, variant, message.name, sessionId));
        ThriftMethod m = thriftMethods.get(pluginId + "." + message.name);
        if (m == null) {
            send(ex, 404, "text/plain", "No such method: " + pluginId + "." + message.name);
            return;
        }
        List<Object> args = ThriftCodec.readArgs(p, m.args);
        p.readMessageEnd();
        Session session = session(sessionId);
        if (m.scope != null && session == null) {
            ex.getResponseHeaders().set("X-Auth-Scope", m.scope);
            ex.getResponseHeaders().set("X-Auth-Reason", sessionId == null ? "no session" : "invalid or expired session");
            ex.sendResponseHeaders(407, -1);
            return;
        }
        Object result;
        try {
            result = m.handler.handle(args, session);
        } catch (NeedsSession e) {
            ex.getResponseHeaders().set("X-Auth-Scope", e.scope);
            ex.getResponseHeaders().set("X-Auth-Reason", "no session");
            ex.sendResponseHeaders(407, -1);
            return;
        }
        send(ex, 200, THRIFT_CONTENT_TYPE, ThriftCodec.reply(message.name, message.seqId, m.result, result));
    }

    static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        send(ex, status, contentType + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            ex.getResponseBody().write(body);
        }
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> map = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return map;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    /** The parts of a multipart form: name -> content (bytes as ISO-8859-1 chars); a file part also gives name.filename. */
    static Map<String, String> parseMultipart(String body, String boundary) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String part : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?").matcher(part);
            if (end < 0 || !name.find() || name.start() > end) {
                continue;
            }
            map.put(name.group(1), part.substring(end + 4, Math.max(end + 4, part.length() - 2)));
            if (name.group(2) != null) {
                map.put(name.group(1) + ".filename", name.group(2));
            }
        }
        return map;
    }

    /** Thrown by a handler whose answer needs a session that the call lacks: the call is answered 407 for that scope. */
    public static final class NeedsSession extends RuntimeException {
        final String scope;

        public NeedsSession(String scope) {
            this.scope = scope;
        }
    }

    public interface ThriftHandler {
        Object handle(List<Object> args, Session session) throws Exception;
    }

    public interface RawHandler {
        void handle(RawCall call) throws IOException;
    }

    private static final class ThriftMethod {
        final String scope;
        final List<Adapter<?, ?>> args;
        final Adapter<?, ?> result;
        final ThriftHandler handler;

        ThriftMethod(String scope, List<Adapter<?, ?>> args, Adapter<?, ?> result, ThriftHandler handler) {
            this.scope = scope;
            this.args = new ArrayList<>(args);
            this.result = result;
            this.handler = handler;
        }
    }

    /** One request as the server saw it; {@code name} is the Thrift method name or the raw action. */
    public static final class Request {
        public final String method;
        public final String pluginId;
        public final String variant;
        public final String name;
        public final String sessionId;

        Request(String method, String pluginId, String variant, String name, String sessionId) {
            this.method = method;
            this.pluginId = pluginId;
            this.variant = variant;
            this.name = name;
            this.sessionId = sessionId;
        }

        @Override
        public String toString() {
            return method + " " + (variant == null ? "" : variant + "/") + pluginId + " " + name
                    + (sessionId == null ? "" : " session=" + sessionId);
        }
    }

    /** A raw call: its query and form parameters, and the session of its X-Session-Id (or null). */
    public static final class RawCall {
        public final HttpExchange exchange;
        public final String pluginId;
        public final String variant;
        public final Map<String, String> params;
        public final Session session;

        RawCall(HttpExchange exchange, String pluginId, String variant, Map<String, String> params, Session session) {
            this.exchange = exchange;
            this.pluginId = pluginId;
            this.variant = variant;
            this.params = params;
            this.session = session;
        }

        public String method() {
            return exchange.getRequestMethod();
        }

        public void send(int status, String contentType, byte[] body) throws IOException {
            StubServer.send(exchange, status, contentType, body);
        }

        /** The PNG, or 404 when there is none. */
        public void sendPng(byte[] png) throws IOException {
            send(png == null ? 404 : 200, png == null ? "text/plain" : "image/png", png == null ? new byte[0] : png);
        }

        public void sendHtml(String html) throws IOException {
            StubServer.send(exchange, 200, "text/html", html);
        }

        public void redirect(String location) throws IOException {
            exchange.getResponseHeaders().set("Location", location);
            exchange.sendResponseHeaders(302, -1);
        }
    }
}
