/*
 * Stand-in for AdMob's AdRequest: a request for one ad, with no options.
 */
package com.google.ads;

public class AdRequest {
}
