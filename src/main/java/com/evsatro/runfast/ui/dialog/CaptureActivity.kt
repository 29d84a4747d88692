/*
 * Scans with single-shot decoding: each decoded text goes to onScanned, which asks the server
 * which courier the code names. On success the courier is posted on the default EventBus and the
 * screen finishes. A failed lookup falls to ApiSubscriber's default toast. Whatever the outcome,
 * doFinally starts decoding again unless the activity is finishing or destroyed, so the user can
 * scan again after a failure. The camera follows onResume and onPause.
 */
package com.evsatro.runfast.ui.dialog

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.evsatro.runfast.model.QrCourier
import com.evsatro.runfast.model.QrCourierEvent
import com.evsatro.runfast.network.RetrofitWrap
import com.evsatro.runfast.network.observers.ApiSubscriber
import com.journeyapps.barcodescanner.DecoratedBarcodeView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Scans a courier's QR code with the camera; the courier it names is posted as a QrCourierEvent to the send
 * dialog, and the screen closes.
 */
class CaptureActivity : AppCompatActivity() {
    private lateinit var barcodeView: DecoratedBarcodeView
    private val composite = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        barcodeView = DecoratedBarcodeView(this)
        barcodeView.setStatusText("扫描骑手二维码")
        setContentView(barcodeView)
        // decodeSingle stops after one result, so one lookup runs at a time until doFinally starts
        // decoding again.
        barcodeView.decodeSingle { onScanned(it.text) }
    }

    /** A scanned code: the server says which courier it belongs to. */
    fun onScanned(scanToken: String) {
        composite.add(RetrofitWrap.getApi().getQrCourier(scanToken).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally { if (!isFinishing && !isDestroyed) barcodeView.decodeSingle { onScanned(it.text) } }
            .subscribeWith(object : ApiSubscriber<QrCourier>() {
                override fun onSuccess(res: QrCourier) {
                    EventBus.getDefault().post(QrCourierEvent(res))
                    finish()
                }
            }))
    }

    override fun onResume() {
        super.onResume()
        barcodeView.resume()
    }

    override fun onPause() {
        super.onPause()
        barcodeView.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing the pending lookup stops its callbacks from running after the screen is gone.
        composite.dispose()
    }
}
