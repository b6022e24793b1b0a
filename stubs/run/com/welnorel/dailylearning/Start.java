/*
 * The start: runs the app under Robolectric as Android would, on a backend folder served on
 * 127.0.0.1:8765 (the system property "backend"). It prints the screen once the home screen has
 * loaded, then takes each argument as a tap: the visible text or dialog button that shows it,
 * "Allow" (grant the permission asked for) or "Back", and prints the screen again.
 */
package com.welnorel.dailylearning;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Start {
  private final Deque<Activity> stack = new ArrayDeque<>();

  public static void main(String[] args) {
    System.setProperty("start.taps", String.join("\n", args));
    Result result = JUnitCore.runClasses(Start.class);
    result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
    System.exit(result.wasSuccessful() ? 0 : 1);
  }

  @Test
  public void run() throws Exception {
    HttpServer server = Backend.start(new File(System.getProperty("backend")), 8765);
    System.setProperty("remoteconfig.url", "http://127.0.0.1:8765/config.json");
    // The app may end the process (System.exit): what it started just before is printed then.
    Runtime.getRuntime().addShutdownHook(new Thread(() -> {
      for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
        System.out.println("started: " + describe(next));
      }
    }));
    try {
      stack.push(Robolectric.buildActivity(HomeActivity.class).setup().get());
      View progress = stack.peek().findViewById(R.id.pbid);
      settle(30000, () -> !progress.isShown());
      print();
      for (String tap : System.getProperty("start.taps").split("\n")) {
        if (!tap.isEmpty()) {
          System.out.println("\n> tap " + tap);
          tap(tap);
          settle(tap.equals("Allow") ? 7000 : 2000, () -> false);
          follow();
          if (stack.isEmpty()) {
            System.out.println("(the app closed)");
            return;
          }
          print();
        }
      }
    } finally {
      server.stop(0);
    }
  }

  /** Waits in real time, running the main looper at five times that speed, until done or ms. */
  static void settle(long ms, BooleanSupplier done) throws InterruptedException {
    for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
      Thread.sleep(20);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
  }

  private void tap(String text) {
    Activity top = stack.peek();
    if (text.equals("Back")) {
      // Back goes straight to the activity's onBackPressed, so a shown dialog stays open, unlike
      // Android, where a shown dialog takes Back first.
      top.onBackPressed();
    } else if (text.equals("Allow")) {
      String[] asked = shadowOf(top).getLastRequestedPermission().requestedPermissions;
      // Granting here doesn't call the activity's onRequestPermissionsResult, unlike Android,
      // which calls it once the user answers the permission dialog.
      shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
      System.out.println("granted: " + Arrays.toString(asked));
    } else {
      List<View> shown = new ArrayList<>();
      for (AlertDialog dialog : dialogs(top)) {
        shown.addAll(0, buttons(dialog));
      }
      collect(top.findViewById(android.R.id.content), shown);
      for (View view : shown) {
        if (view instanceof TextView
            && ((TextView) view).getText().toString().equals(text)) {
          while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
          }
          view.performClick();
          return;
        }
      }
      System.out.println("nothing shows " + text);
    }
  }

  /** Opens each activity of the app that was started, as Android would, and prints any other. */
  private void follow() throws Exception {
    for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
      if (next.getComponent() != null && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
        Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
        // The new screen is created, started and resumed while the one under it is neither paused
        // nor stopped, unlike Android, which pauses and stops the screen beneath.
        stack.push(Robolectric.buildActivity(screen, next).setup().get());
        settle(2000, () -> false);
      } else {
        System.out.println("started: " + describe(next));
      }
    }
    // The screen uncovered by popping gets no onRestart or onResume, unlike Android, since here it
    // was never stopped.
    while (!stack.isEmpty() && stack.peek().isFinishing()) {
      stack.pop();
    }
  }

  private static String describe(Intent intent) {
    StringBuilder text = new StringBuilder("Intent(" + intent.getAction());
    if (intent.getData() != null) {
      text.append(" data=").append(intent.getData());
    }
    if (intent.getType() != null) {
      text.append(" type=").append(intent.getType());
    }
    Bundle extras = intent.getExtras();
    for (String key : extras == null ? new ArrayList<String>() : extras.keySet()) {
      Object value = extras.get(key);
      text.append(" ").append(key).append("=").append(value instanceof Intent ? describe((Intent) value)
          : value instanceof String[] ? Arrays.toString((String[]) value) : value);
    }
    return text + ")";
  }

  private void print() throws Exception {
    Activity top = stack.peek();
    System.out.println("== " + top.getClass().getSimpleName() + ": " + top.getTitle());
    List<View> views = new ArrayList<>();
    collect(top.findViewById(android.R.id.content), views);
    for (View view : views) {
      if (view instanceof WebView) {
        System.out.println("web: " + shadowOf((WebView) view).getLastLoadedUrl());
      } else if (view instanceof Button) {
        System.out.println("[" + ((Button) view).getText() + "]");
      } else if (view instanceof TextView && ((TextView) view).length() > 0) {
        System.out.println(((TextView) view).getText());
      }
    }
    for (AlertDialog dialog : dialogs(top)) {
      StringBuilder buttons = new StringBuilder();
      for (Button button : buttons(dialog)) {
        buttons.append(" [").append(button.getText()).append("]");
      }
      System.out.println("dialog: " + shadowOf(dialog).getMessage() + buttons);
    }
    if (ShadowToast.getTextOfLatestToast() != null) {
      System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
    Path storage = Environment.getExternalStorageDirectory().toPath();
    try (Stream<Path> folders = Files.walk(storage)) {
      folders.filter(Files::isDirectory).skip(1).forEach(folder -> System.out.println("on disk: " + storage.relativize(folder)));
    }
  }

  /** The shown buttons of dialog. */
  private static List<Button> buttons(AlertDialog dialog) {
    List<Button> shown = new ArrayList<>();
    for (int which : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
      if (dialog.getButton(which).isShown()) {
        shown.add(dialog.getButton(which));
      }
    }
    return shown;
  }

  /** The alert dialogs that activity shows. */
  private static List<AlertDialog> dialogs(Activity activity) {
    List<AlertDialog> showing = new ArrayList<>();
    for (Dialog dialog : ShadowDialog.getShownDialogs()) {
      Context owner = dialog.getContext();
      while (owner instanceof ContextWrapper && owner != activity) {
        owner = ((ContextWrapper) owner).getBaseContext();
      }
      if (dialog.isShowing() && dialog instanceof AlertDialog && owner == activity) {
        showing.add((AlertDialog) dialog);
      }
    }
    return showing;
  }

  /** Adds the shown views under view, itself first. */
  private static void collect(View view, List<View> into) {
    if (view.isShown()) {
      into.add(view);
      for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
        collect(((ViewGroup) view).getChildAt(i), into);
      }
    }
  }
}
