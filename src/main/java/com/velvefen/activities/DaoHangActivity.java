/*
 * Shows a riding route between two points on an AMap map and, once a route is found, lets the
 * navigate button open the delivery screen. onCreate binds the map view, init reads the start and
 * end points from the "daohang" bundle if present and sets up RouteSearch, markers are placed, and
 * an asynchronous ride query is started. The result arrives in onRideRouteSearched, which clears
 * the map, draws the first path with RideRouteOverlay and arms the navigate button. Activity
 * lifecycle calls are forwarded to the MapView, and a shared progress dialog brackets the search.
 */
package com.velvefen.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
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
import com.velvefen.map.routeOverlay.AMapUtil;
import com.velvefen.map.routeOverlay.RideRouteOverlay;
import com.evsatro.runfast.R;

public class DaoHangActivity  extends Activity implements View.OnClickListener, AMap.OnMapClickListener,
AMap.OnMarkerClickListener, AMap.OnInfoWindowClickListener, AMap.InfoWindowAdapter, RouteSearch.OnRouteSearchListener{

	private MapView mapView;
	private AMap aMap;
	private Button backButton;
	private Button daohangButton;

	private RouteSearch mRouteSearch;
    private RideRouteResult  mRideRouteResult;
	/**
	 * Default endpoints used when no "daohang" bundle is passed; LatLonPoint takes latitude first,
	 * so the x values act as latitudes.
	 */
	private LatLonPoint mStartPoint = new LatLonPoint(39.942295, 116.335891);
	private LatLonPoint mEndPoint = new LatLonPoint(39.945576, 116.381288);
	/**
	 * The only route type searchRouteResult acts on; onCreate passes it with mode 0.
	 */
	private final int ROUTE_TYPE_RIDE = 4;
	private ProgressDialog progDialog = null;
	private Context mContext;
	 protected void onCreate(Bundle savedInstanceState) {
		 // A window feature must be requested before setContentView, so this line has to stay
		 // first.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);  
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daohang);
		mapView = (MapView) findViewById(R.id.route_map);
		// The MapView needs the saved state before getMap is used in init; the later lifecycle
		// overrides continue this forwarding.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		init();
		// These markers stay only until the result arrives, because onRideRouteSearched calls
		// aMap.clear.
		setfromandtoMarker();
		searchRouteResult(ROUTE_TYPE_RIDE, 0);
	 }
	 
	 private void init() {
		 mContext = this;
		backButton = (Button)findViewById(R.id.daohang_back_button);
		backButton.setOnClickListener(this);
		daohangButton = (Button)findViewById(R.id.daohang_button);
		
		// Missing keys inside the bundle read as 0.0, since Bundle.getDouble returns 0 when a key
		// is absent.
		if (getIntent().getBundleExtra("daohang") != null) {
			double startx = getIntent().getBundleExtra("daohang").getDouble("startx");
			double starty = getIntent().getBundleExtra("daohang").getDouble("starty");
			double endx = getIntent().getBundleExtra("daohang").getDouble("endx");
			double endy = getIntent().getBundleExtra("daohang").getDouble("endy");
			mStartPoint = new LatLonPoint(startx, starty);
			mEndPoint = new LatLonPoint(endx, endy);
		}
			
			if (aMap == null) {
				aMap = mapView.getMap();
			}
			registerListener();
			 // The listener must be set before searchRouteResult runs, or the asynchronous result
			 // would have no receiver.
			 mRouteSearch = new RouteSearch(this);
	          mRouteSearch.setRouteSearchListener(this);
		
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
    
    private void setfromandtoMarker() {
    	aMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(mStartPoint))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.start)));
		aMap.addMarker(new MarkerOptions()
				.position(AMapUtil.convertToLatLng(mEndPoint))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.end)));
	}
    
    /**
     * 开始搜索路径规划方案
     */
    public void searchRouteResult(int routeType, int mode) {
    	// A null start stops the search with a toast.
    	if (mStartPoint == null) {
    		Toast.makeText(DaoHangActivity.this, "定位中，稍后再试...", Toast.LENGTH_SHORT).show();
			return;
		}
		if (mEndPoint == null) {
			Toast.makeText(DaoHangActivity.this, "终点未设置", Toast.LENGTH_SHORT).show();
		}
		// Shown before the query is sent and dismissed in onRideRouteSearched.
		showProgressDialog();
		final RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
				mStartPoint, mEndPoint);
		 // Only the ride type issues a query, and mode is passed as the ride mode.
		 if (routeType == ROUTE_TYPE_RIDE) {// 骑行路径规划
         	RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo,  
						mode);
			mRouteSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
		}
	}

    /**
	 * 显示进度框
	 */
	private void showProgressDialog() {
		// Created once and reused; the style and message are applied again on every call.
		if (progDialog == null)
			progDialog = new ProgressDialog(this);
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		progDialog.setCancelable(true);
		progDialog.setMessage("正在搜索");
		progDialog.show();
	}
    
	/**
	 * Only the back button is routed here; the navigate button gets its own listener after a
	 * successful search.
	 */
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.daohang_back_button:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * When both adapter methods return null, AMap falls back to its default info window.
	 */
	public View getInfoContents(Marker marker) {
		return null;
	}

	public View getInfoWindow(Marker marker) {
		return null;
	}

	public void onInfoWindowClick(Marker marker) {
		
	}

	public  void onMapClick(LatLng latLng) {
		
	}

	/**
	 * Returning false leaves the map's default marker-click behaviour in place.
	 */
	public boolean onMarkerClick(Marker marker) {
		return  false;  
	}
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

    /**
     * 隐藏进度框
     */
    private void dissmissProgressDialog() {
        // The dialog is created lazily, so it may still be null when this is called.
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    @Override
	public void onBusRouteSearched(BusRouteResult result, int errorCode) {
		
		
	}

	@Override
	public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
		
		
	}

	@Override
	public void onRideRouteSearched(RideRouteResult result, int errorCode) {
		dissmissProgressDialog();
		 // Clearing also removes the start and end markers; the overlay below redraws the route
		 // with the result's own start and end positions.
		 aMap.clear();// 清理地图上的所有覆盖物
        // There are three outcomes: success with at least one path draws it, success with no paths
        // shows "no data", and any other code shows that code.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    mRideRouteResult = result;
                    // Only the first path is drawn, even when the result has several.
                    RidePath ridePath = mRideRouteResult.getPaths().get(0);
                    RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(
							this, aMap, ridePath,
							mRideRouteResult.getStartPos(),
							mRideRouteResult.getTargetPos());
                    // Removes any overlay elements before adding the route, then zooms so the
                    // whole route fits in view.
                    rideRouteOverlay.removeFromMap();
                    rideRouteOverlay.addToMap();
                    rideRouteOverlay.zoomToSpan();
    				int dis = (int) ridePath.getDistance();
					String des =  AMapUtil.getFriendlyTime((int) ridePath.getDuration())+"("+AMapUtil.getFriendlyLength(dis)+")";
				
					// Attached only after a route is found, so the button does nothing until then;
					// it opens PeiSongActivity without extras.
					daohangButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent in = new Intent(mContext,PeiSongActivity.class);
							startActivity(in);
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

	

	@Override
	public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
	
	}

}
