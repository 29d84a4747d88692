/*
 * Tracks a courier's latest position for one order. Each resume and each button press fetch the
 * position over HTTP by orderId, parse it into latLng and move the camera there. After a
 * one-second delay, the position is reverse-geocoded into the address label. A single marker is
 * pinned by pixels to the screen centre on the first delayed run, so later camera moves bring each
 * new position under it. onDestroy removes pending delayed runs and cancels requests tagged with
 * this class.
 */
package com.evsatro.runfast.ui.map;

import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseActivityNoP;
import com.evsatro.runfast.databinding.GuijiActivityBinding;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//实时跟踪配送员位置
public class GuiJiActivity extends BaseActivityNoP<GuijiActivityBinding> implements View.OnClickListener, AMap.InfoWindowAdapter {
    private AMap aMap;
    private com.amap.api.maps.model.LatLng latLng;
    /**
     * Last update time from the server and last address from the geocoder; both start empty.
     */
    private String time = "", address = "";
    /**
     * Read from the "orderId" extra and sent as order_id on every fetch.
     */
    private String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        binding.mapView.onCreate(savedInstanceState);
    }

    @Override
    protected GuijiActivityBinding getViewBinding() {
        return GuijiActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.rlHead.tvTitle.setText("位置监控");
        binding.button.setOnClickListener(this);

    }

    @Override
    protected void initVariables() {
        if (aMap == null) {
            aMap = binding.mapView.getMap();
            aMap.setInfoWindowAdapter(this);
        }
        orderId = getIntent().getStringExtra("orderId");
    }

    @Override
    protected void fetchData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.mapView.onResume();
        // Fetches on every resume, so returning to the screen refreshes the position.
        getWeiZhi();
    }

    @Override
    protected void onPause() {
        super.onPause();
        binding.mapView.onPause();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.button) {
            getWeiZhi();
        }
    }


    /**
     * Created once, on the first delayed run, and then left in place.
     */
    Marker screenMarker = null;
    /**
     * Bound to the thread that creates the activity; onDestroy clears its queue so the delayed
     * marker and geocode run cannot reach a destroyed map.
     */
    private final Handler handler = new Handler();

    private void addMarkerInScreenCenter() {
        // Returns early while no position has been parsed yet, for example after a non-200 first
        // response.
        if (latLng == null) {
            return;
        }
        if (aMap == null) {
            return;
        }
        // Zoom 16 with zero tilt and bearing, applied at once without animation.
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 16, 0, 0));
        aMap.moveCamera(update);
        // After 1000 ms, the camera target is projected to screen pixels, and the marker is
        // anchored by its centre at those pixels.
        handler.postDelayed(() -> {
            LatLng latLng = aMap.getCameraPosition().target;
            Point screenPosition = aMap.getProjection().toScreenLocation(latLng);

            // 标记固定在屏幕中心，只需在首次创建时定位
            if (screenMarker == null) {
                screenMarker = aMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
                screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
            }
            getAddress();
        }, 1000);
    }

    /**
     * 地理信息反查关键字查询地址
     */
    private void getAddress() {
        GeocodeSearch mSearch;
        mSearch = new GeocodeSearch(this);
        LatLonPoint lp = new LatLonPoint(latLng.latitude, latLng.longitude);
        // 200 is the search radius in metres around the point, and GeocodeSearch.AMAP sets the
        // coordinate system.
        RegeocodeQuery query = new RegeocodeQuery(lp, 200, GeocodeSearch.AMAP);
        mSearch.getFromLocationAsyn(query);
        mSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
                // A null result or null address leaves the previous label in place; the error code
                // is not checked.
                if (regeocodeResult == null || regeocodeResult.getRegeocodeAddress() == null) {
                    return;
                }
                address = regeocodeResult.getRegeocodeAddress().getFormatAddress();
                if (address != null) {
                    binding.tvAddress.setText("最新位置：" + address);
                }
            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

            }
        });
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }


    //获取配送员位置

    private void getWeiZhi() {
        // The class tag lets onDestroy cancel outstanding requests. Network errors are ignored, so
        // the labels stay as they were.
        OkHttpUtils.get().url(UrlConstants.GET_COURIER_TAG).addParams("order_id", orderId).tag(GuiJiActivity.class).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(response);
                    int code = jsonObject.getInt("code");
                    // A non-200 code skips the update but still falls through to
                    // addMarkerInScreenCenter, which recentres on the last known latLng.
                    if (code == 200) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        time = data.optString("latest_time");
                        String latestPoint = data.optString("latest_point");
                        // latest_point is read as "longitude,latitude", so "a,b" becomes LatLng(b,
                        // a). A value without a comma, or with non-numeric parts, throws and lands
                        // in the generic catch.
                        latLng = new LatLng(Double.valueOf(latestPoint.split(",")[1]), Double.valueOf(latestPoint.split(",")[0]));
                        binding.tvTime.setText("更新时间：" + time);
                    }
                    GuiJiActivity.this.addMarkerInScreenCenter();


                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure replaces the address label with an unavailable message but
                    // keeps the old latLng and marker.
                    binding.tvAddress.setText("最新位置：无法获取配送员当前位置");
                } catch (Exception e) {
                    binding.tvAddress.setText("最新位置：无法获取配送员当前位置");
                }
            }
        });

    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        binding.mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Pending delayed runs are dropped before the map view is destroyed.
        handler.removeCallbacksAndMessages(null);
        binding.mapView.onDestroy();
        super.onDestroy();
        // Cancels in-flight position requests that share the class tag.
        OkHttpUtils.getInstance().cancelTag(GuiJiActivity.class);
    }


}
