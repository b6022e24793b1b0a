/* Stand-in for the OneSignal push service, which can't be had here: init registers nothing. */
package com.onesignal;

import android.content.Context;

public class OneSignal {

  public enum OSInFocusDisplayOption { Notification }

  public static Builder startInit(Context context) {
    return new Builder();
  }

  public static class Builder {
    public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
      return this;
    }

    public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
      return this;
    }

    public void init() {
    }
  }
}
