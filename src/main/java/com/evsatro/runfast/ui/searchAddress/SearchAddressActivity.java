/*
 * Lets the user pick an address on an AMap map and returns it to the screen that opened this one.
 * Picks come from three sources: keyword suggestions, points of interest near the map centre, and
 * history fetched from the server. Every list row is a HashMap with the keys name, address and
 * tag, where tag is "longitude,latitude". Picking a row stores it in address, recentres the map
 * through getWeiZhi and refreshes the nearby list. confirm posts the pick over EventBus in a
 * layout chosen by the from extra. The flags isClickItem and isSearch stop the text watcher and
 * the camera listener from firing searches the code itself caused.
 */
package com.evsatro.runfast.ui.searchAddress;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseActivityNoP;
import com.evsatro.runfast.databinding.SearchAddressActivityBinding;
import com.evsatro.runfast.global.EventAction;
import com.evsatro.runfast.global.GlobalVariables;
import com.evsatro.runfast.model.MessageEvent;
import com.evsatro.runfast.network.okhttpUtils.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.evsatro.runfast.utils.CommonUtils;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 搜索地址
 */
public class SearchAddressActivity extends BaseActivityNoP<SearchAddressActivityBinding> implements View.OnClickListener {
    /**
     * Read from the intent with a default of 0. It is sent as the history request parameter, a
     * value of 1 draws the area polygon, and it is the first item of the SelfEntryFragment
     * payload.
     */
    private int type;
    /**
     * Name of the calling screen. It decides which event confirm posts, whether history is loaded,
     * and whether the detail field and history tab are hidden.
     */
    private String from;
    /**
     * Read by the next onCameraChangeFinish, which skips its nearby search while this is true and
     * then sets it to false. Starting true therefore skips only the first camera settle, and
     * typing sets it again.
     */
    private boolean isSearch = true;

    // 高德地图
    private AMap aMap;
    /**
     * Null unless type is 1 and the global area list is non-empty. While null, picks are not
     * range-checked.
     */
    private Polygon polygon;// 区域

    /**
     * Keyword suggestions are limited to this city through setCityLimit(true).
     */
    private String city = "";// 城市
    /**
     * Set just before the code itself calls setText on the address field, so the text watcher
     * ignores that one change and clears the flag.
     */
    private boolean isClickItem = false;

    /**
     * Rows shown in lvAddress. Suggestion results and POI results replace this list as a whole
     * rather than editing it, and item clicks index into it by position.
     */
    private List<HashMap<String, String>> mHashMap = new ArrayList<>();
    /**
     * Rows shown in lvAddressHistory, appended by getHistoryAddress. Their address value is always
     * the empty string.
     */
    private List<HashMap<String, String>> historyAddress = new ArrayList<>();
    /**
     * The current pick read by confirm. It is replaced with an empty map on each typed change, so
     * confirm refuses until a row is chosen again.
     */
    private HashMap<String, String> address = new HashMap<>();

