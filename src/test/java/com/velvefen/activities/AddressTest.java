/*
 * Drives the send form's customer address through SearchAddressActivity and the saved addresses
 * through CommonAddressActivity and AddAddressActivity. Each test checks both the screens and what
 * the server replacement stores. Data is seeded with server.orders before the page opens, and read
 * back from server.send afterwards. Screens answer on the main looper after network replies, so
 * every check after a tap polls with waitUntil.
 */
package com.velvefen.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.evsatro.runfast.R;
import com.velvefen.fragments.SelfEntryFragment;
import com.velvefen.fragments.SendPageTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AddressTest extends SendPageTestBase {

    @Test
    public void pickAnAddressFromHistory() throws Exception {
        // One stored order for the first merchant, with an address, place tag and phone, becomes
        // the one entry the history tab can list.
        server.orders.add(server.auth.merchants().getJSONObject(0), new JSONObject()
                .fluentPut("customer_address", "学院路12号").fluentPut("customer_tag", "120.139,30.276")
                .fluentPut("customer_tel", "13700000011"));
        SelfEntryFragment form = openSendPage(SelfEntryFragment.class);
        tap(form, R.id.tv_customer_address);
        // The form lives in a fragment, so the screen it starts is recorded on its host main.
        SearchAddressActivity search = next(main, SearchAddressActivity.class);
        // the map settles on my location and lists the places nearby; its centre pin comes a second later
        ListView nearby = search.findViewById(R.id.lv_address);
        waitUntil(() -> search.screenMarker != null && nearby.getAdapter() != null && nearby.getAdapter().getCount() > 0);
        click(search, R.id.tv_history);
        ListView history = search.findViewById(R.id.lv_address_history);
        // the addresses of earlier orders that carry a place, the latest first
        waitUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0);
        // History items are maps, and the shown address is under "name".
        assertEquals("学院路12号", ((java.util.Map<?, ?>) history.getAdapter().getItem(0)).get("name"));
        // A null view, position 0 and id 0 call the list's item-click listener directly, without
        // needing a drawn row.
        history.performItemClick(null, 0, 0);
        click(search, R.id.btn_confirm);
        // The form only learns the pick once the search screen's result is handled on the looper,
        // hence the poll.
        waitUntil(() -> text(form, R.id.tv_customer_address).equals("学院路12号"));
        // The fee line is rewritten after the address changes. startsWith allows for more text
        // after the amount.
        waitUntil(() -> text(form, R.id.tv_pay_fee).startsWith("配送费：￥8.00"));
    }

    @Test
    public void historyAddressCanBePickedAgainAfterTyping() throws Exception {
        server.orders.add(server.auth.merchants().getJSONObject(0), new JSONObject()
                .fluentPut("customer_address", "学院路12号").fluentPut("customer_tag", "120.139,30.276")
                .fluentPut("customer_tel", "13700000011"));
        SelfEntryFragment form = openSendPage(SelfEntryFragment.class);
        tap(form, R.id.tv_customer_address);
        SearchAddressActivity search = next(main, SearchAddressActivity.class);
        // History is opened without waiting for the map, unlike the first test.
        click(search, R.id.tv_history);
        ListView history = search.findViewById(R.id.lv_address_history);
        waitUntil(() -> history.getAdapter() != null && history.getAdapter().getCount() > 0);
        history.performItemClick(null, 0, 0);
        // Typing into the search box between two history picks must not lose the history entry.
        type(search, R.id.et_address, "学院");
        click(search, R.id.tv_history);
        // There is no wait before this second pick, so the history adapter must still hold its
        // entry after the typing.
        history.performItemClick(null, 0, 0);
        click(search, R.id.btn_confirm);
        waitUntil(() -> text(form, R.id.tv_customer_address).equals("学院路12号"));
    }

    @Test
    public void placeOutsideTheDeliveryAreaIsRefused() throws Exception {
        SelfEntryFragment form = openSendPage(SelfEntryFragment.class);
        // The delivery area must be loaded before a place can be refused, so the test waits for it
        // first.
        waitUntil(() -> !com.velvefen.app.RunFastApplication.delivery_area.isEmpty());
        tap(form, R.id.tv_customer_address);
        SearchAddressActivity search = next(main, SearchAddressActivity.class);
        type(search, R.id.et_address, "萧山国际机场");
        ListView places = search.findViewById(R.id.lv_address);
        // The typed search must come back with exactly one place for position 0 to be that place.
        waitUntil(() -> places.getAdapter() != null && places.getAdapter().getCount() == 1);
        places.performItemClick(null, 0, 0);
        waitForToast("选择的地址不在配送范围内");
        // After the refused pick nothing counts as chosen, so confirming asks for a pick from the
        // list instead of closing.
        click(search, R.id.btn_confirm);
        waitForToast("请从下方列表中选择一个地址");
    }

    private CommonAddressActivity openSavedAddresses() throws Exception {
        openSendPage(SelfEntryFragment.class);
        // The mine page's entries are only reachable after switching main's bottom tab.
        click(main, R.id.tv_tab_mine);
        openEntry(main, "常用地址");
        return next(main, CommonAddressActivity.class);
    }

    @Test
    public void addEditAndDeleteASavedAddress() throws Exception {
        CommonAddressActivity saved = openSavedAddresses();
        ListView list = saved.findViewById(R.id.lv_addresses);
        // Polling for an adapter with zero rows proves the empty list has loaded, not merely that
        // nothing has arrived yet.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 0);

        click(saved, R.id.btn_add);
        AddAddressActivity add = next(saved, AddAddressActivity.class);
        type(add, R.id.et_name, "仓库");
        click(add, R.id.btn_save);
        // Saving with only a name is refused by a toast, and nothing is stored.
        waitForToast("请补全信息");
        type(add, R.id.et_tel, "13800000099");
        click(add, R.id.ll_address);
        pickAddress(add, "东部软件园", "3号楼");
        waitUntil(() -> text(add, R.id.tv_address).equals("东部软件园"));
        click(add, R.id.btn_save);
        waitForToast("新增成功");
        waitUntil(() -> list.getAdapter().getCount() == 1);
        // Read from the server's store, so this checks what the save request carried rather than
        // what the screen shows.
        JSONObject stored = server.send.addresses().getJSONObject(0);
        assertEquals("3号楼", stored.getString("detail"));
        // Only a prefix of the tag is checked, as the pick is compared with the server-stored tag
        // only up to that prefix.
        assertTrue(stored.getString("tag").startsWith("120.1397"));

        list.performItemClick(null, 0, 0);
        AddAddressActivity edit = next(saved, AddAddressActivity.class);
        assertEquals("仓库", text(edit, R.id.et_name));
        type(edit, R.id.et_name, "二号仓库");
        click(edit, R.id.btn_save);
        waitForToast("编辑成功");
        // The list row joins name and phone with one space, so the rename shows as "二号仓库
        // 13800000099".
        waitUntil(() -> "二号仓库 13800000099".equals(((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("contact")));

        list.performItemClick(null, 0, 0);
        AddAddressActivity delete = next(saved, AddAddressActivity.class);
        // Deleting first asks for confirmation. The newest dialog is that prompt, and its positive
        // button sends the delete.
        click(delete, R.id.btn_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        waitUntil(() -> list.getAdapter().getCount() == 0);
        // The server store empties as well, not only the list.
        assertEquals(0, server.send.addresses().size());
    }
}
