/*
 * Data binding property ids; only _all, meaning every property, is declared.
 */
package com.lorvaren.toolkit.free;

public class BR {
  public static final int _all = 0;
}
