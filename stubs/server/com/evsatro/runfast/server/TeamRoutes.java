/*
 * Server replacement (see AppServer): the teams a merchant cooperates with and its join appeals (and the
 * teams near it, each of which it can ask to cooperate: a new appeal), the centre
 * (focus) orders it pushes to a team's sites (status 0 waiting, 1 received by a courier, 2 at the site,
 * 3 delivered), and the figures computed from the orders in the state: couriers' cash-on-delivery totals
 * (delivered orders whose pay_status is not "0"), weekly offline settlements and order statistics per date
 * range. Its seed dates are days relative to today, turned into dates at reset.
 */
package com.evsatro.runfast.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Predicate;

public class TeamRoutes {
    private static final String[] FOCUS_STEPS = {"商户推单", "骑手已收单", "已到达站点", "已送达"};
    private final AppServer server;
    private JSONObject state;

    TeamRoutes(AppServer server) {
        this.server = server;
        server.route("api/teamMerchant/getMerchantRelateTeams", call -> {
            JSONObject merchant = call.merchant();
            JSONArray teams = teams(state.getJSONArray("relations"), merchant, false);
            teams.addAll(teams(state.getJSONArray("appeals"), merchant, true));
            return teams;
        });
        server.route("Merchant/Merchant/getTeamJoinAppeals",
                call -> teams(state.getJSONArray("appeals"), call.merchant(), false));
        server.route("api/teamMerchant/cancelMerchantRelateTeam", this::cancelRelation);
        server.route("merchant/merchantFocus/getWaitOrderList", call -> {
            JSONObject merchant = call.merchant();
            return focusOrders(merchant, call.param("keyword"), o -> o.getString("status").equals("0"));
        });
        server.route("merchant/merchantFocus/getOrderList", call -> {
            JSONObject merchant = call.merchant();
            String type = call.param("type");
            return page(focusOrders(merchant, call.param("keyword"), o -> !o.getString("status").equals("0")
                    && (type.isEmpty() || type.equals("0") || o.getString("status").equals(type))), call);
        });
        server.route("api/focusOrder/getOrderInfo", call -> {
            JSONObject merchant = call.merchant();
            for (Object order : focusOrders(merchant, "", o -> o.getString("qr_id").equals(call.param("qr_id")))) {
                return order;
            }
            throw new AppServer.ApiError(400, "订单不存在");
        });
        server.route("merchant/stat/getAgencyStat", call -> {
            Map<String, JSONObject> couriers = new TreeMap<>();
            BigDecimal total = BigDecimal.ZERO;
            for (JSONObject order : agencyOrders(call)) {
                JSONObject courier = couriers.computeIfAbsent(order.getJSONObject("courier").getString("courier_id"),
                        id -> ((JSONObject) order.getJSONObject("courier").clone()).fluentPut("total", "0"));
                courier.put("total", money(courier.getBigDecimal("total").add(order.getBigDecimal("order_price"))));
                total = total.add(order.getBigDecimal("order_price"));
            }
            return new JSONObject(true).fluentPut("total", money(total)).fluentPut("list", couriers.values());
        });
        server.route("merchant/order/getAgencyOrders", call -> {
            List<JSONObject> orders = agencyOrders(call);
            orders.removeIf(o -> !o.getJSONObject("courier").getString("courier_id").equals(call.param("courier_id")));
            orders.sort(Comparator.comparing(TeamRoutes::deliveredAt).reversed());
            return page(orders, call);
        });
        server.route("merchant/stat/getReceiptLogs", call -> page(receiptLogs(call.merchant()), call));
        server.route("Api/Team/getReceiptLog", call -> {
            JSONArray logs = receiptLogs(call.merchant());
            for (Object log : logs) {
                // the older settlement screen shows the weeks' first and last minutes
                ((JSONObject) log).put("start_time", ((JSONObject) log).getString("start_time") + " 00:00:00");
                ((JSONObject) log).put("end_time", ((JSONObject) log).getString("end_time") + " 23:59:59");
            }
            return new JSONObject().fluentPut("list", page(logs, call));
        });
        server.route("Api/Team/getNearTeam", this::nearTeams);
        server.route("Api/Common/connect", this::connect);
        server.route("merchant/stat/getOrderStat", this::orderStat);
    }

