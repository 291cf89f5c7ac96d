/*
 * Integer ids for bindable variables and properties; binding setters, onFieldChange and the
 * mapper's BR lookup all compare against these values.
 */
package com.fendaria.screenrecord;

public class BR {
  public static final int _all = 0;

  public static final int activity = 1;

  public static final int login = 2;

  public static final int password = 4;

  public static final int task = 5;

  public static final int test = 3;

  public static final int title = 6;

  public static final int user = 7;
}
