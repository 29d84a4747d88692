/*
 * Shows the latest reported position of one courier on an AMap map. The "peisongyuanid" intent
 * extra is sent as courier_tel to the GPS endpoint each time the screen resumes and when the
 * refresh button is tapped. A code-200 reply updates time and latLng. addMarkerInScreenCenter then
 * redraws a single pin, centres the camera on it and starts a reverse geocode whose callback fills
 * in the address text. The MapView's lifecycle methods are forwarded from the activity's own.
 */
package com.evsatro.runfast;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evsatro.updatehelper.HttpGetUtils;
import com.evsatro.util.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GuiJiActivity extends Activity implements View.OnClickListener,AMap.InfoWindowAdapter {
	private MapView mapView;
	private AMap aMap;
	private Button backButton;//返回键
	private Button mbutton;//更新地理位置按钮
	private TextView mtextView,addressTextView;
	private String peisongyuan;

	//获取的经纬度坐标
	private LatLng latLng;
	/**
	 * Both hold the values of the last successful fetch; a later non-200 reply keeps them, so the
	 * old position is redrawn.
	 */
	private String time = "",address = "";
	Marker screenMarker = null;
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guiji);
		mapView = (MapView)findViewById(R.id.guiji_map);// 获取地图控件引用
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		backButton = (Button) findViewById(R.id.guiji_back_button);
		backButton.setOnClickListener(this);
		peisongyuan = getIntent().getStringExtra("peisongyuanid");
		mbutton = (Button) findViewById(R.id.guiji_zuixin);
		mbutton.setOnClickListener(this);
		mtextView = (TextView) findViewById(R.id.guiji_time);
		addressTextView = (TextView) findViewById(R.id.guiji_address);
		
		if (aMap == null) {
			aMap = mapView.getMap();
			aMap.setInfoWindowAdapter(this);
		}
	}
	/** 
     * 方法必须重写 
     */  
    protected void onResume() {  
        super.onResume();  
        mapView.onResume();  
        // Fetching in onResume refreshes the position whenever the user returns to the screen, not
        // only on first launch.
        getWeiZhi();
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.guiji_back_button:
			finish();
			break;
		case R.id.guiji_zuixin:
			getWeiZhi();
			break;
		}
		
	}
	/** 
	 * 在屏幕中心添加一个Marker 
	 */  
	private void addMarkerInScreenCenter() {  
		aMap.clear();
		if(latLng != null && aMap != null){
			// Zoom level 19 frames the pin at street level.
			aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 19));
			MarkerOptions  markerOptions = new MarkerOptions();
			markerOptions.position(latLng);
			markerOptions.title("当前位置" );
			markerOptions.visible(true);
			BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.purple_pin));
			markerOptions.icon(bitmapDescriptor);
			aMap.addMarker(markerOptions);
			//得到详细地址
			getAddress();
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(time != null){
						mtextView.setText("最近更新时间："+time);
					}
				}
			});
		}else{
			// Reached while no fetch has produced coordinates yet, for example when the first
			// reply was not 200.
			addressTextView.setText("最新位置：无法获取配送员当前位置");
		}
		
	}  
	
	
	 /** 
     * 在地图Activity生命周期中必须调用 
     */  
    protected void onPause() {  
        super.onPause();  
        mapView.onPause();  
    } 
	private void getAddress(){
		GeocodeSearch geocoderSearch = new GeocodeSearch(this);
		LatLonPoint latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
		// Reverse-geocodes the pin within a 200-metre radius using AMap coordinates; the result
		// arrives in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);
		geocoderSearch.getFromLocationAsyn(query);
		geocoderSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
			
			@Override
			public void onRegeocodeSearched(RegeocodeResult result, int arg1) {		
				// A null result leaves the previous address text unchanged.
				if (result == null || result.getRegeocodeAddress() == null) {
					return;
				}
				address = result.getRegeocodeAddress().getFormatAddress();
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(address != null){
							addressTextView.setText("最新位置："+address);
						}
					}
				});
				
			}
			
			@Override
			public void onGeocodeSearched(GeocodeResult arg0, int arg1) {
			}
			
		});
		
	}
	private void getWeiZhi(){
		if (HttpGetUtils.isOpenNetwork(GuiJiActivity.this)) {
			OkHttpUtils.get()
            .url("http://gps.courier-app.example/Gps/common/getCourierPoint?courier_tel="+peisongyuan)
            .headers(CommonUtils.getHeader())
            .tag(GuiJiActivity.class)
            .build()
            .execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                	try {
						JSONObject jsonObject = new JSONObject(response);
						if(jsonObject.getInt("code") == 200){
							JSONObject dataJsonObject = jsonObject.getJSONObject("data");
							time = dataJsonObject.optString("gate_time");
							// optString yields an empty string for a missing field, which makes
							// parseDouble throw. The NumberFormatException is caught, and the map
							// is left as it was.
							double torr = Double.parseDouble(dataJsonObject.optString("longitude"));
							double taar = Double.parseDouble(dataJsonObject.optString("latitude"));
							// LatLng takes latitude first, so the two values are passed in the
							// reverse of the order they were read.
							latLng = new LatLng(taar, torr);
						}
						// Called for every parseable reply, including non-200 ones, so the map is
						// cleared and redrawn from whatever latLng already holds.
						addMarkerInScreenCenter();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
                }

            });
		} else {
			CommonUtils.toast("没有网络连接，请连接网络");
		}
		
	}

    /** 
     * 在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，保存地图当前的状态 
     */  
    protected void onSaveInstanceState(Bundle outState) {  
        super.onSaveInstanceState(outState);  
        mapView.onSaveInstanceState(outState);  
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
		// Cancels pending GPS requests tagged with this class, so their callbacks are not
		// delivered after the map is destroyed.
		OkHttpUtils.getInstance().cancelTag(GuiJiActivity.class);
	}
	@Override
	public View getInfoContents(Marker arg0) {
		return null;
	}
	@Override
	public View getInfoWindow(Marker arg0) {
		return null;
	}

}
