/*
 * Stand-in for AMap's bus route answer (see RouteSearch): the callers only receive it in their
 * listener; the stand-in plans ride routes alone.
 */
package com.amap.api.services.route;

public class BusRouteResult {
}
