/*
 * initVariables builds the tabs and the mine entries, selects the first page and shows the
 * merchant stored in RunFastApplication.mMerchant. It subscribes push topics only after a fresh
 * login. fetchData then asks for the merchant and the balance. The GET_INFO reply saves and
 * replaces the merchant. The GET_BALANCE reply puts min_fund_money onto the recharge intent.
 * EventBus actions posted from other screens call these same methods to refresh data, switch pages
 * or show the edit button.
 */
package com.velvefen.activities;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.evsatro.runfast.model.Merchant;
import com.evsatro.runfast.network.okhttpUtils.UrlConstants;
import com.velvefen.app.RunFastApplication;
import com.velvefen.base.BaseActivity;
import com.velvefen.fragments.SendOrderFragment;
import com.velvefen.fragments.AllOrderFragment;
import com.velvefen.http.HttpMethod;
import com.velvefen.jpush.PushHelper;
import com.velvefen.jpush.TagAliasOperatorHelper;
import com.velvefen.model.MessageEvent;
import com.velvefen.utils.CommonUtils;
import com.velvefen.utils.SharedPreferenceUtil;

import cn.jpush.android.api.JPushInterface;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The hub opened after login, by the launcher when a token is stored and by an opened push
 * notification. Its pages are tabs; the last tab, "mine", lists the screens nothing else opens.
 */
public class MainActivity extends BaseActivity {
    /**
     * The flags only need to differ; onHttpRequest compares against them.
     */
    private final int GET_INFO = 1;
    private final int GET_BALANCE = 5;

    private LinearLayout llTabs;
    private LinearLayout llMine;
    private View svMine;
    private TextView tvTabMine;
    private TextView tvMerchantName;
    private TextView tvMerchantTel;

