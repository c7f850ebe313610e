// Stand-in for the game's servers (SDK server, data collector, web gateway): one small HTTP server on 127.0.0.1 and a
// free port. Each server registers its endpoints (see GameServer, Collector, Gateway beside this file) and answers them
// from in-memory state. Runs and tests point the code's base URLs at url().
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class StandInServer {
  /** One endpoint: answers a request with a status and a body. */
  public interface Route {
    Reply handle(Request request) throws Exception;
  }

  public static final class Request {
    public final String method;
    public final String path;
    /** The decoded query string, null when there is none. */
    public final String query;
    public final Map<String, List<String>> headers;
    public final byte[] body;

    Request(HttpExchange exchange, byte[] body) {
      this.method = exchange.getRequestMethod();
      this.path = exchange.getRequestURI().getPath();
      this.query = exchange.getRequestURI().getQuery();
      this.headers = exchange.getRequestHeaders();
      this.body = body;
    }

    public String text() {
      return new String(body, StandardCharsets.UTF_8);
    }

    public String header(String name) {
      for (Map.Entry<String, List<String>> e : headers.entrySet()) {
        if (e.getKey().equalsIgnoreCase(name) && !e.getValue().isEmpty()) return e.getValue().get(0);
      }
      return null;
    }
  }

  public static final class Reply {
    public final int status;
    public final String contentType;
    public final byte[] body;

    public Reply(int status, String contentType, String body) {
      this.status = status;
      this.contentType = contentType;
      this.body = body.getBytes(StandardCharsets.UTF_8);
    }

    public static Reply json(String body) {
      return new Reply(200, "application/json; charset=utf-8", body);
    }
  }

  private final HttpServer server;
  private final Map<String, Route> routes = new ConcurrentHashMap<>();
  /** Every request path in the order it came, so a run can read what the code called. */
  public final List<String> calls = new CopyOnWriteArrayList<>();

  private StandInServer(HttpServer server) {
    this.server = server;
  }

  public static StandInServer start() throws IOException {
    HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    StandInServer s = new StandInServer(http);
    http.setExecutor(Executors.newCachedThreadPool(r -> {
      Thread t = new Thread(r, "stand-in-server");
      t.setDaemon(true);
      return t;
    }));
    http.createContext("/", s::serve);
    http.start();
    return s;
  }

  /** Base URL ending in '/'. */
  public String url() {
    return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
  }

  /**
   * Registers an endpoint by its path without the leading '/'; a later route for the same path replaces it. A path
   * ending in "/*" answers every path under it that has no route of its own.
   */
  public void route(String path, Route route) {
    routes.put(path.startsWith("/") ? path.substring(1) : path, route);
  }

  /** A part of the stand-ins' data file (standin-data.json beside this file, on the class path). */
  public static JsonElement data(String part) {
    try (InputStreamReader in = new InputStreamReader(StandInServer.class.getResourceAsStream("standin-data.json"),
        StandardCharsets.UTF_8)) {
      return JsonParser.parseReader(in).getAsJsonObject().get(part); // lenient: the first line is a comment
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public void stop() {
    server.stop(0);
  }

  private void serve(HttpExchange exchange) throws IOException {
    byte[] body = readAll(exchange.getRequestBody());
    Request request = new Request(exchange, body);
    String path = request.path.replaceAll("^/+", "");
    calls.add(path);
    Route route = routes.get(path);
    for (int cut = path.lastIndexOf('/'); route == null && cut > 0; cut = path.lastIndexOf('/', cut - 1)) {
      route = routes.get(path.substring(0, cut) + "/*");
    }
    Reply reply;
    try {
      reply = route == null ? new Reply(404, "text/plain", "no stand-in for " + path) : route.handle(request);
    } catch (Exception e) {
      reply = new Reply(500, "text/plain", String.valueOf(e));
    }
    exchange.getResponseHeaders().set("Content-Type", reply.contentType);
    exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(reply.body);
    }
  }

  private static byte[] readAll(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[8192];
    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    return out.toByteArray();
  }
}
