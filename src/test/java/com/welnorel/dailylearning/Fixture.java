package com.welnorel.dailylearning;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

/** A backend of the test's own JSON on 127.0.0.1, with the Remote Config stand-in pointed at it. */
public abstract class Fixture {
  @Rule public TemporaryFolder folder = new TemporaryFolder();
  HttpServer server;
  String base;

  @Before
  public void startBackend() throws Exception {
    server = Backend.start(folder.getRoot(), 0);
    base = "http://127.0.0.1:" + server.getAddress().getPort();
    System.setProperty("remoteconfig.url", base + "/config.json");
  }

  @After
  public void stopBackend() {
    server.stop(0);
  }

  void put(String path, Object body) throws Exception {
    File file = new File(folder.getRoot(), path);
    Files.writeString(file.toPath(), body.toString());
  }

  /** The app's JSON: each text key holds its own name in lower case. */
  JSONObject app() throws Exception {
    JSONObject app = new JSONObject();
    for (String key : "SUP_URL UP_TXT S_TXT ADV BADID FADID WVTXT FBV SCRLTXT QBV QBTXT DBADID RBADID QBADID".split(" ")) {
      app.put(key, key.toLowerCase());
    }
    return app.put("DB_URL", base + "/daily.json").put("MB_URL", base + "/monthly.json").put("VCOD", "1.6")
        .put("QLINK", base + "/quiz/").put("QTNO", "2");
  }

  /** Starts the home screen on app and waits until it has loaded. */
  HomeActivity loadHome(JSONObject app) throws Exception {
    put("config.json", new JSONObject().put("J_URL_V1_6", base + "/app.json"));
    put("app.json", app);
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    Start.settle(10000, () -> home.pb.getVisibility() != android.view.View.VISIBLE);
    return home;
  }
}
