package com.evsatro.runfast.ui.dialog

import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter

/**
 * A pay page's address as a QR code to scan with the pay app, with the amount. "重新获取" asks the caller for
 * the code again (true), "已完成支付" tells it the merchant paid (false); the caller checks the payment.
 */
class QrPayDialog : DialogFragment() {
    private var url = ""
    private var money = ""
    private var onOk: ((Boolean) -> Unit)? = null
    private var onPaySuccess: (() -> Unit)? = null

    fun setOnOkButtonClickListener(listener: (Boolean) -> Unit) {
        onOk = listener
    }

    /** For a caller that learns of the payment while the code shows. */
    fun setOnPaySuccessListener(listener: () -> Unit) {
        onPaySuccess = listener
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("url", url)
        outState.putString("money", money)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        savedInstanceState?.let {
            url = it.getString("url", url)
            money = it.getString("money", money)
        }
        val matrix = QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, 400, 400)
        val qr = Bitmap.createBitmap(400, 400, Bitmap.Config.RGB_565)
        for (x in 0 until 400) for (y in 0 until 400) qr.setPixel(x, y, if (matrix[x, y]) Color.BLACK else Color.WHITE)
        val page = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            addView(TextView(context).apply { text = money; textSize = 20f })
            addView(ImageView(context).apply { setImageBitmap(qr) })
        }
        return AlertDialog.Builder(requireContext()).setTitle("扫码支付").setView(page)
            .setPositiveButton("已完成支付") { _, _ -> onOk?.invoke(false) }
            .setNeutralButton("重新获取") { _, _ -> onOk?.invoke(true) }
            .create()
    }

    /** type: what is paid ("2" an order); logId names the payment. */
    fun show(manager: FragmentManager, url: String, money: String, logId: String, type: String) {
        this.url = url
        this.money = money
        super.show(manager, "QrPayDialog$type$logId")
    }
}
