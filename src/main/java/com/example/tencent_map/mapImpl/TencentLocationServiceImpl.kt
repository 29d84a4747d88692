/*
 * Adapts the Tencent navigation SDK's location API to MapLocationService with two observers. One
 * sends continuous updates to an OnLocationChangedListener and the other sends single fixes to an
 * OnLocationProcessListener. Each mode gets its LocationApi from NavigatorZygote lazily and
 * registers its observer with an interval argument of 1000. The continuous observer writes each
 * fix into the shared mLatLng and refills the reused dbEntity. The one-shot observer unregisters
 * itself and drops its LocationApi after a final result. Starting either mode first stops
 * continuous updates.
 */
package com.example.tencent_map.mapImpl

import android.app.Notification
import android.content.Context

import com.example.core_map.entity.MDBLocationLogEntity
import com.example.core_map.entity.MLatLng
import com.example.core_map.entity.MLocationClientOption
import com.example.core_map.entity.MLocationSuccess
import com.example.core_map.interfaces.MapLocationService
import com.tencent.map.fusionlocation.model.TencentGeoLocation
import com.tencent.navix.api.NavigatorZygote
import com.tencent.navix.api.location.GeoLocationObserver
import com.tencent.navix.api.location.LocationApi

import java.lang.ref.WeakReference

/**
 * 腾讯地图定位服务
 */
