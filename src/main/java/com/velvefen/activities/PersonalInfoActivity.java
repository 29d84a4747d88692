/*
 * Shows the current merchant's profile in an editable form, lets the user pick province, city and
 * county from cascading spinners, and posts the result back to the server. The text fields are
 * filled at once from RunFastApplication.mMerchant. The area lists come later through a
 * main-looper Handler: message 1 fetches the area JSON, message 2 hands it to MyAsyncTask to build
 * the province list, and message 20 restores the saved selections. Spinner listeners write the
 * chosen names and ids into shared fields, which save() checks and sends. EventBus events from
 * other screens replace the address, tag and avatar.
 */
package com.velvefen.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.velvefen.app.RunFastApplication;
import com.velvefen.base.BaseActivity;
import com.velvefen.http.HttpGetUtils;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.evsatro.runfast.model.Merchant;
import com.velvefen.model.MessageEvent;
import com.velvefen.pic.ChoosePic;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.ImageLoader;
import com.evsatro.runfast.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 商户信息页面
 */
public class PersonalInfoActivity extends BaseActivity implements OnClickListener {

    private ImageButton btnBack;
    private TextView tvTitle;
    private CircleImageView ivAvatar;
    private EditText etName;
    private TextView tvAccount;
    private EditText etContact;
    private TextView tvCommonAddress;
    private Button btnSave;
    //当前商家信息对象
    private Merchant merchant;
    /**
     * Image picker and uploader; it gets the activity results forwarded from onActivityResult and
     * reports the upload through the setAvatar event.
     */
    private ChoosePic mChoosePic;
    //商家数据
    private String merchant_name = "";
    /**
     * Login account taken from the merchant record; it is shown read-only and save() sends it
     * unchanged.
     */
    private String tel = "";
    private String contact_tel = "";
    private String address = "";
    /**
     * Address tag from the merchant record. It is replaced together with address when a
     * PersonalInfoActivity.setAddress event arrives, and save() refuses an empty one.
     */
    private String tag = "";
    /**
     * Photo URL sent as photo. It starts as the merchant's current photo and is replaced by the
     * uploaded image's URL from the setAvatar event.
     */
    private String avatarUrl = "";


    /**
     * Names of the selected province, city and county, written by the spinner listeners. save()
     * requires all three, and the address button needs strCity.
     */
    private String strProvince = "";
    private String strCity = "";
    private String strCounty = "";

    //几级联动数据
    Spinner spinnerProvince;
    Spinner spinnerCity;
    Spinner spinnerCounty;
    /**
     * Lists backing the three spinner adapters. Index 0 of each is a placeholder label that maps
     * to an empty id.
     */
    private ArrayList<String> provinceList;
    private ArrayList<String> cityList;
    private ArrayList<String> countyList;
    /**
     * Name-to-area-id lookups for the lists above. A spinner position is resolved by reading the
     * list entry and then mapping its name, so duplicate names share whichever id was put last.
     */
    private HashMap<String, String> provinceMap;
    private HashMap<String, String> cityMap;
    private HashMap<String, String> countyMap;
    //几级联动索引，回显数据用
    int provinceTag;
    /**
     * cityTag and countyTag hold the positions of the merchant's saved city and county names. They
     * are set when a level's list is rebuilt, applied by message 20 after fixed delays, and keep
     * their old value when no name matches.
     */
    int cityTag;
    int countyTag;
    /**
     * Ids sent as province, city and area. Picking a placeholder leaves an empty id, so save()
     * reports the form as incomplete.
     */
    private String provinceId;
    private String cityId;
    private String countyId;

