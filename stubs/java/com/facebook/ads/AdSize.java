/* Stand-in for the Audience Network's banner sizes. */
package com.facebook.ads;

public class AdSize {
  public static final AdSize BANNER_HEIGHT_50 = new AdSize();
}
