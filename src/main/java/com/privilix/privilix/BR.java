/*
 * Holds the integer ids that data binding uses to name layout variables and bindable properties,
 * passed to calls such as setVariable and notifyPropertyChanged. Each name has its own id,
 * numbered in alphabetical order from 1, so two variables never share a slot.
 */
package com.privilix.privilix;

public class BR {
  /**
   * Id 0 stands for every property at once: notifyPropertyChanged(0) tells observers that any
   * bindable value may have changed.
   */
  public static final int _all = 0;

  public static final int adultCount = 1;

  public static final int airline = 2;

  public static final int airport = 3;

  public static final int childrenCount = 4;

  public static final int currency = 5;

  public static final int date = 6;

  public static final int dateFrom = 7;

  public static final int dateTo = 8;

  public static final int flight = 9;

  public static final int gate = 10;

  public static final int guests = 11;

  public static final int handbagText = 12;

  public static final int handler = 13;

  public static final int infantCount = 14;

  public static final int isDateTo = 15;

  public static final int isDirect = 16;

  public static final int isPaid = 17;

  public static final int item = 18;

  public static final int luggageText = 19;

  public static final int onCheckedListener = 20;

  public static final int order = 21;

  public static final int passenger = 22;

  public static final int passengers = 23;

  public static final int placeFrom = 24;

  public static final int placeFromCode = 25;

  public static final int placeTo = 26;

  public static final int placeToCode = 27;

  public static final int plane = 28;

  public static final int position = 29;

  public static final int price = 30;

  public static final int proposal = 31;

  public static final int residence = 32;

  public static final int result = 33;

  public static final int segment = 34;

  public static final int ticket = 35;

  public static final int time = 36;

  public static final int title = 37;

  public static final int url = 38;

  /**
   * With 39 the highest id, a new name needs an id no other field uses, or setting one variable
   * would set the other.
   */
  public static final int viewModel = 39;
}
