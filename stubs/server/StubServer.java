/*
 * Stand-in for the app's backend, which can't be had here. It serves every call of Publicacao_API,
 * Evento_API and Expositor_API, and the images that the seed names, from an in-memory store loaded
 * from stubs/server/seed.json, on a free port of this machine. The caller is the seed user whose
 * token comes in the Authorization header.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {

    /** Comments per page; pages are 1-based. */
    public static final int PAGE_SIZE = 5;

    /** Each call's method, path and query, in the order they came. */
    public final List<String> log = new CopyOnWriteArrayList<>();

    /** While set, calls whose path starts with it wait for their answer: a test can so order the answers. */
    public volatile String hold;

    private final HttpServer http;
    private final JsonObject db;
    private final Gson gson = new Gson();
    private int nextId = 1000;

    public StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        db = gson.fromJson(seed.replace("${server}", url()), JsonObject.class);
        http.createContext("/", this::handle);
        http.setExecutor(call -> new Thread(call).start());
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** A seed user with its token, as sign-in would hand it to the app. */
    public JsonObject usuario(int index) {
        return db.getAsJsonArray("usuarios").get(index).getAsJsonObject();
    }

    private void handle(HttpExchange exchange) throws IOException {
        log.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
        while (hold != null && exchange.getRequestURI().getPath().startsWith(hold)) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
        serve(exchange);
    }

    private synchronized void serve(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
        if (path[0].equals("img")) {
            send(exchange, 200, Files.readAllBytes(Paths.get("stubs/server/img", path[1])), "image/png");
            return;
        }
        if (path[0].equals("evento")) {
            // A post is also named within its event: evento/{evento}/publicacao/{id}.
            path = Arrays.copyOfRange(path, 2, path.length);
        }
        String token = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replace("Bearer ", "");
        JsonObject caller = find("usuarios", "Token", token);
        if (caller == null) {
            send(exchange, 401, new byte[0], "application/json");
            return;
        }
        JsonObject body = gson.fromJson(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8), JsonObject.class);
        JsonElement answer = answer(exchange.getRequestMethod() + " " + path[0], path, exchange.getRequestURI().getQuery(), caller, body);
        send(exchange, answer == null ? 404 : 200, answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8), "application/json");
    }

    /** The answer to one call, or null for an unknown post or product. */
    private JsonElement answer(String call, String[] path, String query, JsonObject caller, JsonObject body) {
        String id = path.length > 1 ? path[1] : body.get("PostId").getAsString();
        if (call.startsWith("GET informacao")) {
            return find("informacoes", "Id", id);
        }
        if (call.startsWith("GET qrcode")) {
            JsonElement pontos = db.getAsJsonObject("qrcodes").get(id);
            JsonObject qrcode = new JsonObject();
            qrcode.add("Pontos", pontos);
            return pontos == null ? null : qrcode;
        }
        JsonObject post = find("publicacoes", "Id", id);
        if (post == null) {
            return null;
        }
        String me = caller.get("Id").getAsString();
        List<JsonObject> likes = all("curtidas", "PostId", id);
        JsonObject like = null;
        for (JsonObject l : likes) {
            like = l.get("UsuarioId").getAsString().equals(me) ? l : like;
        }
        String what = path.length > 2 ? path[2] : "";
        if (call.equals("POST comentario")) {
            JsonObject comentario = new JsonObject();
            comentario.addProperty("Id", nextId++);
            comentario.addProperty("PostId", post.get("Id").getAsInt());
            comentario.add("UsuarioId", caller.get("Id"));
            comentario.add("Mensagem", body.get("Mensagem"));
            comentario.addProperty("Data", new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date()));
            db.getAsJsonArray("comentarios").add(comentario);
            return withUsuario(comentario);
        }
        if (call.equals("POST curtida")) {
            if (like == null) {
                like = new JsonObject();
                like.addProperty("PostId", post.get("Id").getAsInt());
                like.add("UsuarioId", caller.get("Id"));
                db.getAsJsonArray("curtidas").add(like);
            }
            return withUsuario(like);
        }
        if (call.startsWith("DELETE") && what.equals("curtida")) {
            db.getAsJsonArray("curtidas").remove(like);
            return new JsonObject();
        }
        if (what.equals("curtidas")) {
            JsonArray list = new JsonArray();
            for (JsonObject l : likes) {
                list.add(withUsuario(l));
            }
            return list;
        }
        List<JsonObject> comentarios = all("comentarios", "PostId", id);
        if (what.equals("comentarios")) {
            // Newest first, so that a comment just sent is on page 1.
            Collections.reverse(comentarios);
            int page = Integer.parseInt(query.replaceAll(".*page=(\\d+).*", "$1"));
            JsonArray list = new JsonArray();
            for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(page * PAGE_SIZE, comentarios.size()); i++) {
                list.add(withUsuario(comentarios.get(i)));
            }
            return list;
        }
        JsonObject publicacao = withUsuario(post);
        publicacao.addProperty("Curtidas", likes.size());
        publicacao.addProperty("Comentarios", comentarios.size());
        publicacao.addProperty("Curtiu", like != null);
        return publicacao;
    }

    /** A copy of the record with its author (or liker) under "Usuario", without the token. */
    private JsonObject withUsuario(JsonObject record) {
        JsonObject copy = record.deepCopy();
        JsonObject usuario = find("usuarios", "Id", record.get("UsuarioId").getAsString()).deepCopy();
        usuario.remove("Token");
        copy.add("Usuario", usuario);
        return copy;
    }

    private List<JsonObject> all(String table, String field, String value) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement row : db.getAsJsonArray(table)) {
            if (value.equals(row.getAsJsonObject().get(field).getAsString())) {
                found.add(row.getAsJsonObject());
            }
        }
        return found;
    }

    private JsonObject find(String table, String field, String value) {
        List<JsonObject> found = all(table, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
