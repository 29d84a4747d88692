/*
 * Hands a destination to an installed third-party map app for route planning. showMapSelect shows
 * a bottom sheet with one entry per app. Each entry dismisses the sheet and calls the matching
 * open method with a zero start point. Each open method builds a scheme URI, wraps it in an
 * ACTION_VIEW intent and passes it to safeStartActivity, which turns a failed launch into a toast
 * instead of a crash. The install checks delegate to CommonUtils and are separate from this launch
 * path.
 */
package com.evsatro.runfast.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import com.example.core_map.entity.MLatLng
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.evsatro.runfast.databinding.LayoutMapSelectBinding
import com.velvefen.utils.CommonUtils
import java.io.File

object MapUtil {

    /**
     * Package names that the install checks below pass to CommonUtils.isAvilible.
     */
    const val PN_GAODE_MAP = "com.autonavi.minimap"

    const val PN_BAIDU_MAP = "com.baidu.BaiduMap"

    const val PN_TENCENT_MAP = "com.tencent.map"

    /**
     *判断是否安装了高德地图
     */
    fun isGdMapInstalled(): Boolean {
        return CommonUtils.isAvilible(PN_GAODE_MAP)
    }

    /**
     * 判断是否安装了百度地图
     */
    fun isBaiduMapInstalled(): Boolean {
        return CommonUtils.isAvilible(PN_BAIDU_MAP)
    }

    /**
     * 判断是否安装了腾讯地图
     */
    fun isTencentMapInstalled(): Boolean {
        return CommonUtils.isAvilible(PN_TENCENT_MAP)
    }

    /**
     * 判断应用程序是否存在
     * @param packageName 包名
     */
    private fun isInstallPackage(packageName: String): Boolean {
        val file = File("/data/data/$packageName")
        return file.exists()
    }

    /**
     * Each call builds a new dialog and binding. Every button, cancel included, dismisses the
     * sheet before acting, so the sheet is gone when the map app comes up.
     */
    fun showMapSelect(context: Context, latLng: MLatLng, address: String) {
        val dialog = BottomSheetDialog(context)
        val binding = LayoutMapSelectBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)

        binding.tvAmap.setOnClickListener {
            dialog.dismiss()
            // The start arguments are 0.0 and empty. Only openTencentMap reads slat, and there 0.0
            // means no start parameters are added.
            openGaoDeNavi(context, 0.0, 0.0, "", latLng.latitude, latLng.longitude, address)
        }
        binding.tvBmap.setOnClickListener {
            dialog.dismiss()
            openBaiDuNavi(context, 0.0, 0.0, "", latLng.latitude, latLng.longitude, address)
        }
        binding.tvTmap.setOnClickListener {
            dialog.dismiss()
            openTencentMap(context, 0.0, 0.0, "", latLng.latitude, latLng.longitude, address)
        }
        binding.tvCancel.setOnClickListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * startActivity throws ActivityNotFoundException when no app handles the URI scheme. Catching
     * Exception turns that, or any other launch failure, into a toast naming mapName.
     */
    private fun safeStartActivity(context: Context, intent: Intent, mapName: String) {
        try {
            context.startActivity(intent)
        } catch (e: Exception) {
            CommonUtils.toast("${mapName}启动失败，请检查是否安装")
        }
    }

    /**
     * @param slat 出发点纬度
     * @param slon 出发点经度
     * @param sname 起点名字
     * @param dlat 目的地纬度
     * @param dlon 目的地经度
     * @param dname 终点名字
     */
    fun openGaoDeNavi(
        context: Context,
        slat: Double,
        slon: Double,
        sname: String,
        dlat: Double,
        dlon: Double,
        dname: String
    ) {
        // Only the destination fields go into this URI. For example, dlat=31.2, dlon=121.5 and
        // dname "A B" give &dlat=31.2&dlon=121.5&dname=A%20B&dev=0&t=3. Encoding dname keeps
        // spaces or '&' in an address from splitting the query.
        val uri =
            "amapuri://route/plan/?sourceApplication=runfastpeisong" + "&dlat=" + dlat + "&dlon=" + dlon + "&dname=" + Uri.encode(dname) + "&dev=0&t=3"
        val intent = Intent("android.intent.action.VIEW", Uri.parse(uri))
        safeStartActivity(context, intent, "高德地图")
    }

    /**
     * @param slat 出发点纬度，为0时不带起点
     * @param slon 出发点经度
     * @param sname 起点名字
     * @param dlat 目的地纬度
     * @param dlon 目的地经度
     * @param dname 终点名字
     */
    fun openTencentMap(
        context: Context,
        slat: Double,
        slon: Double,
        sname: String,
        dlat: Double,
        dlon: Double,
        dname: String
    ) {
        // slat == 0.0 is the test for no start point. With slat=0.0 the from/fromcoord pair is
        // left out and the URI ends &to=A%20B&tocoord=31.2,121.5. With a nonzero slat, sname and
        // slat,slon are inserted before the destination.
        val url =
            "qqmap://map/routeplan?type=bike&policy=0&referer=zhongshuo" + (if (slat == 0.0) "" else "&from=$sname&fromcoord=$slat,$slon") + "&to=${Uri.encode(dname)}&tocoord=$dlat,$dlon"
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = Uri.parse(url)
        intent.data = uri
        safeStartActivity(context, intent, "腾讯地图")
    }

    /**
     * @param slat 出发点纬度
     * @param slon 出发点经度
     * @param sname 起点名字
     * @param dlat 目的地纬度
     * @param dlon 目的地经度
     * @param dname 终点名字
     */
    fun openBaiDuNavi(
        context: Context,
        slat: Double,
        slon: Double,
        sname: String,
        dlat: Double,
        dlon: Double,
        dname: String
    ) {
        // The destination is packed into one parameter as latlng:lat,lon|name:encoded name, for
        // example latlng:31.2,121.5|name:A%20B. coord_type=gcj02 declares which coordinate system
        // the latitude and longitude are in.
        val url =
            "baidumap://map/direction?mode=riding&destination=latlng:" + dlat + "," + dlon + "|name:" + Uri.encode(dname) + "&coord_type=gcj02"
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = Uri.parse(url)
        intent.data = uri
        safeStartActivity(context, intent, "百度地图")
    }


}