    void reset() {
        state = AppServer.seed("team.json");
        for (Object seeded : state.getJSONArray("orders")) {
            JSONObject order = dated((JSONObject) seeded);
            JSONObject merchant = merchant(order.getString("merchant_id"));
            order.put("order_no", "RF" + order.getString("order_id"));
            order.put("team_id", merchant.getString("team_id"));
            order.put("order_type", "1");
            order.put("get_name", merchant.getString("merchant_name"));
            order.put("get_tel", merchant.getString("tel"));
            order.put("get_address", merchant.getString("address"));
            order.put("get_tag", merchant.getString("tag"));
            order.put("customer_tag", "");
            order.put("fee_detail", new JSONArray().fluentAdd(new JSONObject(true).fluentPut("name", "基础配送费")
                    .fluentPut("desc", "3公里内").fluentPut("money", order.getString("merchant_pay_fee"))));
            order.put("order_time", order.getString("create_time"));
            order.put("logs", new JSONArray().fluentAdd(new JSONObject(true).fluentPut("time", order.getString("order_time"))
                    .fluentPut("title", "商户下单").fluentPut("name", merchant.getString("merchant_name"))
                    .fluentPut("tel", merchant.getString("tel"))));
            if (order.containsKey("courier")) {
                order.put("courier", state.getJSONObject("couriers").getJSONObject(order.getString("courier")));
            }
            if (order.getString("status").equals("6")) {
                order.put("over_time", order.getString("update_time"));
            }
            order.remove("create_time");
            server.orders.orders().add(order);
        }
        for (Object order : state.getJSONArray("focus_orders")) {
            dated((JSONObject) order);
        }
    }

    /** Turns the seed's day (relative to today) and times of day into create_time and update_time. */
    private static JSONObject dated(JSONObject seeded) {
        String date = LocalDate.now().plusDays(seeded.getIntValue("day")).toString();
        JSONArray times = seeded.getJSONArray("times");
        seeded.put("create_time", date + " " + times.getString(0));
        seeded.put("update_time", date + " " + times.getString(times.size() - 1));
        return seeded;
    }

    private JSONObject merchant(String merchantId) {
        for (Object merchant : server.auth.merchants()) {
            if (((JSONObject) merchant).getString("merchant_id").equals(merchantId)) {
                return (JSONObject) merchant;
            }
        }
        throw new IllegalStateException("no merchant " + merchantId);
    }

    /** The teams the merchant cooperates with (its relations), as the app lists them. */
    JSONArray relatedTeams(JSONObject merchant) {
        return teams(state.getJSONArray("relations"), merchant, false);
    }

    /** The merchant's teams in relations or appeals, as the app lists them; pending only keeps appeals under review. */
    private JSONArray teams(JSONArray links, JSONObject merchant, boolean pendingOnly) {
        JSONArray teams = new JSONArray();
        for (Object item : links) {
            JSONObject link = (JSONObject) item;
            if (!link.getString("merchant_id").equals(merchant.getString("merchant_id"))
                    || pendingOnly && !"0".equals(link.getString("appeal_status"))) {
                continue;
            }
            JSONObject team = server.auth.team(link.getString("team_id"));
            teams.add(new JSONObject(true).fluentPut("team_id", link.getString("team_id"))
                    .fluentPut("team_name", team.getString("team_name"))
                    .fluentPut("tel", team.getString("team_tel"))
                    .fluentPut("address", state.getJSONObject("team_addresses").getString(link.getString("team_id")))
                    .fluentPut("appeal_status", link.getString("appeal_status")));
        }
        return teams;
    }

    /** Ends the relation; a merchant whose own team it was moves to its next team, or to none ("0"). */
    private Object cancelRelation(AppServer.Call call) throws AppServer.ApiError {
        JSONObject merchant = call.merchant();
        String teamId = call.required("team_id", "请选择团队");
        JSONArray relations = state.getJSONArray("relations");
        if (!relations.removeIf(r -> ((JSONObject) r).getString("merchant_id").equals(merchant.getString("merchant_id"))
                && ((JSONObject) r).getString("team_id").equals(teamId))) {
            throw new AppServer.ApiError(400, "未与该团队合作");
        }
        if (merchant.getString("team_id").equals(teamId)) {
            JSONArray left = teams(relations, merchant, false);
            merchant.put("team_id", left.isEmpty() ? "0" : left.getJSONObject(0).getString("team_id"));
        }
        return null;
    }

