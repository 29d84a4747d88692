/*
 * Shows a riding route between two points on the map and offers a button that hands the
 * destination to an external navigation app. initVariables takes the endpoints from the "daohang"
 * bundle or from the field defaults, wires the listeners, drops start and end markers, and starts
 * an asynchronous ride query. onRideRouteSearched then clears the map, draws the first returned
 * path and binds the button. The MapView is driven through the activity lifecycle by forwarding
 * onCreate, onResume, onPause, onSaveInstanceState and onDestroy to it.
 */
package com.evsatro.runfast.ui.map;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseActivityNoP;
import com.evsatro.runfast.databinding.DaohangActivityBinding;
import com.evsatro.runfast.map.routeOverlay.AMapUtil;
import com.evsatro.runfast.map.routeOverlay.RideRouteOverlay;
import com.velvefen.utils.CommonUtils;

import java.net.URISyntaxException;

/**
 * 地图坐标位置
 */
public class DaoHangActivity extends BaseActivityNoP<DaohangActivityBinding> implements AMap.OnMapClickListener, AMap.OnMarkerClickListener,
        AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener {
    private AMap aMap;
    private Context mContext;
    private RouteSearch mRouteSearch;
    /**
     * Fallback endpoints, used only when the intent carries no "daohang" bundle; LatLonPoint takes
     * latitude first.
     */
    private LatLonPoint mStartPoint = new LatLonPoint(39.942295, 116.335891);//起点，
    private LatLonPoint mEndPoint = new LatLonPoint(39.945576, 116.381288);//终点，
    /**
     * The only route type that searchRouteResult handles, and the one initVariables passes.
     */
    private final int ROUTE_TYPE_RIDE = 4;
    /**
     * Kept so the button listener can read the target position after the callback has returned.
     */
    private RideRouteResult mRideRouteResult;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this runs ahead of
        // super.onCreate. The map view then gets its own onCreate with the saved state.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        binding.mapView.onCreate(savedInstanceState);
    }

    @Override
    protected DaohangActivityBinding getViewBinding() {
        return DaohangActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.rlHead.tvTitle.setText("地图坐标位置");
    }

    @Override
    protected void initVariables() {
        mContext = this;
        // The guard keeps a single AMap instance if initVariables runs again.
        if (aMap == null) {
            aMap = binding.mapView.getMap();
        }
        // startx and endx are passed as latitude, starty and endy as longitude. A key missing from
        // a bundle that is present reads as 0.0 from getDouble.
        if (getIntent().getBundleExtra("daohang") != null) {
            double startx = getIntent().getBundleExtra("daohang").getDouble("startx");
            double starty = getIntent().getBundleExtra("daohang").getDouble("starty");
            double endx = getIntent().getBundleExtra("daohang").getDouble("endx");
            double endy = getIntent().getBundleExtra("daohang").getDouble("endy");
            mStartPoint = new LatLonPoint(startx, starty);
            mEndPoint = new LatLonPoint(endx, endy);
        }
        registerListener();
        // The listener must be set before searchRouteResult runs, since the result comes back only
        // through onRideRouteSearched.
        mRouteSearch = new RouteSearch(this);
        mRouteSearch.setRouteSearchListener(this);
        // These markers show only until the result arrives, because onRideRouteSearched calls
        // aMap.clear() before drawing the route.
        setfromandtoMarker();
        searchRouteResult(ROUTE_TYPE_RIDE, 0);
    }

    /**
     * 注册监听
     */
    private void registerListener() {
        aMap.setOnMapClickListener(this);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
        aMap.setInfoWindowAdapter(this);
    }

    /**
     * 给起点和终点设置图标
     */
    private void setfromandtoMarker() {
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(mStartPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.start)));
        aMap.addMarker(new MarkerOptions()
                .position(AMapUtil.convertToLatLng(mEndPoint))
                .icon(BitmapDescriptorFactory
                        .fromResource(R.drawable.end)));
    }

    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(int routeType, int mode) {
        // A null start returns before the dialog is shown.
        if (mStartPoint == null) {
            Toast.makeText(this, "定位中，稍后再试...", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mEndPoint == null) {
            Toast.makeText(this, "终点未设置", Toast.LENGTH_SHORT).show();
        }
        showProgressDialog();
        final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                mStartPoint, mEndPoint);
        if (routeType == ROUTE_TYPE_RIDE) {// 骑行路径规划

            RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, mode);
            mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
        }


    }


    @Override
    protected void fetchData() {

    }


    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {

    }

    /**
     * 骑行路径规划搜索结果回调
     */
    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        // The dialog is closed and the map cleared on every outcome, success or failure, so the
        // markers from setfromandtoMarker are removed here as well.
        dismissProgressDialog();
        aMap.clear();// 清理地图上的所有覆盖物
        // Each failure case shows a toast: a non-success code shows the code, while a null result,
        // null paths or an empty path list show the no-data message.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mRideRouteResult = result;
                    // Only the first path is drawn. removeFromMap runs before addToMap, and
                    // zoomToSpan then fits the camera to the route.
                    final RidePath ridePath = mRideRouteResult.getPaths().get(0);
                    RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(
                            this, aMap, ridePath,
                            mRideRouteResult.getStartPos(),
                            mRideRouteResult.getTargetPos());
                    rideRouteOverlay.removeFromMap();
                    rideRouteOverlay.addToMap();
                    rideRouteOverlay.zoomToSpan();

                    // Distance and duration are truncated to whole numbers before being formatted
                    // into des.
                    int distance = (int) ridePath.getDistance();
                    int duration = (int) ridePath.getDuration();
                    String des = AMapUtil.getFriendlyTime(duration) + "(" + AMapUtil.getFriendlyLength(distance) + ")";

                    // The button has this listener only after a successful search; each later
                    // success replaces it.
                    binding.button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The destination comes from the search result, not from mEndPoint.
                            LatLng TargetPos = new LatLng(mRideRouteResult.getTargetPos().getLatitude(), mRideRouteResult.getTargetPos().getLongitude());
                            startAMapNavi(TargetPos);

                        }
                    });
                } else {
                    Toast.makeText(mContext, "没有搜索到相关数据", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(mContext, "没有搜索到相关数据", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(mContext, "错误码" + errorCode, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Returning false leaves the marker click unconsumed.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        return false;
    }


    @Override
    public void onMapClick(LatLng latLng) {

    }


    @Override
    public void onInfoWindowClick(Marker marker) {


    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


    //调起高德App导航
    public void startAMapNavi(LatLng endPoint) {

        // Every failure path falls back to AMapUtils.getLatestAMapApp instead of launching: the
        // package is missing, no activity resolves, the launch fails, or the URI is malformed.
        if (!CommonUtils.isAvilible("com.autonavi.minimap")) {
            AMapUtils.getLatestAMapApp(this);
            return;
        }
        try {
            // Builds a route-plan URI to endPoint with dev=0 and t=3; t picks the plan type listed
            // in the comment below.
            Intent intent = Intent
                    .getIntent("amapuri://route/plan/?sourceApplication="+"runfastpeisong"+"&dlat="
                            + String.valueOf(endPoint.latitude)
                            + "&dlon=" + String.valueOf(endPoint.longitude)
                            + "&dev=0&t=3");
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // Pinning the package makes resolveActivity check only that app, so null means it
            // cannot handle the URI.
            intent.setPackage("com.autonavi.minimap");
            if (getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) == null) {
                AMapUtils.getLatestAMapApp(this);
                return;
            }
                /*  0 驾车路线规划；
                    1 公交路线规划；
                    2 步行路线规划；
                    3 骑行路线规划；*/

            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // Still reachable if the app cannot be launched after the resolve check passes; a
                // toast is also shown.
                AMapUtils.getLatestAMapApp(this);
                CommonUtils.toast("请下载最新版高德地图");
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            AMapUtils.getLatestAMapApp(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.mapView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.mapView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before super.onDestroy, the reverse of the order used in
        // onCreate.
        binding.mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        binding.mapView.onSaveInstanceState(outState);
    }

}
