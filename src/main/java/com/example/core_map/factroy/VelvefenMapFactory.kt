/*
 * Picks a map provider once and builds that provider's services by reflection, so this module
 * refers to the implementation classes only by name strings. initMap stores the choice in
 * KeloopMapConfig and runs the chosen provider's init class. Each create method reads that same
 * stored type to choose which class to construct, then casts the result to the shared interface.
 * The create methods follow whatever KeloopMapConfig holds, so calling initMap first keeps them
 * matched to the initialized SDK. A missing class or constructor shows up as a reflection
 * exception at call time.
 */
package com.example.core_map.factroy

import android.content.Context
import android.util.AttributeSet

import com.example.core_map.config.KeloopMapConfig
import com.example.core_map.config.KeloopMapType
import com.example.core_map.interfaces.MapLocationService
import com.example.core_map.interfaces.MapSearchService
import com.example.core_map.interfaces.MapService

object VelvefenMapFactory {

  /**
   * 初始化地图SDK
   */
  fun initMap(
    isTencentMap: Boolean,
    key: String,
    applicationContext: Context,
    deviceId: String,
  ) {
    KeloopMapConfig.setMapType(isTencentMap)
    // Branches on the type read back from KeloopMapConfig rather than on isTencentMap, so the
    // result depends on how setMapType maps the boolean.
    when (KeloopMapConfig.getMapType()) {
      KeloopMapType.AMAP -> {
        val mapCls = Class.forName("com.example.amap_map.mapImpl.InitGaodeMap")
        // Looks up a parameterless initMap and invokes it on a fresh instance built from (Context,
        // key).
        val method = mapCls.getDeclaredMethod("initMap")
        method.invoke(
          mapCls.getConstructor(Context::class.java, String::class.java)
            .newInstance(applicationContext, key)
        )
      }
      KeloopMapType.TENCENT -> {
        // Only this branch stores the key in KeloopMapConfig before starting.
        KeloopMapConfig.setTencentApikey(key)
        // This constructor takes its arguments in the order context, deviceId, key.
        val mapCls = Class.forName("com.example.tencent_map.mapImpl.InitTencentMap")
        val method = mapCls.getDeclaredMethod("initMap")
        method.invoke(
          mapCls.getConstructor(Context::class.java, String::class.java, String::class.java)
            .newInstance(applicationContext, deviceId, key)
        )
      }
    }
  }

  /**
   * 创建地图服务层
   */
  fun createMapService(context: Context, attrs: AttributeSet?): MapService {
    return when (KeloopMapConfig.getMapType()) {
      KeloopMapType.AMAP -> {
        // attrs may be null and is passed to the constructor unchanged.
        Class.forName("com.example.amap_map.mapImpl.GaoDeMapServiceImpl")
          .getConstructor(Context::class.java, AttributeSet::class.java)
          .newInstance(context, attrs) as MapService
      }
      KeloopMapType.TENCENT -> {
        Class.forName("com.example.tencent_map.mapImpl.TencentMapServiceImpl")
          .getConstructor(Context::class.java, AttributeSet::class.java)
          .newInstance(context, attrs) as MapService
      }
    }
  }

  /**
   * 创建定位服务层
   */
  fun createMapLocationService(context: Context): MapLocationService {
    return when (KeloopMapConfig.getMapType()) {
      KeloopMapType.AMAP -> {
        Class.forName("com.example.amap_map.mapImpl.GaoDeLocationServiceImpl")
          .getConstructor(Context::class.java)
          .newInstance(context) as MapLocationService
      }
      KeloopMapType.TENCENT -> {
        Class.forName("com.example.tencent_map.mapImpl.TencentLocationServiceImpl")
          .getConstructor(Context::class.java)
          .newInstance(context) as MapLocationService
      }
    }
  }

  /**
   * 创建搜索服务
   */
  fun createMapSearchService(context: Context): MapSearchService {
    return when (KeloopMapConfig.getMapType()) {
      KeloopMapType.AMAP -> {
        Class.forName("com.example.amap_map.mapImpl.GaoDeMapSearchServiceImpl")
          .getConstructor(Context::class.java).newInstance(context) as MapSearchService
      }

      KeloopMapType.TENCENT -> {
        Class.forName("com.example.tencent_map.mapImpl.TencentMapSearchServiceImpl")
          .getConstructor(Context::class.java).newInstance(context) as MapSearchService
      }
    }
  }
}