    /** The merchant's centre orders that pass the filter and match the keyword, newest first, as the app reads them. */
    private JSONArray focusOrders(JSONObject merchant, String keyword, Predicate<JSONObject> filter) {
        JSONArray found = new JSONArray();
        for (Object item : state.getJSONArray("focus_orders")) {
            JSONObject order = (JSONObject) item;
            if (order.getString("merchant_id").equals(merchant.getString("merchant_id")) && filter.test(order)
                    && (keyword.isEmpty() || String.join(" ", order.getString("order_mark"), order.getString("suquence"),
                    order.getString("order_no"), order.getString("customer_name"), order.getString("customer_tel"),
                    order.getString("customer_address")).contains(keyword))) {
                found.add(focusView(order, merchant));
            }
        }
        found.sort(Comparator.comparing(o -> ((JSONObject) o).getString("update_time")).reversed());
        return found;
    }

    /** A centre order with its site, courier and timeline (newest step first) spelled out. */
    private JSONObject focusView(JSONObject order, JSONObject merchant) {
        JSONObject view = (JSONObject) order.clone();
        int status = order.getIntValue("status");
        view.put("type", order.getString("order_type"));
        view.put("focus_qr_id", order.getString("qr_id"));
        view.put("tel", order.getString("customer_tel"));
        view.put("merchant_name", merchant.getString("merchant_name"));
        view.put("title", FOCUS_STEPS[status]);
        JSONObject courier = state.getJSONObject("couriers").getJSONObject(order.getString("courier"));
        JSONObject site = state.getJSONObject("sites").getJSONObject(order.getString("site"));
        if (courier != null) {
            view.putAll(courier);
        }
        if (site != null) {
            view.putAll(site);
        }
        String[] infos = {merchant.getString("merchant_name"),
                courier == null ? "" : courier.getString("courier_name") + " " + courier.getString("courier_tel"),
                site == null ? "" : site.getString("site_name"), order.getString("customer_address")};
        JSONArray record = new JSONArray();
        String date = order.getString("create_time").substring(0, 11);
        for (int step = status; step >= 0; step--) {
            record.add(new JSONObject(true).fluentPut("title", FOCUS_STEPS[step]).fluentPut("info", infos[step])
                    .fluentPut("create_time", date + order.getJSONArray("times").getString(step)));
        }
        view.put("record", record);
        return view;
    }

    /** The logged-in merchant's delivered cash-on-delivery orders delivered within the call's date range. */
    private List<JSONObject> agencyOrders(AppServer.Call call) throws AppServer.ApiError {
        Predicate<String> inRange = range(call);
        List<JSONObject> found = ordersOf(call.merchant(), o -> o.getString("status").equals("6")
                && !"0".equals(o.getString("pay_status")) && o.containsKey("courier"));
        found.removeIf(o -> !inRange.test(deliveredAt(o)));
        return found;
    }

    private static String deliveredAt(JSONObject order) {
        return order.getString(order.containsKey("over_time") ? "over_time" : "update_time");
    }

    private List<JSONObject> ordersOf(JSONObject merchant, Predicate<JSONObject> filter) {
        List<JSONObject> found = new ArrayList<>();
        for (Object item : server.orders.orders()) {
            JSONObject order = (JSONObject) item;
            if (order.getString("merchant_id").equals(merchant.getString("merchant_id")) && filter.test(order)) {
                found.add(order);
            }
        }
        return found;
    }

    /** Whether a time falls on a day from start_date to end_date (either may be empty: no bound; days may lack the leading 0). */
    private static Predicate<String> range(AppServer.Call call) throws AppServer.ApiError {
        LocalDate start = day(call.param("start_date"));
        LocalDate end = day(call.param("end_date"));
        if (start != null && end != null && start.isAfter(end)) {
            throw new AppServer.ApiError(400, "开始日期不能晚于结束日期");
        }
        return time -> {
            LocalDate date = LocalDate.parse(time.substring(0, 10));
            return (start == null || !date.isBefore(start)) && (end == null || !date.isAfter(end));
        };
    }

    private static LocalDate day(String text) throws AppServer.ApiError {
        try {
            return text.isEmpty() ? null : LocalDate.parse(text, DateTimeFormatter.ofPattern("yyyy-M-d"));
        } catch (DateTimeParseException e) {
            throw new AppServer.ApiError(400, "日期格式错误");
        }
    }

