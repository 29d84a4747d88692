/*
 * Groups compile-time string constants in one object so callers share one spelling of each; as
 * const val, each value is inlined at its use sites, so changing one needs those callers rebuilt.
 */
package com.evsatro.runfast.global

object SPConst {
    const val TOKEN: String = "token"
    const val MERCHANT: String = "merchant"
    const val STORE_ID: String = "store_id"
    const val TENCENT_UPDATE_KEY: String = "tencent_update_key"
    const val AMAP_UPDATE_KEY: String = "amap_update_key"
    const val DEVICE_ID: String = "deviceId"
    const val ALIAS: String = "alias"
    const val FIRST_STORAGE_PERMISSION: String = "storage_permission"
    const val FIRST_CAMERA_PERMISSION: String = "camera_permission"
    const val FIRST_LOCATION_PERMISSION: String = "location_permission"
    const val FIRST_CAMERA_STORAGE_PERMISSION: String = "camera_storage_permission"
    /**
     * The value is all upper-case, unlike the lower-case values of the other FIRST_ constants, so
     * it does not follow their pattern.
     */
    const val FIRST_READ_MEDIA_IMAGES: String = "READ_MEDIA_IMAGES"
    const val SERVICE_PHONE: String = "000-55501234"
    const val GREY_LEVEL_FLG: String = "CanaryVelvefenApp" // 灰度标志key
    const val CLIPBOARD_AUTO_READ: String = "clipboardEnabled"

    const val SHOW_AGREEMENT: String = "show_agreement"
}
