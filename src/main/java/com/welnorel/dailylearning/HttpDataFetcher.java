package com.welnorel.dailylearning;

import java.net.URL;
import java.util.Scanner;

/**
 * Reads the body of a URL with a GET request.
 */
public class HttpDataFetcher {

  /** Returns the body of a GET of url, or null when it can't be read. */
  public String GetHTTPData(String url) {
    try (Scanner scanner = new Scanner(new URL(url).openStream(), "UTF-8")) {
      scanner.useDelimiter("\\A");
      return scanner.hasNext() ? scanner.next() : "";
    } catch (Exception e) {
      return null;
    }
  }
}
