/* Stand-in for the Audience Network's start-up, which can't be had here: nothing to start. */
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
  public static void initialize(Context context) {
  }
}
