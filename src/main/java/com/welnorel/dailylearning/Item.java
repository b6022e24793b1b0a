package com.welnorel.dailylearning;

/**
 * One list item: its name and the link that D opens.
 */
public class Item {

  private final String fName, fLink;

  public Item(String fName, String fLink) {
    this.fName = fName;
    this.fLink = fLink;
  }

  public String getFName() {
    return fName;
  }

  public String getFLink() {
    return fLink;
  }
}
