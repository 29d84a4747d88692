/*
 * Stand-in for AMap's helper class (see MapView): sends the user to the app store's page of the AMap
 * app, the way the SDK offers the app's download when it is missing.
 */
package com.amap.api.maps;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AMapUtils {
    public static void getLatestAMapApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.autonavi.minimap"));
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
