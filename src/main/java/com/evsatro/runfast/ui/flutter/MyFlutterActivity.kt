package com.evsatro.runfast.ui.flutter

import android.net.Uri
import io.flutter.embedding.android.FlutterActivity

/**
 * The host page of the app's Flutter module: extra "module" names the module's page (payMoney, the top-up;
 * deliveryHomePage, the delivery authorization); the other extras (orderId, waitToPay: an order's payment)
 * go to it as the route's arguments, e.g. "/payMoney" or "/?orderId=1201&waitToPay=true".
 */
class MyFlutterActivity : FlutterActivity() {
    override fun getInitialRoute(): String {
        val extras = intent.extras ?: return "/"
        val route = Uri.Builder().path("/" + (extras.getString("module") ?: ""))
        extras.keySet().filter { it != "module" }.sorted().forEach { route.appendQueryParameter(it, extras.get(it).toString()) }
        return route.build().toString()
    }
}
