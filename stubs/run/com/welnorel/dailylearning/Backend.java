/*
 * Stand-in backend for the start and the tests: serves a folder on 127.0.0.1. A GET of a path
 * that ends in ".json" and names no file reads into the JSON file above it, as the Realtime
 * Database's REST form does: /quiz/1/question.json is the key "1", then "question", of quiz.json.
 */
package com.welnorel.dailylearning;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Backend {

  /** Serves root on 127.0.0.1:port (0 picks a free port) until the server is stopped. */
  public static HttpServer start(File root, int port) throws IOException {
    HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    server.createContext("/", exchange -> {
      byte[] body = read(root, exchange.getRequestURI().getPath());
      exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
      if (body != null) {
        exchange.getResponseBody().write(body);
      }
      exchange.close();
    });
    server.start();
    return server;
  }

  private static byte[] read(File root, String path) throws IOException {
    File file = new File(root, path);
    if (file.isFile()) {
      return Files.readAllBytes(file.toPath());
    }
    String[] keys = path.replaceFirst("\\.json$", "").split("/");
    for (int i = keys.length - 1; i > 1 && path.endsWith(".json"); i--) {
      File parent = new File(root, String.join("/", Arrays.copyOf(keys, i)) + ".json");
      if (parent.isFile()) {
        try {
          Object value = new JSONTokener(new String(Files.readAllBytes(parent.toPath()), UTF_8)).nextValue();
          for (int k = i; k < keys.length; k++) {
            value = value instanceof JSONObject ? ((JSONObject) value).opt(keys[k]) : null;
          }
          return (value instanceof String ? JSONObject.quote((String) value) : String.valueOf(value)).getBytes(UTF_8);
        } catch (JSONException e) {
          throw new IOException(e);
        }
      }
    }
    return null;
  }
}
