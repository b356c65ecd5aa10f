/*
 * Declares an empty public class with no fields or methods.
 */
package com.welbebex.fscharge.entity;

public class ReustLoctionConstant {
}
