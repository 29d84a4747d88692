package com.evsatro.runfast.model

/**
 * The courier a scanned QR code names; its scanToken goes with the order.
 */
data class QrCourier(var scanToken: String = "", var userName: String = "")

/** Posted on EventBus when a courier's QR code was scanned. */
class QrCourierEvent(val qrCourier: QrCourier)
