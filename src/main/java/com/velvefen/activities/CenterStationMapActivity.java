/*
 * Shows one station on an AMap map, using the name, address and "site_tag" coordinates passed as
 * Intent extras. onCreate fills the two text rows and, when site_tag is present, centres the
 * camera on it and adds a fixed marker. The remaining lifecycle methods pass each activity
 * callback on to the MapView, which needs them to render and release the map.
 */
package com.velvefen.activities;

import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import android.text.TextUtils;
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
import com.evsatro.runfast.R;

public class CenterStationMapActivity extends AppCompatActivity {
    private ImageButton btnBack;
    private TextView tvTitle;
    private MapView mapView;
    private AMap aMap;
    private TextView tvSiteName, tvSiteAddress;
    private String site_name, site_address, site_tag;
    private LatLng latLng;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center_station_map);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(view -> finish());
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mapView = (MapView) findViewById(R.id.map_view);
        // The MapView gets the saved state in onCreate, before getMap is called, so it can restore
        // its map.
        mapView.onCreate(savedInstanceState);
        tvSiteName = (TextView) findViewById(R.id.tv_site_name);
        tvSiteAddress = (TextView) findViewById(R.id.tv_site_address);
        tvTitle.setText("站点位置");
        aMap = mapView.getMap();

        site_name = getIntent().getStringExtra("site_name");
        site_address = getIntent().getStringExtra("site_address");
        site_tag = getIntent().getStringExtra("site_tag");

        tvSiteName.setText(site_name);
        tvSiteAddress.setText(site_address);

        // With no site_tag the map keeps its default camera and shows no marker.
        if (!TextUtils.isEmpty(site_tag)) {
            // site_tag is read as "longitude,latitude", so its second part becomes the latitude.
            // For example, "120.15,30.28" gives LatLng(30.28, 120.15).
            latLng = new LatLng(Double.parseDouble(site_tag.split(",")[1]), Double.parseDouble(site_tag.split(",")[0]));
            addMarkerInScreenCenter();
        }
    }

    /**
     * Needs latLng to be set first. It moves the camera to zoom 16 with no tilt or rotation, then
     * adds a marker that cannot be dragged and opens its info window titled with the station name.
     */
    private void addMarkerInScreenCenter() {
        CameraPosition cameraPosition= new CameraPosition(latLng,16,0,0);
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        Marker marker = aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.center_station)));
        marker.setTitle(site_name);
        marker.setDraggable(false);
        marker.showInfoWindow();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //重新绘制加载地图
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //暂停地图的绘制
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //保存地图当前的状态
        mapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁地图
        mapView.onDestroy();
    }
}
