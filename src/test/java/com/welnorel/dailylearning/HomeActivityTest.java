/*
 * Robolectric tests of the home screen, run against the Fixture's local backend. Each test either
 * takes the first-run path, where loadHome serves config.json and app.json, or the stored-URL path
 * through startOn, and then checks the views, the preferences, the dialogs or the intents that
 * follow. The values that app() gives, such as "adv" for ADV, let each assertion trace a shown
 * value back to its key.
 */
package com.welnorel.dailylearning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends Fixture {

  /**
   * These are the same "Fetchv" preferences the app reads and writes. Mode 0 is MODE_PRIVATE.
   */
  private SharedPreferences prefs() {
    return RuntimeEnvironment.getApplication().getSharedPreferences("Fetchv", 0);
  }

  @Test
  public void firstRunFetchesTheUrlThenShowsTheButtons() throws Exception {
    // No J_Url is stored yet, so the home screen must fetch it through config.json, and the toast
    // marks that first run.
    HomeActivity home = loadHome(app());
    assertEquals("First time loading will take time", ShadowToast.getTextOfLatestToast());
    assertEquals(base + "/app.json", prefs().getString("J_Url", ""));
    assertEquals("adv", prefs().getString("AD_v", ""));
    for (View button : Arrays.asList(home.db, home.mb, home.sb, home.qb, home.fb)) {
      assertEquals(View.VISIBLE, button.getVisibility());
    }
    assertEquals("qbtxt", home.qb.getText().toString());
    assertEquals("scrltxt", home.scrltv.getText().toString());
  }

  @Test
  public void aStoredUrlLoadsAtOnceWithoutTheFetch() throws Exception {
    // With the property cleared, any fetch fails, so visible buttons prove the stored J_Url was
    // read directly. The missing toast shows the first-run path did not run.
    System.clearProperty("remoteconfig.url");
    put("app.json", app());
    HomeActivity home = startOn("/app.json");
    assertEquals(View.VISIBLE, home.db.getVisibility());
    assertEquals(null, ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void hideHidesTheQuizAndFeedbackButtons() throws Exception {
    // The two "Hide" values end differently: the quiz button becomes GONE and the feedback button
    // only INVISIBLE.
    HomeActivity home = loadHome(app().put("QBV", "Hide").put("FBV", "Hide"));
    assertEquals(View.GONE, home.qb.getVisibility());
    assertEquals(View.INVISIBLE, home.fb.getVisibility());
  }

  /** Starts the home screen on the stored URL of a file named path, after the time its read takes. */
  private HomeActivity startOn(String path) throws Exception {
    prefs().edit().putString("J_Url", base + path).commit();
    HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    // The condition is never true, so the wait runs its full 2000 ms and gives the read time to
    // finish.
    Start.settle(2000, () -> false);
    return home;
  }

  @Test
  public void anUnreadableUrlLeavesTheProgressBarUp() throws Exception {
    // The backend answers 404, and the screen stays on its progress bar with the buttons unshown.
    HomeActivity home = startOn("/missing.json");
    assertEquals(View.VISIBLE, home.pb.getVisibility());
    assertEquals(View.INVISIBLE, home.db.getVisibility());
  }

  @Test
  public void jsonThatLacksAKeyLeavesTheButtonsHidden() throws Exception {
    JSONObject app = app();
    // Dropping one key shows the whole load is abandoned, not only the view that key feeds.
    app.remove("QBADID");
    put("app.json", app);
    HomeActivity home = startOn("/app.json");
    assertEquals(View.VISIBLE, home.pb.getVisibility());
    assertEquals(View.INVISIBLE, home.sb.getVisibility());
  }

  @Test
  public void anotherVersionShowsTheUpdateDialog() throws Exception {
    // "1.5" differs from 1.6, the version the feedback subject also carries. The dialog must not
    // be cancelable, so it can't be dismissed without a choice.
    loadHome(app().put("VCOD", "1.5"));
    AlertDialog update = (AlertDialog) ShadowAlertDialog.getShownDialogs().get(0);
    assertEquals("Message\nup_txt", shadowOf(update).getMessage().toString());
    assertFalse(shadowOf(update).isCancelable());
    assertEquals("Download", update.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
  }

  @Test
  public void withoutStorageAccessADialogAsksForIt() throws Exception {
    HomeActivity home = loadHome(app());
    // No permission is granted in this test, so the request dialog must appear.
    AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
    assertTrue(shadowOf(ask).getMessage().toString().startsWith("To save downloads in memory"));
    ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // The positive button asks for both write and read storage access in one request.
    assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
        Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions));
    // Refusing finishes the home screen.
    ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertTrue(home.isFinishing());
  }

  @Test
  public void withStorageAccessTheFolderOfTodayIsMade() throws Exception {
    // Granting write access alone is enough: the folder is made and no request dialog appears.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    loadHome(app());
    String today = new SimpleDateFormat("MMM-dd-yyyy").format(new Date());
    assertTrue(new File(Environment.getExternalStorageDirectory(), "DailyLearning/" + today).isDirectory());
    assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
  }

  @Test
  public void feedbackOffersAMail() throws Exception {
    HomeActivity home = loadHome(app());
    home.fb.performClick();
    Intent chooser = shadowOf(home).getNextStartedActivity();
    assertEquals("Send Feedback:", chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("mailto:", mail.getDataString());
    // The mail goes to two addresses and carries the version in its subject.
    assertEquals(2, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);
    assertEquals("Daily Learning v1.6", mail.getStringExtra(Intent.EXTRA_SUBJECT));
  }

  @Test
  public void shareOffersTheTextAndLink() throws Exception {
    HomeActivity home = loadHome(app());
    home.sb.performClick();
    Intent chooser = shadowOf(home).getNextStartedActivity();
    assertEquals("Share this app with..", chooser.getStringExtra(Intent.EXTRA_TITLE));
    Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("text/plain", share.getType());
    // The shared text is the S_TXT value, a newline, then the SUP_URL value.
    assertEquals("s_txt\nsup_url", share.getStringExtra(Intent.EXTRA_TEXT));
  }

  @Test
  public void dailyMonthlyAndQuizButtonsOpenTheirScreens() throws Exception {
    HomeActivity home = loadHome(app());
    home.db.performClick();
    // Each list button stores its own URL as F_Url, which ItemListActivity then reads. The quiz
    // button opens Qm instead.
    assertEquals(base + "/daily.json", prefs().getString("F_Url", ""));
    assertEquals(ItemListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    home.mb.performClick();
    assertEquals(base + "/monthly.json", prefs().getString("F_Url", ""));
    assertEquals(ItemListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    home.qb.performClick();
    assertEquals(Qm.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
  }
}
