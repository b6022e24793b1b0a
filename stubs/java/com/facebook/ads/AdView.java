/* Stand-in for the Audience Network's banner, which can't be had here: an empty view; no ad loads. */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View implements Ad {

  public AdView(Context context, String placementId, AdSize adSize) {
    super(context);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
  }

  public void loadAd() {
  }

  @Override
  public void destroy() {
  }
}
