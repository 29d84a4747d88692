/*
 * Stand-in for AMap's marker icon (see MapView). The stand-in draws no icons, so it holds nothing.
 */
package com.amap.api.maps.model;

public class BitmapDescriptor {
}
