/*
 * Reads a list URL, fetches its body off the main thread and shows the parsed items in a
 * RecyclerView under a banner ad. onCreate sets up the banner and the layout manager, then starts
 * ProcessJSON. doInBackground fetches through HttpDataFetcher, and onPostExecute, back on the main
 * thread, builds Items and installs an ItemAdapter on rv. The banner sits in a static field so the
 * adapter can reach it.
 */
package com.welnorel.dailylearning;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the items of the URL that HomeActivity stored as "F_Url": a JSON array of objects with
 * "fName" and "fLink". ItemAdapter destroys the banner when an item is opened.
 */
public class ItemListActivity extends Activity {
  /**
   * Static, so each onCreate replaces whatever banner an earlier instance left here.
   */
  public static AdView adView;
  public RecyclerView rv;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.itemlist);

    AudienceNetworkAds.initialize(this);
    adView = new AdView(this, HomeActivity.rbadid, AdSize.BANNER_HEIGHT_50);
    LinearLayout adContainer = findViewById(R.id.banner_container);
    adContainer.addView(adView);
    adView.loadAd();

    rv = findViewById(R.id.rvid);
    rv.setLayoutManager(new LinearLayoutManager(this));
    // With no URL stored, the empty string makes the fetch fail and return null, so no list
    // appears.
    new ProcessJSON().execute(getSharedPreferences("Fetchv", MODE_PRIVATE).getString("F_Url", ""));
  }

  protected class ProcessJSON extends AsyncTask<String, Void, String> {

    protected String doInBackground(String... fUrl) {
      return new HttpDataFetcher().GetHTTPData(fUrl[0]);
    }

    protected void onPostExecute(String result) {
      if (result != null) {
        try {
          JSONArray jsonArray = new JSONArray(result);
          List<Item> items = new ArrayList<>();
          for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject item = jsonArray.getJSONObject(i);
            items.add(new Item(item.getString("fName"), item.getString("fLink")));
          }
          rv.setAdapter(new ItemAdapter(ItemListActivity.this, items));
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    }
  }
}
