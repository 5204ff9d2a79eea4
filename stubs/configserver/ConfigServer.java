// Stand-in for the app's unavailable config server: answers POST /firebase/api/getapplist with the settings stored for the posted package_name in a JSON data file.
package configserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Serves one JSON endpoint on the loopback address, with every reply written as JSON by answer,
 * errors included. handle answers 404 for any other path and 405 for any method other than POST.
 * It then reads package_name from the posted body, answering 400 if that is missing or not a
 * primitive. It rereads the data file on each request and returns that package's settings object,
 * or 404 if there is none.
 */
public class ConfigServer {
    public static final String PATH = "/firebase/api/getapplist";
    public HttpServer server;
    // {"<package name>": {settings object}}, read on every request.
    public Path dataFile;

    // Port 0 binds any free port.
    public ConfigServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/firebase/api/";
    }

    public void handle(HttpExchange exchange) throws IOException {
        if (!exchange.getRequestURI().getPath().equals(PATH)) {
            answerError(exchange, 404, "not found");
            return;
        }
        if (!exchange.getRequestMethod().equals("POST")) {
            exchange.getResponseHeaders().set("Allow", "POST");
            answerError(exchange, 405, "method not allowed");
            return;
        }
        Gson gson = new Gson();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonElement request;
        try {
            request = gson.fromJson(body, JsonElement.class);
        } catch (JsonParseException e) {
            request = null;
        }
        JsonElement packageName = request != null && request.isJsonObject()
                ? request.getAsJsonObject().get("package_name") : null;
        if (packageName == null || !packageName.isJsonPrimitive()) {
            answerError(exchange, 400, "body is not a JSON object with a package_name");
            return;
        }
        JsonObject data = gson.fromJson(
                new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8), JsonObject.class);
        JsonElement settings = data.get(packageName.getAsString());
        if (settings == null || !settings.isJsonObject()) {
            answerError(exchange, 404, "unknown package_name");
            return;
        }
        answer(exchange, 200, settings.toString());
    }

    public void answerError(HttpExchange exchange, int status, String message) throws IOException {
        JsonObject error = new JsonObject();
        error.addProperty("error", message);
        answer(exchange, status, error.toString());
    }

    public void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // Arguments: port [dataFile]; defaults 8089 and stubs/configserver/settings.json.
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path dataFile = Paths.get(args.length > 1 ? args[1] : "stubs/configserver/settings.json");
        ConfigServer configServer = new ConfigServer(port, dataFile);
        configServer.start();
        System.out.println(configServer.getBaseUrl());
    }
}
