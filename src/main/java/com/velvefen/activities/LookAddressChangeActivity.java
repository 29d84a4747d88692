/*
 * Shows an order's address correction on an AMap map: the old and new addresses as text and, where
 * coordinates exist, a marker for each. The intent's flag chooses between the customer pair and
 * the "get" pair of address fields, tags and icons. fetchData reads data, the marker icons and
 * aMap, so initVariables must have run first. getOldPoint and getNewPoint each parse a
 * "longitude,latitude" tag and place a marker, and only the new point moves the camera.
 */
package com.velvefen.activities;

import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.velvefen.base.BaseActivity;
import com.velvefen.model.Abnormal_order_log;
import com.evsatro.runfast.R;

public class LookAddressChangeActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private MapView mapView;
    private AMap aMap;
    private TextView tvAddressOld;
    private TextView tvAddressNew;
    private ImageButton btnBack;
    private BitmapDescriptor markerNew;
    private BitmapDescriptor markerOld;

    /**
     * The correction record from the intent; both the coordinate tags and the address texts are
     * read from it.
     */
    private Abnormal_order_log data;
    private LatLonPoint oldPoint = null;
    private LatLonPoint newPoint = null;
    private Drawable drawableOld;
    private Drawable drawableNew;
    /**
     * Only "customer" and "get" are handled by the branches below.
     */
    private String flag = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mapView is assigned only in initView, so this call relies on initView having run inside
        // super.onCreate.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_look_address_change);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        mapView = (MapView) findViewById(R.id.map_view);
        tvAddressOld = (TextView) findViewById(R.id.tv_address_old);
        tvAddressNew = (TextView) findViewById(R.id.tv_address_new);
        tvTitle.setText("纠正地址");

    }

    @Override
    protected void initVariables() {
        data = (Abnormal_order_log) getIntent()
                .getSerializableExtra("abnormal_order_log");
        flag = getIntent().getStringExtra("flag");
        if (flag.equals("customer")) {
            markerOld = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.end_marker_old));
            markerNew = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.end_marker_new));
            // These drawables sit beside the address texts and match the old and new marker icons.
            drawableOld = getResources().getDrawable(R.drawable.end_point);
            drawableNew = getResources().getDrawable(R.drawable.end_point_red);
        } else if (flag.equals("get")) {
            markerOld = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.start_marker_old));
            markerNew = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.start_marker_new));
            drawableOld = getResources().getDrawable(R.drawable.start_point);
            drawableNew = getResources().getDrawable(R.drawable.start_point_red);
        }
        // setCompoundDrawables draws nothing without bounds, so each drawable is first given its
        // minimum width and height.
        drawableOld.setBounds(0, 0, drawableOld.getMinimumWidth(), drawableOld.getMinimumHeight());
        drawableNew.setBounds(0, 0, drawableNew.getMinimumWidth(), drawableNew.getMinimumHeight());
        tvAddressOld.setCompoundDrawables(drawableOld, null, null, null);
        tvAddressNew.setCompoundDrawables(drawableNew, null, null, null);
        // aMap is fetched here so that the marker methods called from fetchData have a map to draw
        // on.
        if (aMap == null) {
            aMap = mapView.getMap();
        }
    }

    @Override
    protected void fetchData() {
        // The old point is placed first and the new point second. Only markNewPoint moves the
        // camera, so the view ends centred on the new location; if the new tag has no coordinates,
        // the camera stays where it was.
        getOldPoint();
        getNewPoint();
        if (flag.equals("customer")) {
            // The address texts are set even when a tag has no coordinates and no marker was
            // drawn.
            tvAddressOld.setText(data.getOld_customer_address());
            tvAddressNew.setText(data.getNew_customer_address());
        } else if (flag.equals("get")) {
            tvAddressOld.setText(data.getOld_get_address());
            tvAddressNew.setText(data.getNew_get_address());
        }
    }

    private void getOldPoint() {
        String old_tag = "";
        if (flag.equals("customer")) {
            old_tag = data.getOld_customer_tag();
        } else if (flag.equals("get")) {
            old_tag = data.getOld_get_tag();
        }
        // A null, empty or comma-less tag means there are no coordinates, so no marker is placed
        // and oldPoint stays null.
        if (old_tag == null || old_tag.isEmpty() || !old_tag.contains(",")) {
            return;
        }
        // The tag is "longitude,latitude". For "113.2,23.1", latitude 23.1 comes from index 1 and
        // longitude 113.2 from index 0.
        oldPoint = new LatLonPoint(Double.parseDouble(old_tag.split(",")[1])
                , Double.parseDouble(old_tag.split(",")[0]));
        markOldPoint();
    }

    /**
     * Called only after getOldPoint has set oldPoint.
     */
    private void markOldPoint() {
        LatLng latLng = new LatLng(oldPoint.getLatitude(), oldPoint.getLongitude());
        aMap.addMarker(new MarkerOptions().position(latLng).icon(markerOld));
    }

    private void getNewPoint() {
        String new_tag = "";
        if (flag.equals("customer")) {
            new_tag = data.getNew_customer_tag();
        } else if (flag.equals("get")) {
            new_tag = data.getNew_get_tag();
        }
        if (new_tag == null || new_tag.isEmpty() || !new_tag.contains(",")) {
            return;
        }
        newPoint = new LatLonPoint(Double.parseDouble(new_tag.split(",")[1])
                , Double.parseDouble(new_tag.split(",")[0]));
        markNewPoint();
    }

    private void markNewPoint() {
        LatLng latLng = new LatLng(newPoint.getLatitude(), newPoint.getLongitude());
        // Zoom 15 with no tilt and no bearing; moveCamera jumps there without animation.
        final CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 15f, 0, 0));
        aMap.moveCamera(cameraUpdate);
        aMap.addMarker(new MarkerOptions().position(latLng).icon(markerNew));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding resume and pause keeps the map view in step with the activity.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }
}