    //Handler
    private Handler mHandler;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_personal_info);
        //注册EventBus
        EventBus.getDefault().register(this);

        // 返回 button
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        // 标题
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // 商家头像
        ivAvatar = (CircleImageView) findViewById(R.id.iv_avatar);
        ivAvatar.setOnClickListener(this);

        //商户名
        etName = (EditText) findViewById(R.id.et_name);
        // 账户
        tvAccount = (TextView) findViewById(R.id.tv_account);
        // 联系电话
        etContact = (EditText) findViewById(R.id.et_contact);
        // 省级Spinner
        spinnerProvince = (Spinner) findViewById(R.id.spinner_province);
        // 市级Spinner
        spinnerCity = (Spinner) findViewById(R.id.spinner_city);
        // 区县级Spinner
        spinnerCounty = (Spinner) findViewById(R.id.spinner_county);
        //商户常用地址
        tvCommonAddress = (TextView) findViewById(R.id.tv_common_address);
        // The address row opens the address search for the chosen city; the pick comes back
        // through setAddress(MessageEvent).
        tvCommonAddress.setOnClickListener(this);
        // 保存
        btnSave = (Button) findViewById(R.id.btn_save);
        btnSave.setOnClickListener(this);

        tvTitle.setText("商户信息");
    }

    @Override
    protected void initVariables() {
        // The Handler must exist before fetchData() sends message 1 to it.
        initHandler();
        // 初始化图片选择工具
        mChoosePic = new ChoosePic(this, UrlConstants.UPLOAD_IMG, "user", 0);
        //多级联动初始化
        provinceList = new ArrayList<>();
        cityList = new ArrayList<>();
        countyList = new ArrayList<>();
        provinceMap = new HashMap<String, String>();
        cityMap = new HashMap<String, String>();
        countyMap = new HashMap<String, String>();
    }

    /**
     * Starts both loads. The form fills synchronously, while the spinners depend on the Handler
     * chain. sendEmptyMessageAtTime takes an absolute uptime in milliseconds, and 700 is normally
     * already past when the screen opens, so message 1 runs on the next pass of the main loop.
     */
    @Override
    protected void fetchData() {
        loadMerchantInfo();
        //发送消息，加载省市区数据
        mHandler.sendEmptyMessageAtTime(1, 700);
    }

    /**
     * Every case runs on the main looper, so each one can touch the spinners directly.
     */
    private synchronized void initHandler() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        // Without a connection only a toast is shown and no retry is scheduled.
                        if (HttpGetUtils.isOpenNetwork(PersonalInfoActivity.this)) {
                            // The isone flag keeps this request from going out twice at once.
                            // Later message 1s only reset the cached result. On error a toast is
                            // shown and the flag is cleared so a later message 1 can request again.
                            areaInfoResult = "";
                            if (!isone) {
                                isone = true;
                                // 获取省市区信息
                                ((GetBuilder) OkHttpUtils
                                        .get()
                                        .url(UrlConstants.GET_AREA_INFO))
                                        .headers(CommonUtils.getHeader())
                                        .tag(PersonalInfoActivity.class)
                                        .build()
                                        .execute(new StringCallback() {
                                            @Override
                                            public void onError(Call call, Exception e, int i) {
                                                isone = false;
                                                CommonUtils.toast("网络异常");
                                            }

                                            @Override
                                            public void onResponse(String s, int i) {
                                                // The raw response is cached and passed to the
                                                // Handler as message 2 through setSpinner, so
                                                // parsing and spinner work continue inside
                                                // handleMessage.
                                                areaInfoResult = s;
                                                setSpinner(areaInfoResult);
                                            }
                                        });
                            }
                        } else {
                            CommonUtils.toast("当前没有网络连接，请连接网络后重试！");
                        }
                        break;
                    // Message 2 has no break. After starting MyAsyncTask it runs message 20's
                    // restore at once, with whatever adapters and indices exist at that moment.
                    // MyAsyncTask later sends message 20 again through setAddress().
                    case 2:
                        //在主线程中获取返回的省市区数据
                        String areaResult = (String) msg.obj;
                        //创建异步任务处理省市区数据
                        //onPostExecute()方法在主线程中执行，可以刷新UI
                        new MyAsyncTask(areaResult).execute();
                        // 不中断，继续执行回显
                    case 20:
                        //回显省市区配置
                        spinnerProvince.setSelection(provinceTag, false);
                        spinnerProvince.postInvalidate();
                        // City and county are selected 500 ms and 1000 ms later because each
                        // level's list is rebuilt only inside the previous level's onItemSelected.
                        // Selecting earlier would index the list of the previous choice.
                        new Handler().postDelayed(() -> {
                            spinnerCity.setSelection(cityTag, false);
                            spinnerCity.postInvalidate();
                        }, 500);
                        new Handler().postDelayed(() -> {
                            spinnerCounty.setSelection(countyTag, false);
                            spinnerCounty.postInvalidate();
                        }, 1000);
                        break;
                }
            }
        };
    }

    /**
     * Wraps the area JSON as message 2 so processing continues inside the Handler.
     */
    final void setSpinner(String result) {
        Message msg = Message.obtain();
        msg.what = 2;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    /**
     * 获取并显示商户信息
     */
    private void loadMerchantInfo() {
        // Every getter below reads this shared merchant object, so it must be set before this
        // screen opens.
        merchant = RunFastApplication.mMerchant;
        // 头像
        try {
            // A failure thrown by the image loader as IllegalArgumentException is logged, so the
            // text fields below still fill.
            ImageLoader.loadImageFromHttp(this,
                    merchant.getPhoto(),
                    R.drawable.avatar,
                    ivAvatar);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Values are copied into fields because save() sends the fields, not the views. Only the
        // name and contact number are read back from the EditTexts.
        avatarUrl = merchant.getPhoto();
        // 商户名
        etName.setText(merchant.getMerchant_name());
        merchant_name = merchant.getMerchant_name();
        // 账户
        tvAccount.setText(merchant.getTel());
        tel = merchant.getTel();
        //联系电话
        etContact.setText(merchant.getContact_tel());
        contact_tel = merchant.getContact_tel();
        //省市区
        //省市区需要通过获取到的数据初始化Spinner来获取
        // 商户地址
        tvCommonAddress.setText(merchant.getAddress());
        address = merchant.getAddress();
        // tag has no view of its own; it travels with the address.
        tag = merchant.getTag();
    }

    /**
     * Builds the province level from a JSON object whose keys are province ids and whose values
     * are names. A placeholder goes first with an empty id, then each name is appended and mapped
     * to its key. Example: {"11":"A","12":"B"} gives the list [省份, A, B] with A→11 and B→12. A
     * parse error is logged and keeps the entries added so far.
     */
    private void shengShi(String province) {
        provinceMap.put("省份", "");
        provinceList.add("省份");
        try {
            JSONObject jsonObject = new JSONObject(province);
            Iterator it = jsonObject.keys();
            while (it.hasNext()) {
                String code = it.next().toString();
                String val = jsonObject.getString(code);
                //放入省 的ID key
                provinceMap.put(val, code);
                provinceList.add(val);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds the merchant's saved province name in provinceList; with several matches the last
     * wins, and with none provinceTag keeps its previous value. The saved name must be non-null
     * because equals is called on it. Message 20 then applies the indices 300 ms later.
     */
    private void setAddress() {
        if (provinceList != null) {
            if (!provinceList.isEmpty()) {
                for (int i = 0; i < provinceList.size(); i++) {
                    if (RunFastApplication.mMerchant.getProvince_name().equals(provinceList.get(i))) {
                        provinceTag = i;
                    }
                }
            }
        }
        mHandler.sendEmptyMessageDelayed(20, 300);
    }

    /**
     * 执行提交商户信息
     */
    private void save() {
        // Only the name and contact number are re-read from the views. Everything else comes from
        // the load, the spinners or events.
        merchant_name = etName.getText().toString().trim();
        contact_tel = etContact.getText().toString().trim();
        // Every field must be non-empty, with one exception: an empty countyId passes when
        // countyList holds only its placeholder (size 1), meaning the chosen city has no counties.
        // TextUtils.isEmpty treats null as empty, so a listed name with no mapped id also fails
        // here.
        if (TextUtils.isEmpty(merchant_name) || TextUtils.isEmpty(tel) || TextUtils.isEmpty(strProvince) || TextUtils.isEmpty(strCity) ||
                TextUtils.isEmpty(strCounty) || TextUtils.isEmpty(address) || TextUtils.isEmpty(tag) || TextUtils.isEmpty(contact_tel) ||
                TextUtils.isEmpty(provinceId) || TextUtils.isEmpty(cityId) || (TextUtils.isEmpty(countyId) && countyList.size() > 1)) {
            CommonUtils.toast("请将信息填写完整");
        } else {
            // Form keys for the update endpoint; area carries countyId, which may be empty for a
            // city without counties.
            Map<String, String> params = new HashMap<>();
            params.put("merchant_name", merchant_name);
            params.put("tel", tel);
            params.put("contact_tel", contact_tel);
            params.put("province", provinceId);
            params.put("city", cityId);
            params.put("area", countyId);
            params.put("address", address);
            params.put("tag", tag);
            params.put("photo", avatarUrl);

            // Both callbacks dismiss the dialog before doing anything else.
            showProgressDialog();
            ((PostFormBuilder) ((PostFormBuilder) OkHttpUtils
                    .post()
                    .url(UrlConstants.UPDATE_MERCHANT))
                    .headers(CommonUtils.getHeader())
                    .tag(PersonalInfoActivity.class))
                    .params(params)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            dismissProgressDialog();
                            CommonUtils.toast("网络异常");
                        }

                        @Override
                        public void onResponse(String s, int i) {
                            dismissProgressDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int code = jsonObject.getInt("code");
                                // Only code 200 counts as success. On success an event tells
                                // MainActivity to reload the merchant and the screen closes. Any
                                // other code shows the server's message text.
                                if (code == 200) {
                                    CommonUtils.toast("商户信息修改成功！");
                                    //发送EventBus消息，使商家自动刷新信息
                                    EventBus.getDefault().post(new MessageEvent("MainActivity.fetchMerchant"));
                                    //关闭当前页面
                                    finish();
                                } else {
                                    CommonUtils.toast(jsonObject.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A body that is not the expected JSON is reported as a network
                                // error.
                                CommonUtils.toast("网络异常");
                            }
                        }
                    });
        }
    }

    /**
     * 接收SearchAddressActivity页面会送的地址数据，并刷新显示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setAddress(MessageEvent messageEvent) {
        // Both subscribers here take MessageEvent and receive every one, so each checks action
        // first. s0 is the address text and s1 its tag.
        if (messageEvent.action.equals("PersonalInfoActivity.setAddress")) {
            tvCommonAddress.setText(messageEvent.s0);
            address = messageEvent.s0;
            tag = messageEvent.s1;
        }
    }

    /**
     * 接收设置商家头像成功的消息
     * @param messageEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setAvatar(MessageEvent messageEvent) {
        // s0 holds the uploaded image URL and bitmap holds the picture to show, so the avatar
        // changes without a reload.
        if (messageEvent.action.equals("PersonalInfoActivity.setAvatar")) {
            //先保存图片url，下面显示图片
            avatarUrl = messageEvent.s0;
            ivAvatar.setImageBitmap(messageEvent.bitmap);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Leaving is blocked while the shared merchant has no address. This checks the
                // saved merchant, not the address picked on this screen, so the user must save
                // first.
                if (RunFastApplication.mMerchant.getAddress() == null || RunFastApplication.mMerchant.getAddress().isEmpty()) {
                    CommonUtils.toast("请完善资料");
                } else {
                    finish();
                }
                break;
            case R.id.iv_avatar:
                // 头像
                mChoosePic.getPic();
                break;
            case R.id.tv_common_address:
                // 常用地址
                String city = "";
                // strCity is written only by the city spinner listener, so a city level must have
                // been built and selected first.
                if (strCity.isEmpty()) {
                    CommonUtils.toast("请选择省份");
                } else {
                    // 市为市辖区或县时传省份名，传递给下一页面
                    if (strCity.equals("市辖区") || strCity.equals("县")) {
                        city = strProvince;
                    } else {
                        city = strCity;
                    }
                    // SearchAddressActivity gets the city to search in, the caller name and type
                    // 2. Its choice returns through the PersonalInfoActivity.setAddress event
                    // rather than an activity result.
                    Intent intent = new Intent(this, SearchAddressActivity.class);
                    intent.putExtra("city", city);
                    intent.putExtra("from", "PersonalInfoActivity");
                    intent.putExtra("type", 2);
                    startActivity(intent);
                }
                break;
            case R.id.btn_save:
                // 对商户信息进行更新
                save();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Same rule as the back button: no system back while the saved merchant lacks an address.
        if (RunFastApplication.mMerchant.getAddress() == null || RunFastApplication.mMerchant.getAddress().isEmpty()) {
            CommonUtils.toast("请完善资料");
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any area or save request still running, so its callback does not touch a
        // destroyed screen, then drops the EventBus registration made in initView.
        OkHttpUtils.getInstance().cancelTag(PersonalInfoActivity.class);
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 0 is Activity.RESULT_CANCELED, so cancelled picks are not forwarded to
        // ChoosePic.
        if (resultCode != 0) {
            mChoosePic.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Last area response; message 1 clears it before deciding whether to request.
     */
    String areaInfoResult = "";
    /**
     * Set when an area request is sent and reset only in onError, so after a success later message
     * 1s send no new request.
     */
    boolean isone = false;

    //定义异步任务类
    public class MyAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Raw area JSON for this run. The province list is built in onPreExecute on the calling
         * thread and the adapter in onPostExecute; doInBackground does nothing.
         */
        private String areaResult;

        public MyAsyncTask(String result) {
            this.areaResult = result;
        }

        @Override
        protected void onPreExecute() {
            // 初始化省
            if (areaResult != "") {
                try {
                    // Expected shape: code, then data.province mapping id to name, and data.city
                    // mapping a parent id to an array of objects with area_name and area_id. A
                    // code other than 200 leaves provinceList untouched.
                    JSONObject jsonObject = new JSONObject(areaResult);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // Clearing first makes a repeated run replace the province names instead
                        // of appending a second copy.
                        if (provinceList != null) {
                            provinceList.clear();
                        }
                        String data = jsonObject.getJSONObject("data").getJSONObject("province").toString();
                        shengShi(data);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Binds the parsed provinces. The listener below rebuilds the city level every time a
            // province is selected, including selections made by setSelection during the restore.
            ArrayAdapter adapterProvince = new ArrayAdapter(PersonalInfoActivity.this,
                    android.R.layout.simple_spinner_item, provinceList);
            adapterProvince
                    .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerProvince.setAdapter(adapterProvince);

            // 省级联动
            spinnerProvince
                    .setOnItemSelectedListener(new OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> arg0,
                                                   View arg1, int provincePosition, long arg3) {
                            // Resolves the chosen name to its id, then rebuilds cityList as a
                            // placeholder followed by data.city[provinceId]. If that id has no
                            // array, getJSONArray throws and the JSONException below is logged.
                            // cityList is then left with only its placeholder, and the old city
                            // adapter stays bound.
                            try {
                                // 点击省份之后获取对应的id
                                // 获取省份key值
                                String province = provinceMap
                                        .get(provinceList
                                                .get(provincePosition));
                                provinceId = "";
                                provinceId = province;
                                strProvince = "";
                                strProvince = provinceList
                                        .get(provincePosition);
                                if (cityList != null) {
                                    cityList.clear();
                                }
                                cityMap.put("城市", "");
                                cityList.add("城市");
                                // 得到以省份id对应的市数据集合
                                JSONObject jsonObject2 = new JSONObject(
                                        areaResult).getJSONObject("data")
                                        .getJSONObject("city");
                                // Kept final so the nested city listener can read county arrays
                                // from the same object. data.city is keyed by province id for
                                // cities and by city id for counties.
                                final JSONObject cityJsonObject = jsonObject2;

                                JSONArray cityJSONArray = cityJsonObject
                                        .getJSONArray(province);

                                if (cityJSONArray != null) {
                                    for (int i = 0; i < cityJSONArray.length(); i++) {

                                        String cityName = cityJSONArray
                                                .getJSONObject(i)
                                                .getString("area_name");
                                        String cityId2 = cityJSONArray
                                                .getJSONObject(i).getString(
                                                        "area_id");
                                        cityMap.put(cityName, cityId2);
                                        cityList.add(cityName);
                                    }
                                    if (cityList != null) {
                                        if (!cityList.isEmpty()) {
                                            // Records the position of the merchant's saved city
                                            // name for message 20; the last match wins, and
                                            // cityTag is unchanged when none matches.
                                            for (int i = 0; i < cityList.size(); i++) {
                                                if (RunFastApplication.mMerchant.getCity_name().equals(cityList.get(i))) {
                                                    cityTag = i;
                                                }
                                            }
                                        }
                                    }
                                    // A new adapter is bound for each province choice; the city
                                    // listener below rebuilds the county level the same way.
                                    ArrayAdapter adapterCity = new ArrayAdapter(
                                            PersonalInfoActivity.this,
                                            android.R.layout.simple_spinner_item,
                                            cityList);
                                    adapterCity
                                            .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                    // 绑定 Adapter到控件
                                    spinnerCity.setAdapter(adapterCity);
                                    spinnerCity
                                            .setOnItemSelectedListener(new OnItemSelectedListener() {
                                                @Override
                                                public void onItemSelected(
                                                        AdapterView<?> arg0,
                                                        View arg1, int cityPosition,
                                                        long arg3) {
                                                    // The county choice is cleared first so a county
                                                    // from the previous city cannot be saved with the
                                                    // new city.
                                                    if (countyList != null) {
                                                        countyList.clear();
                                                    }
                                                    countyId = "";
                                                    strCounty = "";
                                                    String cityName = cityList.get(cityPosition);
                                                    cityId = "";
                                                    cityId = cityMap.get(cityName);
                                                    strCity = "";
                                                    strCity = cityName;
                                                    // 城市选择后，区默认选择为“区/县”,并且id为空
                                                    countyMap.put("区/县", "");
                                                    countyList.add("区/县");

                                                    try {
                                                        /* 得到以市id对应的区数据集合 */
                                                        org.json.JSONArray countyJsonArray = cityJsonObject
                                                                .optJSONArray(cityMap
                                                                        .get(cityName));
                                                        // optJSONArray returns null when the city has no
                                                        // county array. Such a city keeps only the
                                                        // placeholder, and save() accepts it with an empty
                                                        // countyId.
                                                        if (countyJsonArray != null && countyJsonArray.length() > 0) {
                                                            for (int k = 0; k < countyJsonArray.length(); k++) {
                                                                String countyName = countyJsonArray
                                                                        .getJSONObject(k)
                                                                        .getString("area_name");
                                                                String countyId2 = countyJsonArray
                                                                        .getJSONObject(k)
                                                                        .getString("area_id");
                                                                // A blank name is not listed and a blank id is not
                                                                // mapped; a listed county without an id resolves to
                                                                // null and fails the save check.
                                                                if (countyName != null && !countyName.isEmpty()) {
                                                                    countyList.add(countyName);
                                                                }
                                                                if (countyId2 != null && !countyId2.isEmpty()) {
                                                                    countyMap.put(countyName, countyId2);
                                                                }
                                                            }
                                                        }
                                                        if (countyList != null) {
                                                            if (!countyList.isEmpty()) {
                                                                for (int j = 0; j < countyList.size(); j++) {
                                                                    // Compares against the merchant's area name; the
                                                                    // last match wins and countyTag is unchanged when
                                                                    // none matches.
                                                                    if (RunFastApplication.mMerchant.getArea_name().equals(countyList.get(j))) {
                                                                        countyTag = j;
                                                                    }
                                                                }
                                                            }
                                                        }

                                                        if (countyList == null || countyList.isEmpty()) {
                                                            countyId = "0";
                                                        }

                                                        ArrayAdapter adapterCounty = new ArrayAdapter(
                                                                PersonalInfoActivity.this,
                                                                android.R.layout.simple_spinner_item,
                                                                countyList);
                                                        adapterCounty
                                                                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                                        spinnerCounty
                                                                .setAdapter(adapterCounty);
                                                        spinnerCounty
                                                                .setOnItemSelectedListener(new OnItemSelectedListener() {
                                                                    @Override
                                                                    public void onItemSelected(
                                                                            AdapterView<?> arg0,
                                                                            View arg1,
                                                                            int countyPosition,
                                                                            long arg3) {

                                                                        // The position maps back through the name, so the
                                                                        // placeholder gives an empty id and a county with no
                                                                        // mapped id gives null.
                                                                        countyId = countyMap.get(countyList.get(countyPosition));
                                                                        strCounty = countyList.get(countyPosition);
                                                                    }

                                                                    @Override
                                                                    public void onNothingSelected(
                                                                            AdapterView<?> arg0) {
                                                                    }
                                                                });
                                                    } catch (JSONException e1) {
                                                        e1.printStackTrace();
                                                    }
                                                }

                                                @Override
                                                public void onNothingSelected(
                                                        AdapterView<?> arg0) {
                                                }
                                            });
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> arg0) {
                        }
                    });

            //省份列表设置完成后，计算回显索引
            setAddress();
        }
    }
}