    /**
     * Weekly offline settlements of the merchant's cash-on-delivery orders, the latest week (ending yesterday)
     * first, with the week's orders and those of them paid online counted beside.
     */
    private JSONArray receiptLogs(JSONObject merchant) {
        JSONArray logs = new JSONArray();
        int weeks = state.getJSONObject("receipt_weeks").getIntValue(merchant.getString("merchant_id"));
        for (int week = 0; week < weeks; week++) {
            LocalDate end = LocalDate.now().minusDays(1 + 7 * week);
            LocalDate start = end.minusDays(6);
            List<JSONObject> placed = ordersOf(merchant, o -> !LocalDate.parse(o.getString("update_time").substring(0, 10)).isBefore(start)
                    && !LocalDate.parse(o.getString("update_time").substring(0, 10)).isAfter(end));
            List<JSONObject> cash = filter(placed, o -> !"0".equals(o.getString("pay_status")));
            List<JSONObject> online = filter(placed, o -> "0".equals(o.getString("pay_status")));
            List<JSONObject> over = filter(cash, "6");
            List<JSONObject> repealed = filter(cash, "7");
            BigDecimal overTotal = sum(over, "order_price");
            BigDecimal overFee = sum(over, "merchant_pay_fee");
            logs.add(new JSONObject(true).fluentPut("start_time", start.toString()).fluentPut("end_time", end.toString())
                    .fluentPut("team_name", server.auth.team(merchant.getString("team_id")).getString("team_name"))
                    .fluentPut("over_order", String.valueOf(over.size())).fluentPut("over_total", money(overTotal))
                    .fluentPut("over_fee", money(overFee)).fluentPut("repeal_order", String.valueOf(repealed.size()))
                    .fluentPut("repeal_total", money(sum(repealed, "order_price")))
                    .fluentPut("money", money(overTotal.subtract(overFee)))
                    .fluentPut("order_count", String.valueOf(placed.size())).fluentPut("order_total", money(sum(placed, "order_price")))
                    .fluentPut("online_order", String.valueOf(online.size())).fluentPut("online_money", money(sum(online, "order_price"))));
        }
        return logs;
    }

    /**
     * The teams by their distance from the merchant, nearest first, a page of them: their merchants and the
     * couriers who carried their orders counted, and connected "1" cooperating, "2" asked, "0" neither.
     */
    private Object nearTeams(AppServer.Call call) throws AppServer.ApiError {
        JSONObject merchant = call.merchant();
        List<JSONObject> near = new ArrayList<>();
        for (Map.Entry<String, Object> tag : state.getJSONObject("team_tags").entrySet()) {
            String teamId = tag.getKey();
            long couriers = server.orders.orders().stream().map(o -> (JSONObject) o)
                    .filter(o -> teamId.equals(o.getString("team_id")) && o.getJSONObject("courier") != null)
                    .map(o -> o.getJSONObject("courier").getString("courier_id")).filter(id -> id != null).distinct().count();
            near.add(new JSONObject(true).fluentPut("team_id", teamId)
                    .fluentPut("team_name", server.auth.team(teamId).getString("team_name"))
                    .fluentPut("address", state.getJSONObject("team_addresses").getString(teamId))
                    .fluentPut("merchant_count", String.valueOf(state.getJSONArray("relations").stream()
                            .filter(r -> ((JSONObject) r).getString("team_id").equals(teamId)).count()))
                    .fluentPut("courier_count", String.valueOf(couriers))
                    .fluentPut("connected", connected(merchant, teamId))
                    .fluentPut("distance", SendRoutes.distance(point(merchant.getString("tag")), point((String) tag.getValue()))));
        }
        near.sort(Comparator.comparing(t -> t.getDouble("distance")));
        return new JSONObject().fluentPut("list", page(near, call));
    }

