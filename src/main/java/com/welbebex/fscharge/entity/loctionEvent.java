/*
 * Declares an empty public class with no fields, methods or supertype.
 */
package com.welbebex.fscharge.entity;

public class loctionEvent {
}
