/*
 * Empty class that declares no fields, constants or methods.
 */
package com.welbebex.fscharge.entity;

public class EndReustConstant {
}
