/*
 * Stand-in for AMap's geocoding answer (see GeocodeSearch): the callers only receive it in their
 * listener; nothing here geocodes forward.
 */
package com.amap.api.services.geocoder;

public class GeocodeResult {
}
