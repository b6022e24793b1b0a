/*
 * Stand-in for the legacy Firebase Realtime Database client, whose servers can't be had here.
 * A reference reads the value at its path in the database's REST form, a GET of url + ".json".
 */
package com.firebase.client;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONTokener;

public class Firebase {
  private static Context context;
  private final String url;
  private final Set<ValueEventListener> listeners = ConcurrentHashMap.newKeySet();

  public Firebase(String url) {
    this.url = url;
  }

  public static void setAndroidContext(Context androidContext) {
    context = androidContext;
  }

  /**
   * Reads the value once off the main thread, then calls the listener on the main thread unless it
   * has been removed by then. The listener stays held until it is removed.
   */
  public ValueEventListener addValueEventListener(final ValueEventListener listener) {
    final Handler main = new Handler(Looper.getMainLooper());
    listeners.add(listener);
    AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
      try (Scanner scanner = new Scanner(new URL(url + ".json").openStream(), "UTF-8")) {
        final Object value = new JSONTokener(scanner.useDelimiter("\\A").next()).nextValue();
        main.post(() -> {
          if (listeners.contains(listener)) listener.onDataChange(new DataSnapshot(value));
        });
      } catch (Exception e) {
        main.post(() -> {
          if (listeners.contains(listener)) listener.onCancelled(new FirebaseError(String.valueOf(e)));
        });
      }
    });
    return listener;
  }

  public void removeEventListener(ValueEventListener listener) {
    listeners.remove(listener);
  }
}
