/*
 * Starts the Tencent map SDK and then the navigation engine, in order: privacy consent, map start,
 * navigator setup with device id and developer key, navigator start, and a drive navigator
 * request.
 */
package com.example.tencent_map.mapImpl

import android.content.Context

import com.tencent.navix.api.NavigatorConfig
import com.tencent.navix.api.NavigatorZygote
import com.tencent.navix.api.navigator.NavigatorDrive
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer

class InitTencentMap(
  private val context: Context,
  private val deviceId: String,
  private val key: String,
) {
  /**
   * 腾讯地图初始化
   */
  fun initMap() {
    //地图sdk隐私政策合规声明
    TencentMapInitializer.setAgreePrivacy(context, true)
    TencentMapInitializer.start(context)
    NavigatorZygote.with(context).init(
      NavigatorConfig.builder()
        .setUserAgreedPrivacy(true)
        .setDeviceId(deviceId)
        .setDeveloperKey(key)
        .build()
    )

    NavigatorZygote.with(context).start()

    // The drive navigator returned here is not stored.
    NavigatorZygote.with(context).navigator(NavigatorDrive::class.java)
  }
}
