/*
 * Shows a courier's latest reported position for one order on an AMap map. getWeiZhi fetches the
 * position by order id on every resume and on each press of the refresh button, then stores it in
 * latLng along with the update time. addMarkerInScreenCenter then centres the camera on that point
 * and, after a one-second delay, pins a marker at the screen centre. It then calls getAddress,
 * which turns latLng into a street address for the address line. latLng is the state these steps
 * share, and onDestroy removes the pending delayed step and cancels the tagged request.
 */
package com.velvefen.activities;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.HttpGetUtils;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.utils.CommonUtils;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GuiJiActivity extends BaseActivity implements View.OnClickListener, AMap.InfoWindowAdapter {
    private MapView mapView;
    private ImageButton btnBack;
    private TextView tvTitle;
    private String orderId;
    private Button mbutton;
    private TextView mtextView;
    /**
     * These start empty and hold the last update time and address received; neither is cleared
     * again once set.
     */
    private String time = "";
    private String address = "";
    /**
     * Last known courier position, written only by a successful response; while it is null,
     * addMarkerInScreenCenter returns without doing anything.
     */
    private LatLng latLng;
    private TextView addressTextView;
    private AMap aMap;
    /**
     * Created on the first delayed placement and reused afterwards, so later refreshes never add a
     * second marker.
     */
    Marker screenMarker = null;
    /**
     * Runs the one-second delayed marker step on the thread that created the activity; its queue
     * is cleared in onDestroy.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run before any content is set, because window features cannot be requested once
        // setContentView has been called.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guiji);
        mapView = (MapView) findViewById(R.id.guiji_map);
        // The MapView must receive each activity lifecycle call; onResume, onPause,
        // onSaveInstanceState and onDestroy forward the rest.
        mapView.onCreate(savedInstanceState);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(v -> finish());
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText("位置监控");
        // Sent as order_id with every position request; it comes only from the launching intent.
        orderId = getIntent().getStringExtra("orderId");
        mbutton = (Button) findViewById(R.id.guiji_zuixin);
        mbutton.setOnClickListener(this);
        mtextView = (TextView) findViewById(R.id.guiji_time);

        addressTextView = (TextView) findViewById(R.id.guiji_address);

        // Registering this class as adapter routes marker info windows through getInfoWindow and
        // getInfoContents below.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.setInfoWindowAdapter(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
        // Fetching here reloads the position each time the screen returns to the foreground, not
        // only when it is first created.
        getWeiZhi();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void fetchData() {
    }

    @Override
    protected void initVariables() {

    }

    @Override
    protected void initView() {

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.guiji_zuixin:
                getWeiZhi();
                break;
            default:
                break;
        }
    }

    private void addMarkerInScreenCenter() {
        if (latLng == null || aMap == null) {
            return;
        }
        // The camera jumps without animation to latLng at zoom 16, with no tilt and no bearing.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16.0f, 0F, 0F)));
        // The centre is read back 1000 ms after the camera move; if the activity is destroyed
        // first, onDestroy drops this runnable.
        handler.postDelayed(() -> {
            LatLng latLng = aMap.getCameraPosition().target;
            Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
            if (screenMarker == null) {
                screenMarker = aMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.purple_pin)));
                // Placing the marker by screen pixels fixes it to that point of the screen rather
                // than to a map coordinate. Because every later call re-centres the camera on the
                // new latLng, the single marker keeps sitting over the current position.
                screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);

            }
            // The address lookup runs after every delayed step, including those where the marker
            // already existed.
            getAddress();
        }, 1000);
    }


    private void getAddress() {

        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        //构定位坐标
        LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        // Looks up addresses around latLng with a search radius of 200 in the autonavi coordinate
        // system; the answer arrives asynchronously through the listener.
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 200, "autonavi");
        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
                // A failure code, a null result or a missing address leaves the previous address
                // text on screen.
                if (rCode != AMapException.CODE_AMAP_SUCCESS || result == null
                        || result.getRegeocodeAddress() == null) {
                    return;
                }
                address = result.getRegeocodeAddress().getFormatAddress();
                if (null != address) {
                    addressTextView.setText("最新位置：" + address);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });

    }

    private void getWeiZhi() {
        if (HttpGetUtils.isOpenNetwork(this)) {
            // The request is tagged with this class so that onDestroy can cancel it.
            OkHttpUtils.get().url(UrlConstants.GET_COURIER_TAG).headers(CommonUtils.getHeader())
                    .addParams("order_id", orderId)
                    .tag(GuiJiActivity.class)
                    .build()
                    .execute(new StringCallback() {

                        // Network errors are ignored, so the previous time, position and address
                        // stay on screen.
                        @Override
                        public void onError(Call call, Exception e, int id) {
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getInt("code") == 200) {
                                    JSONObject data = jsonObject.getJSONObject("data");
                                    time = data.optString("latest_time");
                                    String point = data.optString("latest_point");
                                    // latest_point is "longitude,latitude". For "120.5,30.2",
                                    // index 1 gives latitude 30.2 and index 0 gives longitude
                                    // 120.5. A point without a comma throws here and ends in the
                                    // generic catch below.
                                    double Lat = Double.valueOf(point.split(",")[1]);
                                    double Lon = Double.valueOf(point.split(",")[0]);
                                    latLng = new LatLng(Lat, Lon);
                                    mtextView.setText("更新时间：" + time);
                                }
                                // Called even when code is not 200. If an earlier latLng exists it
                                // re-centres on that older position; if none exists it returns at
                                // once.
                                addMarkerInScreenCenter();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                addressTextView.setText("最新位置：无法获取配送员当前位置");
                            } catch (Exception e) {
                                addressTextView.setText("最新位置：无法获取配送员当前位置");
                            }
                        }
                    });
        } else {
            // With no network, nothing is requested and the current display stays unchanged.
            CommonUtils.toast("没有网络连接，请连接网络");
        }

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending delayed marker step so it cannot run against the destroyed map.
        handler.removeCallbacksAndMessages(null);
        mapView.onDestroy();
        OkHttpUtils.getInstance().cancelTag(GuiJiActivity.class);
    }

    /**
     * Both adapter methods return null, which leaves info window rendering to the map's own
     * defaults.
     */
    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }
}
