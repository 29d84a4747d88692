/*
 * Lets the user pick an address on a map inside a given city and returns it to whichever screen
 * opened it. Typing in the search box asks the AMap input-tips service for suggestions. Picking a
 * suggestion or a history entry moves the camera there and runs a nearby POI search. Panning the
 * map re-runs that search around a marker pinned at screen centre. A picked entry is a map with
 * "name", "address" and a "tag" string of "longitude,latitude". confirm() sends it back through
 * EventBus or an activity result, chosen by the "from" extra.
 */
package com.velvefen.activities;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.velvefen.app.RunFastApplication;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.JSONCallBack;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.model.MessageEvent;
import com.velvefen.utils.CommonUtils;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class SearchAddressActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private EditText etAddressDetails;//具体的地址  例： 122室
    private Button btnConfirm;//确认按钮，添加地址
    private MapView mapView;//地图控件
    private CheckedTextView tvNearby;//左侧的地点按钮
    private CheckedTextView tvHistory;//右侧的历史选址按钮
    private Button btnCancel;//取消搜索
    private LinearLayout llSelect;
    private LinearLayout llAddressDetail;

    private AMap aMap;
    /**
     * Intent extra "type", default 0; 1 draws the delivery-area polygon, and the value is also
     * sent with the history request and the SelfEntryFragment event.
     */
    private int type;
    /**
     * Name of the calling screen, read from the intent; it picks the reply channel in confirm()
     * and hides the history tab and details field for PersonalInfoActivity.
     */
    private String from;
    /**
     * True while a typed search is in progress; the camera listener skips the first camera-finish
     * event after it is set, then clears it.
     */
    boolean isSearch = true;
    /**
     * City passed as the intent extra "city"; input tips are limited to this city.
     */
    String city = "";
    ListView lvAddress;
    private ListView lvAddressHistory;
    private EditText etAddress;
    /**
     * Set just before setText on etAddress from a list pick, so afterTextChanged skips searching
     * once and then resets the flag.
     */
    boolean isClickItem = false;
    /**
     * Rows backing lvAddress, from either input tips or the nearby POI search; each row has
     * "name", "address" and "tag".
     */
    List<HashMap<String, String>> mHashMap = new ArrayList<>();
    /**
     * History rows from the server; new results are appended, and each row's "address" is empty.
     */
    private List<HashMap<String, String>> historyAddress = new ArrayList<>();
    /**
     * The selected row; it is reset to an empty map on each typed change, so confirm() refuses
     * until a list item is picked again.
     */
    HashMap<String, String> address = new HashMap<>();
    /**
     * Centre point for the next nearby POI search, set by getWeiZhi or by the camera listener.
     */
    private LatLng latLng;
    /**
     * Delivery-area polygon; while it is null, picks are not checked against any area.
     */
    private Polygon polygon;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address);
        city = getIntent().getStringExtra("city");
        type = getIntent().getIntExtra("type", 0);
        from = getIntent().getStringExtra("from");

        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tv_title);
        etAddress = (EditText) findViewById(R.id.et_address);
        etAddressDetails = (EditText) findViewById(R.id.et_address_details);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.map_view);
        // 此方法必须调用
        mapView.onCreate(savedInstanceState);
        tvNearby = (CheckedTextView) findViewById(R.id.tv_nearby);
        tvNearby.setOnClickListener(this);
        tvHistory = (CheckedTextView) findViewById(R.id.tv_history);
        tvHistory.setOnClickListener(this);
        lvAddress = (ListView) findViewById(R.id.lv_address);
        lvAddressHistory = (ListView) findViewById(R.id.lv_address_history);

        tvTitle.setText("地址信息");

        btnCancel = (Button) findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(this);

        llSelect = (LinearLayout) findViewById(R.id.ll_select);
        llAddressDetail = (LinearLayout) findViewById(R.id.ll_address_detail);

        // Tapping or focusing the search box switches to search mode: the map and bottom panels
        // hide and the cancel button shows.
        etAddress.setOnClickListener(v -> {

            mapView.setVisibility(View.GONE);
            btnCancel.setVisibility(View.VISIBLE);

            llSelect.setVisibility(View.GONE);
            llAddressDetail.setVisibility(View.GONE);
        });
        // Losing focus undoes search mode and hides the keyboard, which matches what the cancel
        // button does.
        etAddress.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {

                mapView.setVisibility(View.GONE);
                btnCancel.setVisibility(View.VISIBLE);

                llSelect.setVisibility(View.GONE);
                llAddressDetail.setVisibility(View.GONE);
            } else {

                mapView.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);

                llSelect.setVisibility(View.VISIBLE);
                llAddressDetail.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(etAddress.getWindowToken(), 0); //隐藏键盘

            }
        });

        etAddress.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A text change caused by a list pick lands in the else branch and only clears the
                // flag, so the pick does not start a new search.
                if (!isClickItem) {
                    isSearch = true;
                    // Dropping the old selection here forces the user to pick from the new
                    // suggestions before confirm() accepts anything.
                    address = new HashMap<>();
                    final String keyword = s.toString().trim();
                    InputtipsQuery inputquery = new InputtipsQuery(keyword, city);
                    // With city limiting on, only suggestions inside the city extra come back.
                    inputquery.setCityLimit(true);
                    Inputtips inputTips = new Inputtips(SearchAddressActivity.this, inputquery);
                    inputTips.setInputtipsListener((tipList, rCode) -> {
                        // 1000 is the success code this listener accepts; any other code leaves
                        // the current list unchanged.
                        if (rCode == 1000) {// 正确返回
                            List<HashMap<String, String>> listString = new ArrayList<>();
                            for (int i = 0; i < tipList.size(); i++) {
                                HashMap<String, String> map = new HashMap<>();
                                Tip o = tipList.get(i);
                                map.put("name", o.getName());
                                map.put("address", o.getDistrict() + o.getAddress());
                                // The tag stores longitude first, e.g. "120.15,30.28"; a tip
                                // without a point gets an empty tag, which the item click rejects.
                                map.put("tag", o.getPoint() == null ? "" : (o.getPoint().getLongitude() + "," + o.getPoint().getLatitude()));
                                listString.add(map);
                            }
                            mHashMap = listString;
                            SimpleAdapter adapter = new SimpleAdapter(SearchAddressActivity.this, mHashMap,
                                    R.layout.item_layout, new String[]{"name", "address"},
                                    new int[]{R.id.poi_field_id, R.id.poi_value_id});
                            lvAddress.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        }
                    });
                    inputTips.requestInputtipsAsyn();
                    // Switches to the nearby tab so the suggestions list is the one shown.
                    changeCheck(true);
                } else {
                    isClickItem = false;
                }
            }
        });

        aMap = mapView.getMap();

        // 设置地图事件监听
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition arg0) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition arg0) {

                // screenMarker is pinned to a screen pixel, so after a pan its position is the new
                // map centre. That point becomes the centre of a fresh nearby search. Before the
                // marker exists, or right after a typed search, nothing is searched.
                if (!isSearch && screenMarker != null) {
                    latLng = screenMarker.getPosition();
                    getAddress();
                }
                isSearch = false;
            }

        });

        // 设置我的位置，不显示定位点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.showMyLocation(false);
        myLocationStyle.myLocationType(0);
        aMap.setMyLocationStyle(myLocationStyle);
        // 启用定位图层
        aMap.setMyLocationEnabled(true);
        // Each location update re-centres the camera and reloads nearby places around the reported
        // point.
        aMap.setOnMyLocationChangeListener(location -> {
            getWeiZhi(new LatLonPoint(location.getLatitude(), location.getLongitude()));
        });

        if (type == 1) {
            addDeliveryArea();
        }

        lvAddress.setOnItemClickListener((arg0, arg1, arg2, arg3) -> {

            // Rows without coordinates cannot be placed or sent, so they are refused here before
            // any parsing.
            if (TextUtils.isEmpty(mHashMap.get(arg2).get("tag"))) {
                CommonUtils.toast("该地址无坐标，请重新选择一个地址");
                return;
            }

            // The tag is split as longitude,latitude: for "120.15,30.28", split[1] gives latitude
            // 30.28 and split[0] gives longitude 120.15, which matches LatLng's (lat, lng) order.
            LatLng temp = new LatLng(Double.parseDouble(mHashMap.get(arg2).get("tag").split(",")[1]),
                    Double.parseDouble(mHashMap.get(arg2).get("tag").split(",")[0]));
            // When a delivery area exists, a point outside it is refused and neither the text nor
            // the selection changes.
            if (polygon != null && !polygon.contains(temp)) {
                CommonUtils.toast("选择的地址不在配送范围内");
                return;
            }

            // The flag must be set before setText, because setText fires afterTextChanged at once.
            isClickItem = true;
            etAddress.setText(mHashMap.get(arg2).get("name"));
            address = mHashMap.get(arg2);

            mapView.setVisibility(View.VISIBLE);
            btnCancel.setVisibility(View.GONE);

            llSelect.setVisibility(View.VISIBLE);
            llAddressDetail.setVisibility(View.VISIBLE);

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(lvAddress.getWindowToken(), 0); //隐藏键盘

            // Any parse failure is only logged here, since the selection has already been stored
            // by this point.
            try {
                getWeiZhi(new LatLonPoint(Double.parseDouble(address.get("tag").split(",")[1]),
                        Double.parseDouble(address.get("tag").split(",")[0])));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // Same flow as the search list, but there is no empty-tag check and the layout is not
        // switched back from search mode.
        lvAddressHistory.setOnItemClickListener((arg0, arg1, arg2, arg3) -> {

            LatLng temp = new LatLng(Double.parseDouble(historyAddress.get(arg2).get("tag").split(",")[1]),
                    Double.parseDouble(historyAddress.get(arg2).get("tag").split(",")[0]));
            if (polygon != null && !polygon.contains(temp)) {
                CommonUtils.toast("选择的地址不在配送范围内");
                return;
            }

            isClickItem = true;
            etAddress.setText(historyAddress.get(arg2).get("name"));
            address = historyAddress.get(arg2);

            try {
                getWeiZhi(new LatLonPoint(Double.parseDouble(address.get("tag").split(",")[1]),
                        Double.parseDouble(address.get("tag").split(",")[0])));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });

        // History is fetched only for callers other than PersonalInfoActivity, which also loses
        // the history tab and the details field below.
        if (!from.equals("PersonalInfoActivity")) {
            getHistoryAddress();
        }

        if (from.equals("PersonalInfoActivity")) {
            etAddressDetails.setVisibility(View.INVISIBLE);
            etAddressDetails.setEnabled(false);
            etAddressDetails.setFocusable(false);
            tvHistory.setVisibility(View.GONE);
        }

    }

    /**
     * Loads the user's saved addresses for this type. A network error, a non-200 code or a parse
     * exception each show a toast, and a non-200 response shows the server's message.
     */
    private void getHistoryAddress() {
        OkHttpUtils.get().url(UrlConstants.GET_HISTORY_ADDRESS)
                .addParams("type", String.valueOf(type))
                .headers(CommonUtils.getHeader())
                .tag(SearchAddressActivity.class)
                .build()
                .execute(new JSONCallBack() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        CommonUtils.toast("获取历史地址失败");
                    }

                    @Override
                    public void onResponse(JSONObject response, int id) {
                        try {
                            if (response.getIntValue("code") != 200) {
                                CommonUtils.toast(response.getString("message"));
                            } else {
                                // Each server record maps customer_address to "name" and
                                // customer_tag to "tag"; the tag is parsed later with the same
                                // longitude,latitude split as the search rows.
                                for (JSONObject jsonObject : JSON.parseArray(response.getString("data"), JSONObject.class)) {
                                    HashMap<String, String> map = new HashMap<>();
                                    map.put("name", jsonObject.getString("customer_address"));
                                    map.put("tag", jsonObject.getString("customer_tag"));
                                    map.put("address", "");
                                    historyAddress.add(map);
                                }
                                SimpleAdapter adapter = new SimpleAdapter(SearchAddressActivity.this, historyAddress,
                                        R.layout.item_layout, new String[]{"name", "address"},
                                        new int[]{R.id.poi_field_id, R.id.poi_value_id});
                                lvAddressHistory.setAdapter(adapter);
                            }
                        } catch (Exception e) {
                            CommonUtils.toast("获取历史地址失败");
                        }
                    }
                });
    }

    /**
     * Builds the delivery-area polygon from the application's shared "longitude,latitude" strings,
     * swapping them into LatLng order. It draws nothing when the list is null or empty, so polygon
     * stays null and picks go unchecked.
     */
    private void addDeliveryArea() {
        if (RunFastApplication.delivery_area != null && RunFastApplication.delivery_area.size() > 0) {
            PolygonOptions polygonOptions = new PolygonOptions();
            for (String string : RunFastApplication.delivery_area) {
                polygonOptions.add(new LatLng(Double.parseDouble(string.split(",")[1]), Double.parseDouble(string.split(",")[0])));
            }
            // The fill alpha is 1 out of 255, so the area is nearly invisible and mostly acts as a
            // containment test.
            polygonOptions.strokeWidth(5)
                    .strokeColor(Color.argb(50, 1, 1, 1))
                    .fillColor(Color.argb(1, 1, 1, 1));

            polygon = aMap.addPolygon(polygonOptions);
        }
    }

    Marker screenMarker = null;

    /**
     * Runs a POI search with empty keyword, type and city, bounded to a 3000 m radius around
     * latLng, taking the first page of 30 results. On success code 1000 the results replace
     * mHashMap and a new adapter is bound to lvAddress. Otherwise the list is left as it was.
     */
    private void getAddress() {
        if (latLng != null) {

            PoiSearch.Query query = new PoiSearch.Query("", "", "");
            query.setPageSize(30);
            query.setPageNum(1);
            PoiSearch poiSearch = new PoiSearch(this, query);
            poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latLng.latitude, latLng.longitude), 3000));
            poiSearch.searchPOIAsyn();
            poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {

                @Override
                public void onPoiSearched(PoiResult poiResult, int arg1) {
                    if (mHashMap != null && arg1 == 1000 && poiResult != null) {
                        mHashMap.clear();
                        List<HashMap<String, String>> listString = new ArrayList<>();
                        for (PoiItem o : poiResult.getPois()) {
                            HashMap<String, String> map = new HashMap<>();
                            map.put("name", o.getTitle());
                            map.put("address", o.getSnippet());
                            // Same tag format as input tips, longitude first, with an empty tag
                            // when a POI has no point.
                            map.put("tag", o.getLatLonPoint() == null ? "" : (o.getLatLonPoint().getLongitude() + "," + o.getLatLonPoint().getLatitude()));
                            listString.add(map);
                        }

                        mHashMap = listString;
                        SimpleAdapter adapter = new SimpleAdapter(SearchAddressActivity.this, mHashMap,
                                R.layout.item_layout, new String[]{"name", "address"},
                                new int[]{R.id.poi_field_id, R.id.poi_value_id});
                        lvAddress.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }

                }

                @Override
                public void onPoiItemSearched(PoiItem arg0, int arg1) {

                }
            });
        }
    }

    /**
     * Stores the point as latLng, then starts the nearby search and moves the camera to it; both
     * steps read latLng.
     */
    private void getWeiZhi(LatLonPoint latLonPoint) {
        latLng = new LatLng(latLonPoint.getLatitude(), latLonPoint.getLongitude());
        getAddress();
        addMarkerInScreenCenter();
    }

    /**
     * Moves the camera to latLng at zoom 16 with no tilt or bearing. After a one-second delay it
     * reads the camera target and converts it to screen pixels. The marker is created only the
     * first time and pinned to that pixel, so later pans move the map under it.
     */
    private void addMarkerInScreenCenter() {

        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng,
                16f, 0f, 0f)));

        new Handler().postDelayed(() -> {

            LatLng locationLatLng = aMap.getCameraPosition().target;
            Point screenPosition = aMap.getProjection().toScreenLocation(locationLatLng);

            // Later calls reuse the existing marker; because it stays at the same pixel, it keeps
            // marking the new centre after each camera move.
            if (screenMarker == null) {
                // 将Marker设置为对应的经纬度
                screenMarker = aMap.addMarker(new MarkerOptions()
                        .anchor(0.5f, 0.5f)
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
                // 设置Marker在屏幕上,不跟随地图移动
                screenMarker.setPositionByPixels(screenPosition.x, screenPosition.y);
            }
        }, 1000);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initVariables() {

    }

    /**
     * Switches between the two tabs: the checked one is bold and shows its list, the other is
     * plain and its list is hidden.
     */
    final void changeCheck(boolean isNearby) {
        tvNearby.setChecked(isNearby);
        tvHistory.setChecked(!isNearby);
        if (isNearby) {
            tvNearby.setTypeface(Typeface.DEFAULT_BOLD);
            tvHistory.setTypeface(Typeface.DEFAULT);
            lvAddress.setVisibility(View.VISIBLE);
            lvAddressHistory.setVisibility(View.GONE);
        } else {
            tvHistory.setTypeface(Typeface.DEFAULT_BOLD);
            tvNearby.setTypeface(Typeface.DEFAULT);
            lvAddress.setVisibility(View.GONE);
            lvAddressHistory.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void fetchData() {

    }

    /**
     * The MapView must receive the activity's lifecycle calls to run; onResume, onPause, onDestroy
     * and onSaveInstanceState each forward the matching call.
     */
    @Override
    protected void onResume() {
        super.onResume();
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

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Accepts only a selection with both a name and a coordinate tag. An empty selection shows a
     * toast and keeps the screen open.
     */
    private void confirm() {
        String adress = address.get("name");
        String tag = address.get("tag");
        if (TextUtils.isEmpty(adress) || TextUtils.isEmpty(tag)) {
            CommonUtils.toast("请从下方列表中选择一个地址");
            return;
        }
        // Each known caller gets its own event key and payload: SelfEntryFragment also gets the
        // type, and PersonalInfoActivity gets no detail text. SendOrderAddressDialog receives an
        // activity result instead. An unknown caller sends nothing, but the screen still closes.
        switch (from) {
            case "SelfEntryFragment":
                EventBus.getDefault().post(new MessageEvent("SelfEntryFragment.setAddress",
                        String.valueOf(type), adress, etAddressDetails.getText().toString().trim(), tag));
                break;
            case "PersonalInfoActivity":
                EventBus.getDefault().post(new MessageEvent("PersonalInfoActivity.setAddress", adress, tag));
                break;
            case "CustomerGetInfoActivity":
                EventBus.getDefault().post(new MessageEvent("CustomerGetInfoActivity.setAddress", adress, etAddressDetails.getText().toString().trim(), tag));
                break;
            case "AddAddressActivity":
                EventBus.getDefault().post(new MessageEvent("AddAddressActivity.setAddress", adress, etAddressDetails.getText().toString().trim(), tag));
                break;
            case "ParseInfosActivity":
                EventBus.getDefault().post(new MessageEvent("ParseInfosActivity.setAddress", adress, etAddressDetails.getText().toString().trim(), tag));
                break;
            case "SendOrderAddressDialog":
                // Only this branch passes on the "address" field; the EventBus branches send the
                // name, tag and, where present, the typed details.
                setResult(RESULT_OK, new Intent().putExtra("name", adress).putExtra("address", address.get("address")).putExtra("tag", tag));
                break;
            default:
                break;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_nearby:
                changeCheck(true);
                break;
            case R.id.tv_history:
                changeCheck(false);
                break;
            // Leaves search mode the same way losing focus does. The current suggestions and
            // selection are kept.
            case R.id.btn_cancel:
                mapView.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);

                llSelect.setVisibility(View.VISIBLE);
                llAddressDetail.setVisibility(View.VISIBLE);

                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(btnCancel.getWindowToken(), 0); //隐藏键盘
                break;
            case R.id.btn_confirm:
                confirm();
                break;
        }
    }
}