    /**
     * Kept in step: tabs.get(i) is the tab for pages.get(i), because addPage adds one to each
     * list.
     */
    private final List<Fragment> pages = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    /** The recharge entry's intent: GET_BALANCE keeps its min_fund_money. */
    private Intent recharge;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main);
        llTabs = findViewById(R.id.ll_tabs);
        llMine = findViewById(R.id.ll_mine);
        svMine = findViewById(R.id.sv_mine);
        tvTabMine = findViewById(R.id.tv_tab_mine);
        // -1 is showPage's value for the mine page.
        tvTabMine.setOnClickListener(v -> showPage(-1));
        tvMerchantName = findViewById(R.id.tv_merchant_name);
        tvMerchantTel = findViewById(R.id.tv_merchant_tel);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initVariables() {
        // Page order fixes the indices: 发单 is 0 and 订单 is 1. "MainActivity.showPage" events use
        // these numbers.
        addPage("发单", SendOrderFragment.newInstance(null));
        addPage("订单", AllOrderFragment.newInstance(null));
        addEntry("商户信息", new Intent(this, PersonalInfoActivity.class));
        addEntry("通知消息", new Intent(this, NoticeActivity.class));
        addEntry("软件设置", new Intent(this, SettingActivity.class));
        addEntry("打印设置", new Intent(this, PrintSettingActivity.class));
        addEntry("美团接单", new Intent(this, MeituanHelperActivity.class));
        addEntry("聚合接收平台订单", new Intent(this, WenDangActivity.class).putExtra("isapi", true));
        addEntry("第三方对接", new Intent(this, WenDangActivity.class).putExtra("isapi", false));
        addEntry("商户储备金", new Intent(this, MerchantReservesActivity.class));
        // Kept in a field because the entry's listener starts this same Intent object, so extras
        // added later by the GET_BALANCE reply reach RechargeActivity.
        recharge = new Intent(this, RechargeActivity.class);
        addEntry("充值", recharge);
        addEntry("我的优惠券", new Intent(this, CouponActivity.class));
        // a merchant without a team whom a promoter brought in waits for that team's review
        addEntry("合作团队", new Intent(this, RunFastApplication.mMerchant != null
                && "0".equals(RunFastApplication.mMerchant.getTeam().getTeam_id())
                && !TextUtils.isEmpty(RunFastApplication.mMerchant.getSpread().getSpread_name())
                ? NoTeamSpreadActivity.class : CooperationTeamActivity.class));
        addEntry("中心订单", new Intent(this, CenterOrdersActivity.class));
        addEntry("线下代收款", new Intent(this, PaymentOfflineActivity.class));
        addEntry("线下结算记录", new Intent(this, PaymentOfflineRecordActivity.class));
        addEntry("发单统计", new Intent(this, SendStatisticsActivity.class));
        addEntry("常用地址", new Intent(this, CommonAddressActivity.class));
        // Both addPage calls above have run, so this starts on page 0 (发单).
        showPage(pages.isEmpty() ? -1 : 0);
        showMerchant();
        // Only a start marked isFromLogin subscribes topics; other starts skip it.
        if (getIntent().getBooleanExtra("isFromLogin", false)) {
            subscribeTopics();
        }
        // the phone-settings guide, until the merchant says the phone is set
        if (!SharedPreferenceUtil.getBoolean("havesetphone")) {
            new PushHelper(this).showDialog();
        }
    }

    /**
     * A fresh login subscribes the merchant's push topics as tags, as PushSettingActivity's
     * reconnect does, with push running again (a log-out stops it).
     */
    private void subscribeTopics() {
        JPushInterface.resumePush(this);
        TagAliasOperatorHelper.TagAliasBean bean = new TagAliasOperatorHelper.TagAliasBean();
        bean.action = TagAliasOperatorHelper.ACTION_SET;
        // topics is parsed as a JSON array of strings; for example, ["a","b","a"] becomes the set
        // {a, b}.
        bean.tags = new HashSet<>(JSON.parseArray(RunFastApplication.topics, String.class));
        bean.isAliasAction = false;
        TagAliasOperatorHelper.getInstance().handleAction(RunFastApplication.getAppInstance(), 100, bean);
    }

    @Override
    protected void fetchData() {
        fetchMerchant();
        getBalance();
    }

    /**
     * A page of the hub: a tab before "mine".
     */
    private void addPage(String title, Fragment page) {
        // Read before the lists grow, so this tab's listener shows this page. Inserting at index
        // keeps page tabs in add order, ahead of any views llTabs already holds.
        final int index = pages.size();
        TextView tab = (TextView) getLayoutInflater().inflate(R.layout.item_main_tab, llTabs, false);
        tab.setText(title);
        tab.setOnClickListener(v -> showPage(index));
        llTabs.addView(tab, index);
        tabs.add(tab);
        pages.add(page);
        // commitNow adds the page hidden at once, so a showPage call right after can show it.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_page, page).hide(page).commitNow();
    }

    /**
     * An entry of the mine page.
     */
    private void addEntry(String title, Intent intent) {
        TextView entry = (TextView) getLayoutInflater().inflate(R.layout.item_mine_entry, llMine, false);
        entry.setText(title);
        // Each tap starts the same Intent object, so extras put on it later apply to the next tap.
        entry.setOnClickListener(v -> startActivity(intent));
        llMine.addView(entry);
    }

    /**
     * Shows page index, or the mine page for -1.
     */
    private void showPage(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every page other than index is hidden and its tab deselected. With -1 all pages are
        // hidden and svMine is shown. With an index past the last page, such as 5, all pages are
        // hidden and svMine is gone too.
        for (int i = 0; i < pages.size(); i++) {
            if (i == index) {
                transaction.show(pages.get(i));
            } else {
                transaction.hide(pages.get(i));
            }
            tabs.get(i).setSelected(i == index);
        }
        transaction.commitNow();
        svMine.setVisibility(index == -1 ? View.VISIBLE : View.GONE);
        tvTabMine.setSelected(index == -1);
    }

    private void showMerchant() {
        // mMerchant may still be null when this runs, before any GET_INFO reply.
        if (RunFastApplication.mMerchant != null) {
            tvMerchantName.setText(RunFastApplication.mMerchant.getMerchant_name());
            tvMerchantTel.setText(RunFastApplication.mMerchant.getTel());
        }
    }

    private void fetchMerchant() {
        doHttp(GET_INFO, HttpMethod.GET, UrlConstants.GET_INFO, null, MainActivity.class);
    }

    private void getBalance() {
        doHttp(GET_BALANCE, HttpMethod.GET, UrlConstants.GET_BALANCE, null, MainActivity.class);
    }

    @Override
    protected void onHttpRequest(int flag, JSONObject response) {
        // No progress dialog is shown for these requests, so none is dismissed.
        if (response == null) {
            CommonUtils.toast("网络异常");
            return;
        }
        if (response.getIntValue("code") != 200) {
            CommonUtils.toast(response.getString("message"));
            return;
        }
        if (flag == GET_INFO) {
            // The raw JSON is stored before it is parsed, so the saved copy matches the in-memory
            // merchant.
            SharedPreferenceUtil.putString("merchant", response.getString("data"));
            RunFastApplication.mMerchant = JSON.parseObject(response.getString("data"), Merchant.class);
            showMerchant();
        } else if (flag == GET_BALANCE) {
            // Until this reply arrives, the recharge intent carries no min_fund_money extra.
            recharge.putExtra("min_fund_money", response.getJSONObject("data").getFloatValue("min_fund_money"));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        // Actions not listed here are ignored.
        switch (messageEvent.action) {
            case "MainActivity.fetchMerchant":
                fetchMerchant();
                break;
            case "MainActivity.showEdit":
                // The listener is set again on each event, replacing the previous one.
                View edit = findViewById(R.id.tv_edit);
                edit.setVisibility(messageEvent.b ? View.VISIBLE : View.GONE);
                edit.setOnClickListener(v -> EventBus.getDefault().post(new MessageEvent("AllOrderFragment.editOrders")));
                break;
            case "showMTAlert":
                // b: the merchant has a platform binding now; a masking one gets its tutorial
                if (messageEvent.b) {
                    MeituanHelperActivity.showTutorial(this, SharedPreferenceUtil.getString("meituan_platType"));
                }
                break;
            case "getBalance":
                getBalance();
                break;
            case "MainActivity.showPage":
                // s0 must be a decimal integer; "-1" shows the mine page. Other text makes
                // parseInt throw NumberFormatException.
                showPage(Integer.parseInt(messageEvent.s0));
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest intent. In this class, isFromLogin is read only in
        // initVariables.
        setIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
