package com.welnorel.dailylearning;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Detail screen that shows the page "slink" under the title "sname", as ItemAdapter sends them.
 */
public class D extends Activity {

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.d);
    setTitle(getIntent().getStringExtra("sname"));
    WebView webView = findViewById(R.id.wvid);
    webView.loadUrl(getIntent().getStringExtra("slink"));
  }
}
