/* Stand-in for the Audience Network's ad, which can't be had here. */
package com.facebook.ads;

public interface Ad {
  void destroy();
}
