/*
 * Stand-in for Firebase Remote Config, which is not served here. fetch reads a JSON object of
 * parameters from the URL in the system property "remoteconfig.url"; none set, the fetch fails.
 */
package com.google.firebase.remoteconfig;

import android.os.AsyncTask;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;

public class FirebaseRemoteConfig {
  private static final FirebaseRemoteConfig instance = new FirebaseRemoteConfig();
  private final FirebaseRemoteConfigInfo info = new FirebaseRemoteConfigInfo();
  private Map<String, String> fetched = new HashMap<>(), active = new HashMap<>();

  public static FirebaseRemoteConfig getInstance() {
    return instance;
  }

  public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
    info.settings = settings;
  }

  public FirebaseRemoteConfigInfo getInfo() {
    return info;
  }

  /** The cache age is not kept: each fetch reads the server. */
  public Task<Void> fetch(long cacheExpirationSeconds) {
    return Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> {
      String url = System.getProperty("remoteconfig.url");
      if (url == null) {
        throw new IOException("remoteconfig.url is not set");
      }
      try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
        JSONObject parameters = new JSONObject(scanner.useDelimiter("\\A").next());
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = parameters.keys(); keys.hasNext(); ) {
          String key = keys.next();
          values.put(key, parameters.getString(key));
        }
        synchronized (this) {
          fetched = values;
        }
      }
      return null;
    });
  }

  public synchronized boolean activateFetched() {
    boolean changed = !fetched.equals(active);
    active = fetched;
    return changed;
  }

  public synchronized String getString(String key) {
    String value = active.get(key);
    return value == null ? "" : value;
  }
}
