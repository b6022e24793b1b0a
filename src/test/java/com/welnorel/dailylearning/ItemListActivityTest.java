/*
 * One Robolectric test follows a daily list end to end. It serves a two-item daily.json, taps the
 * daily button, and builds ItemListActivity from the intent that tap started. It waits for both
 * rows, taps the second, and builds D from the resulting intent to check its title and its loaded
 * page.
 */
package com.welnorel.dailylearning;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ItemListActivityTest extends Fixture {

  @Test
  public void dailyListsItsItemsAndARowOpensItsPage() throws Exception {
    put("daily.json", new JSONArray()
        .put(new JSONObject().put("fName", "Word").put("fLink", base + "/word.html"))
        .put(new JSONObject().put("fName", "Fact").put("fLink", base + "/fact.html")));
    HomeActivity home = loadHome(app());
    home.db.performClick();
    // The intent carries no URL; the list gets it from the F_Url that the tap stored.
    ItemListActivity list = Robolectric.buildActivity(ItemListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
    // Rows appear only after the background read, so this waits for both of them.
    Start.settle(5000, () -> list.rv.getChildCount() == 2);
    // The cast requires each row's root view to be the TextView itself.
    assertEquals("Word", ((TextView) list.rv.getChildAt(0)).getText().toString());
    assertEquals("Fact", ((TextView) list.rv.getChildAt(1)).getText().toString());

    list.rv.getChildAt(1).performClick();
    Intent open = shadowOf(list).getNextStartedActivity();
    assertEquals(D.class.getName(), open.getComponent().getClassName());
    // Building D from the captured intent checks that its name and link extras arrive intact.
    D detail = Robolectric.buildActivity(D.class, open).setup().get();
    assertEquals("Fact", detail.getTitle().toString());
    assertEquals(base + "/fact.html", shadowOf((WebView) detail.findViewById(R.id.wvid)).getLastLoadedUrl());
  }
}
