/*
 * Image-browser click handler that opens the activity's save-image dialog for the picture now
 * shown, hosted by the browser's current activity and indexed by its current position.
 */
package com.evsatro.runfast.ui.orderDetail

import android.app.Activity
import android.view.View

import com.maning.imagebrowserlibrary.MNImageBrowser
import com.velvefen.activities.OrderDetailActivity

import java.util.ArrayList

internal class SaveImageListener(
    private val activity: OrderDetailActivity,
    private val images: ArrayList<String>
) : (View) -> Unit {
    override fun invoke(view: View) {
        activity.showSaveImageDialog(MNImageBrowser.getCurrentActivity() as Activity, images[MNImageBrowser.getCurrentPosition()])

    }
}
