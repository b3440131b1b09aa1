/*
 * Declares an empty public class with no fields or methods.
 */
package com.lorvaren.toolkit.free;

public class DataBindingInfo {
}