    @Override
    protected SearchAddressActivityBinding getViewBinding() {
        return SearchAddressActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void fetchData() {

    }

    @Override
    protected void initView() {
        binding.btnConfirm.setOnClickListener(this);
        binding.tvNearby.setOnClickListener(this);
        binding.tvHistory.setOnClickListener(this);
        binding.rlHead.tvTitle.setText("地址信息");
        binding.btnCancel.setOnClickListener(this);
    }

    @Override
    protected void initVariables() {
        // 获取需要带过来的数据
        city = getIntent().getStringExtra("city");
        type = getIntent().getIntExtra("type", 0);
        // initMap must run after type is read, because it draws the area only when type is 1.
        initMap();
        from = getIntent().getStringExtra("from");
        // Tapping the field switches to list-only mode: the map, tabs and detail row are hidden
        // and cancel is shown.
        binding.etAddress.setOnClickListener(v -> {
            binding.mapView.setVisibility(View.GONE);
            binding.btnCancel.setVisibility(View.VISIBLE);
            binding.llSelect.setVisibility(View.GONE);
            binding.llAddressDetail.setVisibility(View.GONE);
        });
        // Gaining focus enters the same list-only mode. Losing focus restores the map layout and
        // hides the soft keyboard.
        binding.etAddress.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                binding.mapView.setVisibility(View.GONE);
                binding.btnCancel.setVisibility(View.VISIBLE);
                binding.llSelect.setVisibility(View.GONE);
                binding.llAddressDetail.setVisibility(View.GONE);
            } else {
                binding.mapView.setVisibility(View.VISIBLE);
                binding.btnCancel.setVisibility(View.GONE);
                binding.llSelect.setVisibility(View.VISIBLE);
                binding.llAddressDetail.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(binding.etAddress.getWindowToken(), 0);
            }
        });
        binding.etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!isClickItem) {// 如果是点击的地址，就不做之后的操作，只有人力改变的时候才执行请求
                    isSearch = true;
                    // Dropping the previous pick means typed text that was never chosen from a
                    // list cannot be confirmed.
                    address = new HashMap<>();
                    String keyword = s.toString().trim();
                    InputtipsQuery inputTipsQuery = new InputtipsQuery(keyword, city);
                    inputTipsQuery.setCityLimit(true);
                    Inputtips inputtips = new Inputtips(SearchAddressActivity.this, inputTipsQuery);
                    // The callback arrives asynchronously. On a non-success code the list and
                    // adapter are left unchanged. A tip whose point is longitude 116.4 and
                    // latitude 39.9 gets the tag "116.4,39.9".
                    inputtips.setInputtipsListener((tipList, rCode) -> {
                        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确
                            List<HashMap<String, String>> mapList = new ArrayList<>();
                            for (int i = 0; i < tipList.size(); i++) {
                                HashMap<String, String> map = new HashMap<>();
                                Tip address = tipList.get(i);
                                map.put("name", address.getName());
                                // District and address are joined with no separator.
                                map.put("address", address.getDistrict() + address.getAddress());
                                map.put("tag", address.getPoint() == null ? "" : address.getPoint().getLongitude() + "," + address.getPoint().getLatitude());
                                mapList.add(map);
                            }
                            mHashMap = mapList;
                            SimpleAdapter adapter = new SimpleAdapter(SearchAddressActivity.this, mHashMap, R.layout.item_layout, new String[]{"name", "address"}, new int[]{R.id.poi_field_id, R.id.poi_value_id});
                            binding.lvAddress.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    inputtips.requestInputtipsAsyn();
                    // Switches to the nearby tab at once, before any suggestions arrive, so
                    // results show in lvAddress.
                    changeCheck(true);
                } else {
                    isClickItem = false;
                }
            }
        });

        binding.lvAddress.setOnItemClickListener((parent, view, position, id) -> {
            // Suggestions without a point have an empty tag and cannot be placed on the map, so
            // they are refused.
            if (TextUtils.isEmpty(mHashMap.get(position).get("tag"))) {
                CommonUtils.toast("该地址无坐标，请重新选择一个地址");
                return;
            }
            // Tag order is longitude first, while LatLng takes latitude first, so index 1 comes
            // first. For example, "116.4,39.9" becomes LatLng(39.9, 116.4).
            LatLng latLng = new LatLng(Double.parseDouble(mHashMap.get(position).get("tag").split(",")[1]), Double.parseDouble(mHashMap.get(position).get("tag").split(",")[0]));
            // The range check runs only when an area polygon was drawn.
            if (polygon != null && !polygon.contains(latLng)) {
                CommonUtils.toast("选择的地址不在配送范围内");
                return;
            }
            // Must be set before setText, or the watcher would start a new suggestion search and
            // clear address.
            isClickItem = true;
            binding.etAddress.setText(mHashMap.get(position).get("name"));
            // address holds this row's own map object.
            address = mHashMap.get(position);
            binding.mapView.setVisibility(View.VISIBLE);
            binding.btnCancel.setVisibility(View.GONE);
            binding.llSelect.setVisibility(View.VISIBLE);
            binding.llAddressDetail.setVisibility(View.VISIBLE);
            // 关闭键盘
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(binding.lvAddress.getWindowToken(), 0);
            // Recentres on the pick and starts a nearby search, which later replaces mHashMap with
            // POIs around it. Parse errors are only printed.
            try {
                getWeiZhi(new LatLonPoint(Double.parseDouble(address.get("tag").split(",")[1]), Double.parseDouble(address.get("tag").split(",")[0])));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        binding.lvAddressHistory.setOnItemClickListener((parent, view, position, id) -> {
            // History tags use the same "longitude,latitude" order as the nearby list.
            LatLng latLng = new LatLng(Double.parseDouble(historyAddress.get(position).get("tag").split(",")[1]), Double.parseDouble(historyAddress.get(position).get("tag").split(",")[0]));
            if (polygon != null && !polygon.contains(latLng)) {
                CommonUtils.toast("选择的地址不在配送范围内");
                return;
            }
            isClickItem = true;
            binding.etAddress.setText(historyAddress.get(position).get("name"));
            address = historyAddress.get(position);
            try {
                getWeiZhi(new LatLonPoint(Double.parseDouble(address.get("tag").split(",")[1]), Double.parseDouble(address.get("tag").split(",")[0])));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // History is loaded for every caller except PersonalInfoActivity. For that caller the
        // detail field and history tab are hidden, and confirm sends only name and tag.
        if (!from.equals("PersonalInfoActivity")) {
            getHistoryAddress();
        }
        if (from.equals("PersonalInfoActivity")) {
            binding.etAddressDetails.setVisibility(View.INVISIBLE);
            binding.etAddressDetails.setEnabled(false);
            binding.etAddressDetails.setFocusable(false);
            binding.tvHistory.setVisibility(View.GONE);
        }
    }

    private void getHistoryAddress() {
        // GET request carrying type as a parameter and tagged with this class.
        OkHttpUtils
                .get().url(UrlConstants.GET_HISTORY_ADDRESS).addParams("type", String.valueOf(type))
                .tag(SearchAddressActivity.class)
                .build().execute(new JSONCallBack() {
            @Override
            public void onError(Call call, Exception e, int id) {
                CommonUtils.toast("获取历史地址失败");
            }

            @Override
            public void onResponse(JSONObject object, int i) {
                try {
                    // Any code other than 200 shows the server's message, and the list is left
                    // unchanged.
                    if (object.getIntValue("code") != 200) {
                        CommonUtils.toast(object.getString("message"));
                    } else {
                        // data is parsed as an array of objects, mapping customer_address to name
                        // and customer_tag to tag. Rows are appended, and any exception shows the
                        // same toast as a network error.
                        List<JSONObject> list = JSON.parseArray(object.getString("data"), JSONObject.class);
                        for (JSONObject jsonObject : list) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("name", jsonObject.getString("customer_address"));
                            map.put("tag", jsonObject.getString("customer_tag"));
                            map.put("address", "");
                            historyAddress.add(map);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(SearchAddressActivity.this, historyAddress, R.layout.item_layout, new String[]{"name", "address"}, new int[]{R.id.poi_field_id, R.id.poi_value_id});
                        binding.lvAddressHistory.setAdapter(adapter);
                    }
                } catch (Exception e) {
                    CommonUtils.toast("获取历史地址失败");
                }
            }
        });
    }

    /**
     * 初始化地图控制器对象
     */
    private void initMap() {
        aMap = binding.mapView.getMap();
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                // Once the camera settles, the marker's position is read as the new target and
                // nearby POIs are fetched. The check on screenMarker skips this until the delayed
                // runnable in addMarkerInScreenCenter has created the marker.
                if (!isSearch && screenMarker != null) {
                    latLng = screenMarker.getPosition();
                    getAddress();
                }
                // Reset after every settle, so a single true value suppresses exactly one search.
                isSearch = false;
            }
        });

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The built-in location dot is hidden; location updates still drive the listener below.
        myLocationStyle.showMyLocation(false);
        myLocationStyle.myLocationType(0);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
        // Each location update recentres the map and reruns the nearby search through getWeiZhi.
        aMap.setOnMyLocationChangeListener(location -> {
            getWeiZhi(new LatLonPoint(location.getLatitude(), location.getLongitude()));
        });
        // type 为 1 时显示可配送范围
        if (type == 1) {
            addDeliveryArea();
        }
    }

    /**
     * 添加可配送范围
     */
    private void addDeliveryArea() {
        // The area comes from a global list of "longitude,latitude" strings. A null or empty list
        // leaves polygon null.
        if (GlobalVariables.INSTANCE.getDelivery_area() != null && GlobalVariables.INSTANCE.getDelivery_area().size() > 0) {
            PolygonOptions polygonOptions = new PolygonOptions();
            for (String string : GlobalVariables.INSTANCE.getDelivery_area()) {
                // Index 1 is latitude and index 0 is longitude, as in the row tags.
                polygonOptions.add(new LatLng(Double.parseDouble(string.split(",")[1]), Double.parseDouble(string.split(",")[0])));
            }
            polygonOptions.strokeWidth(5) // 多边形的边框
                    .strokeColor(Color.argb(50, 1, 1, 1)) // 边框颜色
                    .fillColor(Color.argb(1, 1, 1, 1));   // 多边形的填充色
            polygon = aMap.addPolygon(polygonOptions);
        }
    }

    /**
     * 搜索当前经纬度周边的地点
     */
    private void getAddress() {
        // No-op until some point has been targeted.
        if (latLng != null) {
            // Empty keyword, type and city make this a search purely around the bound. It requests
            // the first page of up to 30 results within 3000 metres of latLng.
            PoiSearch.Query query = new PoiSearch.Query("", "", "");
            query.setPageSize(30);
            query.setPageNum(1);
            PoiSearch poiSearch = new PoiSearch(SearchAddressActivity.this, query);
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latLng.latitude, latLng.longitude), 3000));//设置周边搜索的中心点以及区域
            poiSearch.searchPOIAsyn();//异步搜索
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int i) {
                    // Results are applied only on a success code with a non-null result; otherwise
                    // the current list stays.
                    if (mHashMap != null && i == AMapException.CODE_AMAP_SUCCESS && poiResult != null) {
                        mHashMap.clear();
                        List<HashMap<String, String>> mapList = new ArrayList<>();
                        for (PoiItem poi : poiResult.getPois()) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("name", poi.getTitle());
                            map.put("address", poi.getSnippet());
                            // POIs without coordinates get an empty tag, which the item click
                            // refuses.
                            map.put("tag", poi.getLatLonPoint() == null ? "" : poi.getLatLonPoint().getLongitude() + "," + poi.getLatLonPoint().getLatitude());
                            mapList.add(map);
                        }
                        // The new list replaces mHashMap, and a new adapter is built over it so
                        // clicks and display use the same rows.
                        mHashMap = mapList;
                        SimpleAdapter adapter = new SimpleAdapter(SearchAddressActivity.this, mHashMap, R.layout.item_layout, new String[]{"name", "address"}, new int[]{R.id.poi_field_id, R.id.poi_value_id});
                        binding.lvAddress.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            });
        }
    }

    /**
     * Last targeted point. Written by getWeiZhi and by the camera-finish callback, and read by
     * getAddress and addMarkerInScreenCenter.
     */
    private LatLng latLng;
    /**
     * Created once by the first delayed runnable and reused afterwards.
     */
    Marker screenMarker = null;

    /**
     * 移动到该点并搜索周边地址
     * @param point 目标点
     */
    private void getWeiZhi(LatLonPoint point) {
        // latLng must be set first, because both calls below read it.
        latLng = new LatLng(point.getLatitude(), point.getLongitude());
        // The search starts from latLng before the camera moves. The camera-finish search, when
        // not suppressed, then queries the point under the marker.
        getAddress();// 获取该点附近的地址
        addMarkerInScreenCenter();
    }

    /**
     * 在屏幕中心添加一个Marker
     */
    private void addMarkerInScreenCenter() {
        // Jumps to latLng at zoom 16 with no tilt and no bearing.
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(
                latLng, 16, 0, 0)));
        //等移动地图之后再获取位置
        new Handler().postDelayed(() -> {
            //获取地图中心点坐标
            LatLng latLng1 = aMap.getCameraPosition().target;
            // Converts the camera target to screen pixels, where the marker will be placed.
            Point screenPosition = aMap.getProjection().toScreenLocation(latLng1);
            //将Marker设置到屏幕中心
            if (screenMarker == null) {
                // Added only when no marker exists yet. Later calls move the camera only, and the
                // centre-anchored marker stays at its pixel spot.
                screenMarker = aMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory
                                .fromResource(R.drawable.purple_pin)));
                screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
            }
        }, 1000);
    }

    // 改变搜索的颜色
    private void changeCheck(boolean check) {
        // The two tabs act as a pair: one is checked and bold with its list visible, and the other
        // is plain with its list gone.
        binding.tvNearby.setChecked(check);
        binding.tvHistory.setChecked(!check);
        if (check) {
            binding.tvNearby.setTypeface(Typeface.DEFAULT_BOLD);
            binding.tvHistory.setTypeface(Typeface.DEFAULT);
            binding.lvAddress.setVisibility(View.VISIBLE);
            binding.lvAddressHistory.setVisibility(View.GONE);
        } else {
            binding.tvHistory.setTypeface(Typeface.DEFAULT_BOLD);
            binding.tvNearby.setTypeface(Typeface.DEFAULT);
            binding.lvAddress.setVisibility(View.GONE);
            binding.lvAddressHistory.setVisibility(View.VISIBLE);
        }
    }

    // 确认
    private void confirm() {
        String name = address.get("name");
        String tag = address.get("tag");
        // Both name and tag must be non-empty. address from a typed change is an empty map, so it
        // fails here.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(tag)) {
            // Receivers read the list by position. SelfEntryFragment gets type, name, details and
            // tag. AddAddressActivity, CustomerGetInfoActivity and ParseInfosActivity get name,
            // details and tag. PersonalInfoActivity gets name and tag. Any other from value posts
            // nothing.
            switch (from) {
                case "SelfEntryFragment":
                    List<String> list0 = new ArrayList<>();
                    list0.add(String.valueOf(type));
                    list0.add(name);
                    list0.add(binding.etAddressDetails.getText().toString().trim());
                    list0.add(tag);
                    EventBus.getDefault().post(new MessageEvent<>(EventAction.SELF_ENTRY_FRAGMENT_SET_ADDRESS, list0));
                    break;
                case "AddAddressActivity":
                    List<String> list1 = new ArrayList<>();
                    list1.add( name);
                    list1.add(binding.etAddressDetails.getText().toString().trim());
                    list1.add(tag);
                    EventBus.getDefault().post(new MessageEvent<>(EventAction.ADD_ADDRESS_ACTIVITY_SET_ADDRESS, list1));
                    break;
                case "CustomerGetInfoActivity":
                    List<String> list2 = new ArrayList<>();
                    list2.add( name);
                    list2.add(binding.etAddressDetails.getText().toString().trim());
                    list2.add(tag);
                    EventBus.getDefault().post(new MessageEvent<>(EventAction.CUSTOMER_GET_INFO_ACTIVITY_SET_ADDRESS, list2));
                    break;
                case "PersonalInfoActivity":
                    List<String> list3 = new ArrayList<>();
                    list3.add( name);
                    list3.add(tag);
                    EventBus.getDefault().post(new MessageEvent<>(EventAction.PERSONAL_INFO_ACTIVITY_SET_ADDRESS, list3));
                    break;
                case "ParseInfosActivity":
                    List<String> list4 = new ArrayList<>();
                    list4.add(name);
                    list4.add(binding.etAddressDetails.getText().toString().trim());
                    list4.add(tag);
                    EventBus.getDefault().post(new MessageEvent<>(EventAction.PARSE_INFOS_ACTIVITY_SET_ADDRESS, list4));
                    break;
            }
            // Runs for any from value once the pick is valid.
            finish();
        } else {
            CommonUtils.toast("请从下方列表中选择一个地址");
        }
    }

    /**
     * 用于控件的点击事件的绑定
     * @param view 被点击的控件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_cancel:
                // Restores the map layout and hides the keyboard, the same steps as losing focus
                // on the address field.
                binding.mapView.setVisibility(View.VISIBLE);
                binding.btnCancel.setVisibility(View.GONE);
                binding.llSelect.setVisibility(View.VISIBLE);
                binding.llAddressDetail.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(binding.btnCancel.getWindowToken(), 0);
                break;
            // 附近
            case R.id.tv_nearby:
                changeCheck(true);
                break;
            // 历史
            case R.id.tv_history:
                changeCheck(false);
                break;
            case R.id.btn_confirm:
                confirm();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        binding.mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView.onResume ()，实现地图生命周期管理
        binding.mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView.onPause ()，实现地图生命周期管理
        binding.mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before the base class runs its own onDestroy.
        binding.mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        //在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
        binding.mapView.onSaveInstanceState(outState);
    }
}
