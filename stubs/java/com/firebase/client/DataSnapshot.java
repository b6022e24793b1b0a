/* Stand-in for the legacy Firebase client's snapshot: one value read from the database. */
package com.firebase.client;

import org.json.JSONObject;

public class DataSnapshot {
  private final Object value;

  DataSnapshot(Object value) {
    this.value = value;
  }

  public <T> T getValue(Class<T> type) {
    return value == JSONObject.NULL ? null : type.cast(value);
  }
}