class TencentLocationServiceImpl constructor(private val context: Context) :
  MapLocationService {
  /**
   * 当前定位点
   */
  val mLatLng: MLatLng = MLatLng()

  /**
   * 持续定位
   */
  var continuousLocationApi: LocationApi? = null

  /**
   * 一次性定位
   */
  var onceLocationApi: LocationApi? = null

  /**
   * 持续定位监听
   */
  private var onLocationChangedListener: OnLocationChangedListener? = null

  /**
   * 一次性定位监听
   */
  private var onLocationProcessListener: OnLocationProcessListener? = null

  /**
   * 上一次定位的点
   */
  private var oldMLatLng: MLatLng = MLatLng(0.0, 0.0)

  /**
   * 数据库记录使用的
   */
  val dbEntity: MDBLocationLogEntity = MDBLocationLogEntity()

  /**
   * 上下文引用(弱引用)
   */
  private var mContextRef: WeakReference<Context> = WeakReference(context)

  /**
   * 上下文
   */
  private val mContext = mContextRef.get()?.applicationContext

  /**
   * 持续定位
   */
  val continuousLocation: GeoLocationObserver =
    object : GeoLocationObserver() {
      // Status 0 is success; any other status, or status 0 with no location, goes to
      // handleLocationError as "status:reason".
      override fun onGeoLocationChanged(tencentGeoLocation: TencentGeoLocation?) {
        super.onGeoLocationChanged(tencentGeoLocation)
        tencentGeoLocation?.run {
          var errorMmsg = "${status}:${reason}"
          var isSuccess = false
          when (status) {
            0 -> {
              // This is set before the null check, so status 0 without a location is still logged
              // as a success, with the placeholder address.
              isSuccess = true
              location?.let { loc ->
                onLocationChangedListener?.apply {
                  //记录位置
                  mLatLng.longitude = loc.longitude
                  mLatLng.latitude = loc.latitude
                  handleLocationResult(mLatLng, loc.bearing)
                }
              } ?: let {
                onLocationChangedListener?.handleLocationError(errorMmsg)
              }
            }

            else -> {
              onLocationChangedListener?.handleLocationError(errorMmsg)
            }
          }
          // The log step runs after the success or error handling, and only while a listener is
          // set; dbEntity is one instance overwritten on each callback.
          onLocationChangedListener?.apply {
            dbEntity.errorCode = status
            dbEntity.is_location_success = isSuccess
            // With no location, this string becomes "null,null".
            dbEntity.location = "${this@run.location?.longitude},${this@run.location?.latitude}"
            dbEntity.city = this@run.location?.city ?: ""
            // Splits "status:reason" on ":"; status 2 with reason "denied" gives "错误码：2
            // ====>原因：denied", and a reason containing ":" shows only its first part.
            dbEntity.locationString =
              if (isSuccess) this@run.location?.address ?: "暂无位置信息"
              else "错误码：${errorMmsg.split(":")[0]} ====>原因：${
                errorMmsg.split(
                  ":"
                )[1]
              }"
            handleLocationFinish(dbEntity)
          }
        }
      }
    }

  /**
   * 一次性定位
   */
  val onceLocation: GeoLocationObserver = object : GeoLocationObserver() {
    override fun onGeoLocationChanged(tencentGeoLocation: TencentGeoLocation?) {
      super.onGeoLocationChanged(tencentGeoLocation)
      tencentGeoLocation?.apply {
        val location = this.location
        var error = "${this.status}:${this.reason}"
        when (this.status) {
          0 -> {
            // Returns before stopOnceLocation, so the observer stays registered and the listener
            // may get several errors before a fix.
            if (null == location) {
              onLocationProcessListener?.handleLocationError(error)
              // 没有位置时保持监听，等待下一次回调
              return
            } else {
              onLocationProcessListener?.run {
                // finishLocation is called before the result on each final path.
                finishLocation()
                handleLocationSuccess(
                  MLocationSuccess(
                    MLatLng(
                      location.latitude,
                      location.longitude
                    ), location.city ?: ""
                  )
                )
              }
            }
          }
          // Status 2 replaces the SDK reason with a permission message.
          2 -> {
            error = "请检查定位权限"
            onLocationProcessListener?.run {
              finishLocation()
              handleLocationError(error)
            }
          }
          else -> {
            onLocationProcessListener?.run {
              finishLocation()
              handleLocationError(error)
            }
          }
        }
        // Reached on every path except status 0 with a null location.
        stopOnceLocation()
      }
    }
  }

  /**
   * 设置oldMLatLng
   */
  fun setOldMLatLng(oldMLatLng: MLatLng) {
    this.oldMLatLng = oldMLatLng
  }

  /**
   * 获取oldMLatLng
   */
  fun getOldMLatLng(): MLatLng = this.oldMLatLng

  /**
   * 开始持续定位
   */
  override fun startContinuousLocation(
    mLocationClientOption: MLocationClientOption,
    onLocationChangedListener: OnLocationChangedListener,
    notification: Notification?,
  ) {
    try {
      // Returns without any callback when the application context is null.
      mContext ?: return
      // Removing the observer first keeps repeated calls from registering it twice.
      stopContinuousLocation()
      // Only the first listener is kept; later calls with a different listener still report to the
      // original one.
      if (null == this.onLocationChangedListener) {
        this.onLocationChangedListener = onLocationChangedListener
      }
      // The API survives stopContinuousLocation and is reused on restart.
      if (null == continuousLocationApi) {
        continuousLocationApi = NavigatorZygote.with(mContext).locationApi()
      }
      continuousLocationApi?.addLocationObserver(continuousLocation, 1000)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * 开始一次定位
   */
  override fun startLocation(
    onLocationProcessListener: OnLocationProcessListener,
    isGpsFirst: Boolean,
    isNeedAddress: Boolean,
  ) {
    try {
      mContext ?: return
      // A one-shot fix pauses continuous updates, which resume only through another
      // startContinuousLocation call.
      stopContinuousLocation()
      // Unlike the continuous listener, this one is replaced on every call.
      this.onLocationProcessListener = onLocationProcessListener
      if (null == onceLocationApi) {
        onceLocationApi = NavigatorZygote.with(mContext).locationApi()
      }
      //开始
      onLocationProcessListener.startLocation()
      onceLocationApi?.addLocationObserver(onceLocation, 1000)
    } catch (e: Exception) {
      e.printStackTrace()
    }
  }

  /**
   * 停止一次性定位
   */
  fun stopOnceLocation() {
    onceLocationApi?.removeLocationObserver(onceLocation)
    // Clearing the API makes the next startLocation fetch a new one from NavigatorZygote.
    onceLocationApi = null
  }

  /**
   * 停止持续定位
   */
  override fun stopContinuousLocation() {
    // Keeps the listener and the LocationApi, so a restart reuses both.
    continuousLocationApi?.removeLocationObserver(continuousLocation)
  }
}
