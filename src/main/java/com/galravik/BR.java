/*
 * Fixed table mapping binding names to consecutive int ids, 0 through 9, where _all takes 0;
 * nothing else is defined here.
 */
package com.galravik;

public class BR {
  public static final int _all = 0;
  public static final int pptviewmodel = 1;
  public static final int handsupViewModel = 2;
  public static final int viewmodel = 3;
  public static final int errorModel = 4;
  public static final int chatFragment = 5;
  public static final int checkUnique = 6;
  public static final int errorFragment = 7;
  public static final int message = 8;
  public static final int user = 9;
}
