/* Stand-in for the legacy Firebase client's listener of a value. */
package com.firebase.client;

public interface ValueEventListener {
  void onDataChange(DataSnapshot snapshot);

  void onCancelled(FirebaseError error);
}
