/*
 * Shows an abnormal order's original and corrected address for one end of the order, as two
 * labelled text rows and two map markers, with the end chosen by the "flag" intent extra.
 * initVariables reads the Abnormal_order_log and the flag from the intent, picks the end_* or
 * start_* icon set and takes the AMap from the map view. fetchData relies on all of those: it
 * parses the old and new coordinate tags, drops a marker for each one that parses, and fills the
 * two address texts. The activity forwards its lifecycle callbacks to the map view.
 */
package com.evsatro.runfast.ui.orderDetail;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseActivityNoP;
import com.evsatro.runfast.databinding.LookAddressChangeActivityBinding;
import com.evsatro.runfast.model.Abnormal_order_log;

public class LookAddressChangeActivity extends BaseActivityNoP<LookAddressChangeActivityBinding> {

    private Abnormal_order_log data;       // 异常数据模型
    private LatLonPoint oldPoint = null;    // 旧坐标
    private LatLonPoint newPoint = null;    // 新坐标

    private AMap aMap;

    /**
     * Marker bitmaps chosen in initVariables by flag: end_marker_* for "customer" and
     * start_marker_* for "get".
     */
    private BitmapDescriptor markerOld, markerNew;                      // 标记点旧icon、新icon

    private Drawable drawableOld, drawableNew;                    // 旧地址、新地址Icon

    /**
     * Every branch in this class compares it only against "customer" (the *_customer_* fields) and
     * "get" (the *_get_* fields).
     */
    private String flag = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The map view needs its own onCreate with the saved state before it can draw; the
        // overrides below forward the remaining lifecycle callbacks.
        binding.mapView.onCreate(savedInstanceState);// 此方法必须重写
    }

    @Override
    protected LookAddressChangeActivityBinding getViewBinding() {
        return LookAddressChangeActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.rlHead.tvTitle.setText("纠正地址");
    }

    @Override
    protected void initVariables() {

        data = (Abnormal_order_log) getIntent().getSerializableExtra("abnormal_order_log");

        flag = getIntent().getStringExtra("flag");


        //---------------------------初始化变量---------------------------//
        if (flag.equals("customer")) {
            markerOld = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.end_marker_old));
            markerNew = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.end_marker_new));
            drawableOld = getResources().getDrawable(R.drawable.end_point);
            drawableNew = getResources().getDrawable(R.drawable.end_point_red);
        } else if (flag.equals("get")) {
            markerOld = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.start_marker_old));
            markerNew = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.start_marker_new));
            drawableOld = getResources().getDrawable(R.drawable.start_point);
            drawableNew = getResources().getDrawable(R.drawable.start_point_red);
        }



        // Compound drawables passed to setCompoundDrawables are drawn only once their bounds are
        // set, so each icon is sized to its minimum width and height before it is placed left of
        // its address text.
        drawableOld.setBounds(0, 0, drawableOld.getMinimumWidth(), drawableOld.getMinimumHeight());
        drawableNew.setBounds(0, 0, drawableNew.getMinimumWidth(), drawableNew.getMinimumHeight());
        binding.tvAddressOld.setCompoundDrawables(drawableOld, null, null, null);
        binding.tvAddressNew.setCompoundDrawables(drawableNew, null, null, null);

        // Taken once here; every marker and camera call in fetchData goes through this map.
        if (aMap == null) {
            aMap = binding.mapView.getMap();
        }
    }

    @Override
    protected void fetchData() {
        // The old point is handled first and only the new point moves the camera, so the view ends
        // centred on the corrected address whether or not an old marker exists.
        getOldPoint();
        getNewPoint();
        if (flag.equals("customer")) {
            binding.tvAddressOld.setText(data.getOld_customer_address());
            binding.tvAddressNew.setText(data.getNew_customer_address());
        } else if (flag.equals("get")) {
            binding.tvAddressOld.setText(data.getOld_get_address());
            binding.tvAddressNew.setText(data.getNew_get_address());
        }
    }

    /**
     * 获得原始地址坐标
     */
    private void getOldPoint() {
        String poiTag = "";
        if (flag.equals("customer")) {
            poiTag = data.getOld_customer_tag();
        } else if (flag.equals("get")) {
            poiTag = data.getOld_get_tag();
        }
        // A null, empty or comma-free tag leaves oldPoint null and adds no marker.
        if (poiTag != null && !poiTag.isEmpty()) {
            if (!poiTag.contains(",")) {
                return;
            }
            // The tag is read as "longitude,latitude": index 1 becomes latitude and index 0
            // longitude, so "116.40,39.90" gives latitude 39.90 and longitude 116.40.
            oldPoint = new LatLonPoint(Double.parseDouble(poiTag.split(",")[1]),
                    Double.parseDouble(poiTag.split(",")[0]));
            markOldPoint();
        }
    }

    /**
     * 地图标记原始地址点
     */
    private void markOldPoint() {

        LatLng latLng = new LatLng(oldPoint.getLatitude(), oldPoint.getLongitude());
        aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(markerOld));
    }


    /**
     * 获得纠正地址坐标
     */
    private void getNewPoint() {
        String poiTag = "";
        if (flag.equals("customer")) {
            poiTag = data.getNew_customer_tag();
        } else if (flag.equals("get")) {
            poiTag = data.getNew_get_tag();
        }

        // A null, empty or comma-free tag leaves newPoint null, adds no marker and leaves the
        // camera where it is.
        if (poiTag != null && !poiTag.isEmpty()) {
            if (!poiTag.contains(",")) {
                return;
            }
            newPoint = new LatLonPoint(Double.parseDouble(poiTag.split(",")[1]),
                    Double.parseDouble(poiTag.split(",")[0]));
            markNewPoint();
        }
    }

    /**
     * 地图标记纠正地址点
     */
    private void markNewPoint() {

        LatLng latLng = new LatLng(newPoint.getLatitude(), newPoint.getLongitude());

        //设置原点为新地址
        CameraPosition cameraPosition = new CameraPosition(
                latLng, 15, 0, 0);
        // Centres on the corrected point at zoom 15 with no tilt and no bearing, before its marker
        // is added.
        CameraUpdate cameraUpdate = CameraUpdateFactory
                .newCameraPosition(cameraPosition);
        aMap.moveCamera(cameraUpdate);

        aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(markerNew));
    }

    //---------------------------显示生命周期---------------------------//
    @Override
    protected void onResume() {
        super.onResume();
        binding.mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view is torn down before the activity's own onDestroy runs.
        binding.mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Map state goes into the same bundle that onCreate later passes back to mapView.onCreate.
        binding.mapView.onSaveInstanceState(outState);
    }

}
