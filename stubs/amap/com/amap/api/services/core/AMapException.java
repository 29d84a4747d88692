/*
 * Stand-in for AMap's search error (see PlaceList): the code a search's listener gets on success.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
