/*
 * Stand-in for the Audience Network's interstitial, which can't be had here: no ad loads, so the
 * listener hears onError, and show() shows nothing.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd implements Ad {

  public InterstitialAd(Context context, String placementId) {
  }

  public LoadAdConfig buildLoadAdConfig() {
    return new LoadAdConfig();
  }

  public void loadAd(LoadAdConfig config) {
    if (config.listener != null) {
      config.listener.onError(this, new AdError("No ad network here"));
    }
  }

  public boolean show() {
    Log.i("AudienceNetwork", "Interstitial show asked: no ad loaded");
    return false;
  }

  @Override
  public void destroy() {
  }

  public static class LoadAdConfig {
    private InterstitialAdListener listener;

    public LoadAdConfig withAdListener(InterstitialAdListener listener) {
      this.listener = listener;
      return this;
    }

    public LoadAdConfig build() {
      return this;
    }
  }
}