    private static double[] point(String tag) {
        String[] parts = tag.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    private String connected(JSONObject merchant, String teamId) {
        if (teams(state.getJSONArray("relations"), merchant, false).stream().anyMatch(t -> teamId.equals(((JSONObject) t).getString("team_id")))) {
            return "1";
        }
        return teams(state.getJSONArray("appeals"), merchant, true).stream()
                .anyMatch(t -> teamId.equals(((JSONObject) t).getString("team_id"))) ? "2" : "0";
    }

    /** A merchant asks a team (type 2) to cooperate: an appeal under review, in place of one the team refused. */
    private Object connect(AppServer.Call call) throws AppServer.ApiError {
        JSONObject merchant = call.merchant();
        String teamId = call.param("object_id");
        if (!"2".equals(call.param("type")) || !state.getJSONObject("team_tags").containsKey(teamId)) {
            throw new AppServer.ApiError(400, "团队不存在");
        }
        String connected = connected(merchant, teamId);
        if (!connected.equals("0")) {
            throw new AppServer.ApiError(400, connected.equals("1") ? "已与该团队合作" : "已提交合作申请，请等待团队审核");
        }
        state.getJSONArray("appeals").removeIf(a -> ((JSONObject) a).getString("merchant_id").equals(merchant.getString("merchant_id"))
                && ((JSONObject) a).getString("team_id").equals(teamId));
        state.getJSONArray("appeals").add(new JSONObject(true).fluentPut("merchant_id", merchant.getString("merchant_id"))
                .fluentPut("team_id", teamId).fluentPut("appeal_status", "0"));
        return null;
    }

    /** Counts and amounts of the merchant's orders (and centre orders) placed within the date range. */
    private Object orderStat(AppServer.Call call) throws AppServer.ApiError {
        JSONObject merchant = call.merchant();
        Predicate<String> inRange = range(call);
        List<JSONObject> orders = ordersOf(merchant, o -> inRange.test(o.getString("order_time")));
        List<JSONObject> over = filter(orders, "6");
        List<JSONObject> focus = focusOrders(merchant, "", o -> inRange.test(o.getString("create_time")))
                .toJavaList(JSONObject.class);
        return new JSONObject(true)
                .fluentPut("order_count", orders.size())
                .fluentPut("wait_get_order_count", filter(orders, "2", "3").size())
                .fluentPut("wait_take_order_count", filter(orders, "4").size())
                .fluentPut("send_order_count", filter(orders, "5").size())
                .fluentPut("over_order", over.size())
                .fluentPut("repeal_order_count", filter(orders, "7").size())
                .fluentPut("over_total", money(sum(over, "order_price")))
                .fluentPut("merchant_fee", money(sum(over, "merchant_pay_fee")))
                .fluentPut("online_order_price", money(sum(filter(over, o -> "0".equals(o.getString("pay_status"))), "order_price")))
                .fluentPut("after_order_price", money(sum(filter(over, o -> !"0".equals(o.getString("pay_status"))), "order_price")))
                .fluentPut("fund_fee", money(sum(filter(over, o -> "3".equals(o.getString("pay_type"))), "merchant_pay_fee")))
                .fluentPut("after_fee", money(sum(filter(over, o -> "2".equals(o.getString("pay_type"))), "merchant_pay_fee")))
                .fluentPut("focus_sum", focus.size())
                .fluentPut("focus_wait", filter(focus, "0").size())
                .fluentPut("focus_send", filter(focus, "1", "2").size())
                .fluentPut("focus_finish", filter(focus, "3").size());
    }

    private static List<JSONObject> filter(List<JSONObject> items, String... statuses) {
        return filter(items, o -> List.of(statuses).contains(o.getString("status")));
    }

    private static List<JSONObject> filter(List<JSONObject> items, Predicate<JSONObject> test) {
        List<JSONObject> found = new ArrayList<>(items);
        found.removeIf(test.negate());
        return found;
    }

    private static BigDecimal sum(List<JSONObject> orders, String field) {
        // an order entered on the send page carries no order price
        return orders.stream().map(o -> o.containsKey(field) ? o.getBigDecimal(field) : BigDecimal.ZERO)
                .reduce(BigDecimal.ZERO, BigDecimal::add);
    }

    private static String money(BigDecimal amount) {
        return amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** One page (page from 1, size rows, 10 unless given) of a list. */
    private static JSONArray page(List<?> items, AppServer.Call call) {
        int size = call.param("size").isEmpty() ? 10 : Integer.parseInt(call.param("size"));
        int from = Math.max(0, (Integer.parseInt(call.param("page").isEmpty() ? "1" : call.param("page")) - 1) * size);
        return new JSONArray(new ArrayList<>(items.subList(Math.min(from, items.size()), Math.min(from + size, items.size()))));
    }
}
