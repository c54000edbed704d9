/*
 * Holds the custom URI scheme that every deep link must start with.
 */
package com.obvizo.v2;

public class CommonConstants {

    public static final String DEEP_LINKING_CUSTOM_SCHEME = "tabokrestaurant://";
}
