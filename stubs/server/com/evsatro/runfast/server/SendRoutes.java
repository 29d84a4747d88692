/*
 * Server replacement (see AppServer): the send page. The team's price rule and a quote for an order (over
 * Pricing, from the distance between the pickup and the customer), customer hints and address history from
 * the merchant's earlier orders, pasted text split into name / tel / address (a pasted platform order also
 * into its platform, order number, dishes, note and price), usable coupons and the
 * discounted fee, creating orders (by hand and by photo) and the merchant's saved addresses. Addresses
 * carry their place as a tag "longitude,latitude"; an address without one is looked up in the place list
 * the map stand-in searches (stubs/amap).
 */
package com.evsatro.runfast.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendRoutes {
    private static final Pattern COORDINATES = Pattern.compile("-?\\d+(\\.\\d+)?,-?\\d+(\\.\\d+)?");
    /** A mobile number, or a landline with its area code. */
    private static final Pattern TEL = Pattern.compile("1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}");
    /** Labels people put before the parts of an address they paste. */
    private static final Pattern LABEL = Pattern.compile("(收货人|收件人|联系人|姓名|名字|电话|手机号?|联系方式|地址|收货地址|详细地址)[:：]?");
    private static final Pattern SEPARATOR = Pattern.compile("[\\s,，;；、]+");
    /** The delivery platforms a pasted order may come from; platform_id is the place in this list, from 1. */
    private static final String[] PLATFORMS = {"美团", "饿了么"};
    /** A labelled line of a pasted platform order, a dish ("name x count") and how it is paid. */
    private static final Pattern ORDER_LINE = Pattern.compile("(订单号|备注|实付|合计)[:：]\\s*[¥￥]?\\s*(.*)");
    private static final Pattern DISH = Pattern.compile("\\S\\s*[xX×]\\s*\\d+");
    private static final Pattern PAYMENT = Pattern.compile("货到付款|在线支付|已支付");

    private final AppServer server;
    private JSONObject state;

    SendRoutes(AppServer server) {
        this.server = server;
        server.route("merchant/calc/getCalcRule2", call -> {
            call.merchant();
            return new JSONObject(true).fluentPut("need_input", 0).fluentPut("payment_type", state.getString("payment_type"))
                    .fluentPut("calc_desc", Pricing.describe().toJSONString())
                    .fluentPut("delivery_area", state.getJSONArray("delivery_area"));
        });
        server.route("merchant/calc/calc2", call -> {
            call.merchant();
            return quote(call);
        });
        server.route("merchant/customer/getHintByTel", call -> hints(call.merchant(), call.required("tel", "请输入电话")));
        server.route("merchant/customer/getHistoryAddress", call -> history(call.merchant(), call.param("type")));
        server.route("merchant/order/parseCustomerInfo", call -> {
            call.merchant();
            JSONObject info = parse(call.required("info", "请粘贴要识别的信息"));
            double[] at = place(info.getString("customer_address"));
            info.put("customer_tag", at == null ? "" : at[0] + "," + at[1]);
            return info;
        });
        server.route("merchant/order/parseCustomerInfos", call -> {
            call.merchant();
            return parseInfos(call.required("info", "请粘贴要识别的信息"));
        });
        server.route("Api/Splitorder/splitOrder", call -> {
            call.merchant();
            return split(call.required("order_content", "请输入订单内容"));
        });
        server.route("merchant/MerchantCoupon/getUseCoupons", call -> coupons(call.merchant()));
        server.route("merchant/merchantCoupon/getDiscountFee", call -> discount(call.merchant(), call.param("log_id"),
                new BigDecimal(call.required("pay_fee", "请先计算配送费"))));
        server.route("merchant/order/createOrder2", this::createOrder);
        server.route("merchant/order/createImageOrder", this::createImageOrder);
        server.route("merchant/address/getAddressList", call -> addresses(call.merchant()));
        server.route("merchant/address/saveAddress", this::saveAddress);
        server.route("merchant/address/deleteAddress", call -> {
            addresses().remove(address(call.merchant(), call.param("id")));
            return null;
        });
    }

    void reset() {
        state = AppServer.seed("send.json");
    }

    /** The merchants' saved addresses, as stored. */
    public JSONArray addresses() {
        return state.getJSONArray("addresses");
    }

    /** The fee of an order from the pickup and customer tags (or addresses) and the weight, as Pricing gives it. */
    private JSONObject quote(AppServer.Call call) throws AppServer.ApiError {
        double[] from = located(call.param("get_tag"), call.param("get_address"), "取货地址无法定位，请重新选择取货地址");
        double[] to = located(call.param("customer_tag"), call.param("customer_address"), "收货地址无法定位，请重新选择收货地址");
        double kg = call.param("weight").isEmpty() ? 0 : Double.parseDouble(call.param("weight"));
        double km = BigDecimal.valueOf(distance(from, to)).setScale(1, RoundingMode.HALF_UP).doubleValue();
        JSONObject quote = Pricing.calc(km, kg);
        quote.put("pay_fee_detail", quote.getJSONArray("pay_fee_detail").toJSONString());
        quote.put("calc_desc", quote.getJSONArray("calc_desc").toJSONString());
        return quote;
    }

    private double[] located(String tag, String address, String message) throws AppServer.ApiError {
        if (COORDINATES.matcher(tag).matches()) {
            String[] parts = tag.split(",");
            return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
        }
        double[] at = place(address);
        if (at == null) {
            throw new AppServer.ApiError(400, message);
        }
        return at;
    }

    /** Great-circle distance in km between two "longitude, latitude" points. */
    static double distance(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[1]);
        double lat2 = Math.toRadians(b[1]);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(h));
    }

    /** The place (longitude, latitude) of the first listed place whose name or address the text holds. */
    private double[] place(String text) {
        for (JSONObject place : Places.matching(text)) {
            return new double[]{place.getDoubleValue("lng"), place.getDoubleValue("lat")};
        }
        return null;
    }

    /** Earlier customers of the merchant whose tel starts with the typed digits, one row per tel. */
    private JSONArray hints(JSONObject merchant, String tel) {
        Map<String, JSONObject> found = new LinkedHashMap<>();
        for (JSONObject order : ordersOf(merchant)) {
            String customerTel = order.getString("customer_tel");
            if (customerTel != null && customerTel.startsWith(tel)) {
                found.put(customerTel, new JSONObject(true).fluentPut("customer_tel", customerTel)
                        .fluentPut("customer_name", order.getString("customer_name"))
                        .fluentPut("customer_address", order.getString("customer_address"))
                        .fluentPut("customer_tag", order.getString("customer_tag")));
            }
        }
        return new JSONArray(new ArrayList<>(found.values()));
    }

    /** The pickup (type 0) or delivery (type 1) addresses of the merchant's earlier orders that carry a place. */
    private JSONArray history(JSONObject merchant, String type) {
        String side = "0".equals(type) ? "get_" : "customer_";
        Map<String, JSONObject> found = new LinkedHashMap<>();
        for (JSONObject order : ordersOf(merchant)) {
            String tag = order.getString(side + "tag");
            if (tag != null && COORDINATES.matcher(tag).matches()) {
                found.put(order.getString(side + "address"), new JSONObject(true)
                        .fluentPut("customer_address", order.getString(side + "address")).fluentPut("customer_tag", tag));
            }
        }
        return new JSONArray(new ArrayList<>(found.values()));
    }

    /** The merchant's orders, newest first. */
    private List<JSONObject> ordersOf(JSONObject merchant) {
        List<JSONObject> mine = new ArrayList<>();
        for (Object order : server.orders.orders()) {
            if (merchant.getString("merchant_id").equals(((JSONObject) order).getString("merchant_id"))) {
                mine.add((JSONObject) order);
            }
        }
        mine.sort((a, b) -> b.getString("order_time").compareTo(a.getString("order_time")));
        return mine;
    }

    /**
     * Splits pasted text into name, tel and address: the tel is the phone number in it, the name the short
     * piece just before it (or just after it when nothing stands before), the address what is left.
     */
    static JSONObject parse(String info) throws AppServer.ApiError {
        Matcher tel = TEL.matcher(info);
        if (!tel.find()) {
            throw new AppServer.ApiError(400, "未识别到电话号码，请检查后重试");
        }
        List<String> before = pieces(info.substring(0, tel.start()));
        List<String> after = pieces(info.substring(tel.end()));
        String name = "";
        if (!before.isEmpty() && isName(before.get(before.size() - 1))) {
            name = before.remove(before.size() - 1);
        } else if (!after.isEmpty() && isName(after.get(0))) {
            name = after.remove(0);
        }
        before.addAll(after);
        return new JSONObject(true).fluentPut("customer_name", name).fluentPut("customer_tel", tel.group().replace("-", ""))
                .fluentPut("customer_address", String.join("", before));
    }

    /**
     * A pasted platform order, line by line: the labelled order number, note and price, the dishes, the
     * platform it names and how it is paid (price_close 0 when the courier collects the price, else 1); the
     * other lines are the receiver's, split as parse() does.
     */
    static JSONObject split(String text) throws AppServer.ApiError {
        JSONObject order = new JSONObject(true).fluentPut("platform_name", "").fluentPut("platform_id", 0).fluentPut("price_close", 1);
        List<String> dishes = new ArrayList<>();
        StringBuilder receiver = new StringBuilder();
        for (String line : text.split("\\R")) {
            Matcher labelled = ORDER_LINE.matcher(line);
            Matcher payment = PAYMENT.matcher(line);
            String platform = null;
            for (String named : PLATFORMS) {
                platform = platform == null && line.contains(named) ? named : platform;
            }
            if (labelled.find()) {
                String value = labelled.group(2).trim();
                switch (labelled.group(1)) {
                    case "订单号": order.put("order_number", value); break;
                    case "备注": order.put("order_note", value); break;
                    default: order.put("price", value.replaceAll("[^\\d.]", ""));
                }
            } else if (DISH.matcher(line).find()) {
                dishes.add(line.trim());
            } else if (payment.find()) {
                order.put("price_close", payment.group().equals("货到付款") ? 0 : 1);
            } else if (platform != null) {
                order.fluentPut("platform_name", platform).fluentPut("platform_id", List.of(PLATFORMS).indexOf(platform) + 1);
            } else {
                receiver.append(line).append(' ');
            }
        }
        JSONObject parsed = parse(receiver.toString());
        return order.fluentPut("receiver_name", parsed.getString("customer_name")).fluentPut("receiver_tel", parsed.getString("customer_tel"))
                .fluentPut("receiver_address", parsed.getString("customer_address")).fluentPut("order_content", String.join("，", dishes));
    }

    private static List<String> pieces(String text) {
        List<String> pieces = new ArrayList<>();
        for (String piece : SEPARATOR.split(LABEL.matcher(text).replaceAll(" "))) {
            if (!piece.isEmpty()) {
                pieces.add(piece);
            }
        }
        return pieces;
    }

    private static boolean isName(String piece) {
        return piece.length() <= 5 && !piece.matches(".*\\d.*");
    }

    /**
     * Pasted text split as parse() does, the address further into the listed places it names (the candidates
     * the user picks from) and the detail after the place's name (door, floor).
     */
    private JSONObject parseInfos(String info) throws AppServer.ApiError {
        JSONObject parsed = parse(info);
        String address = parsed.getString("customer_address");
        JSONArray candidates = new JSONArray();
        String detail = address;
        for (JSONObject place : Places.matching(address)) {
            candidates.add(new JSONObject(true).fluentPut("name", place.getString("name"))
                    .fluentPut("address", place.getString("address"))
                    .fluentPut("location", place.getString("lng") + "," + place.getString("lat")));
            int at = address.indexOf(place.getString("name"));
            if (at >= 0 && detail.equals(address)) {
                detail = address.substring(at + place.getString("name").length());
            }
        }
        return new JSONObject(true).fluentPut("customer_name", parsed.getString("customer_name"))
                .fluentPut("customer_tel", parsed.getString("customer_tel"))
                .fluentPut("customer_detail_address", detail).fluentPut("customer_tag", candidates);
    }

    /** The merchant's coupons: usable ones can be chosen, used and expired ones are listed with the reason. */
    private JSONObject coupons(JSONObject merchant) {
        JSONArray useful = new JSONArray();
        JSONArray unuseful = new JSONArray();
        for (Object item : server.fund.coupons()) {
            JSONObject coupon = (JSONObject) item;
            if (coupon.getString("merchant_id").equals(merchant.getString("merchant_id"))) {
                if (FundRoutes.usable(coupon)) {
                    useful.add(coupon);
                } else {
                    unuseful.add(((JSONObject) coupon.clone()).fluentPut("unuseful_reason",
                            "0".equals(coupon.getString("status")) ? "已过期" : "已使用"));
                }
            }
        }
        return new JSONObject(true).fluentPut("useful", useful).fluentPut("un_useful", unuseful);
    }

    /** The fee with the coupon log_id taken off (an empty log_id takes nothing off), never below 0.01. */
    JSONObject discount(JSONObject merchant, String logId, BigDecimal payFee) throws AppServer.ApiError {
        BigDecimal fee = payFee;
        if (!logId.isEmpty()) {
            JSONObject coupon = usableCoupon(merchant, logId);
            if (payFee.compareTo(coupon.getBigDecimal("min_fee")) < 0) {
                throw new AppServer.ApiError(400, "配送费满" + coupon.getString("min_fee") + "元才可使用该优惠券");
            }
            fee = payFee.subtract(coupon.getBigDecimal("amount")).max(new BigDecimal("0.01"));
        }
        return new JSONObject(true).fluentPut("use_coupon", logId.isEmpty() ? "0" : "1")
                .fluentPut("primary_merchant_pay_fee", payFee.setScale(2, RoundingMode.HALF_UP).toPlainString())
                .fluentPut("merchant_pay_fee", fee.setScale(2, RoundingMode.HALF_UP).toPlainString());
    }

    JSONObject usableCoupon(JSONObject merchant, String logId) throws AppServer.ApiError {
        for (Object item : server.fund.coupons()) {
            JSONObject coupon = (JSONObject) item;
            if (coupon.getString("log_id").equals(logId) && coupon.getString("merchant_id").equals(merchant.getString("merchant_id"))
                    && FundRoutes.usable(coupon)) {
                return coupon;
            }
        }
        throw new AppServer.ApiError(400, "优惠券不可用");
    }

    /**
     * An order entered by hand, sent to the couriers at once (status 2): its fee from the quote less the
     * coupon, taken from the reserve balance when it is paid from there (pay_type 3).
     */
    private Object createOrder(AppServer.Call call) throws AppServer.ApiError {
        JSONObject merchant = call.merchant();
        call.required("customer_tel", "请输入顾客电话");
        call.required("customer_address", "请选择收货地址");
        JSONObject quote = quote(call);
        JSONObject fee = discount(merchant, call.param("log_id"), new BigDecimal(quote.getString("pay_fee")));
        BigDecimal payFee = new BigDecimal(fee.getString("merchant_pay_fee"));
        boolean fromBalance = "3".equals(call.param("pay_type"));
        if (fromBalance && server.fund.balance(merchant).compareTo(payFee) < 0) {
            throw new AppServer.ApiError(400, "余额不足，请先充值");
        }
        JSONObject order = server.orders.add(merchant, fields(call).fluentPut("status", "2")
                .fluentPut("distance", quote.getString("distance"))
                .fluentPut("merchant_pay_fee", payFee.toPlainString())
                .fluentPut("primary_merchant_pay_fee", fee.getString("primary_merchant_pay_fee"))
                .fluentPut("fee_detail", JSON.parseArray(quote.getString("pay_fee_detail")))
                .fluentPut("pay_type", call.param("pay_type")));
        if (!call.param("log_id").isEmpty()) {
            usableCoupon(merchant, call.param("log_id")).put("status", "1");
            order.put("log_id", call.param("log_id"));
        }
        if (fromBalance) {
            server.fund.change(merchant, payFee.negate(), "4", "订单" + order.getString("order_no") + "配送费");
        }
        server.orders.log(order, "订单已发布", merchant.getString("merchant_name"), merchant.getString("tel"));
        return order;
    }

    /** An order by photo: waits (status 1) for the team to read the photos and price it. */
    private Object createImageOrder(AppServer.Call call) throws AppServer.ApiError {
        JSONObject merchant = call.merchant();
        List<String> photos = JSON.parseArray(call.required("photos", "请添加订单照片"), String.class);
        return server.orders.add(merchant, fields(call).fluentPut("status", "1").fluentPut("order_type", "2")
                .fluentPut("need_calc_status", "1").fluentPut("merchant_pay_fee", "0.00").fluentPut("photos", photos)
                .fluentPut("order_photo", photos.get(0)));
    }

    /** The parties and the merchant's own fields of a new order, as the form sent them. */
    private static JSONObject fields(AppServer.Call call) {
        JSONObject order = new JSONObject(true);
        for (String name : new String[]{"get_name", "get_tel", "get_address", "get_tag", "customer_name", "customer_tel",
                "customer_address", "customer_tag", "order_content", "order_note", "order_from", "order_mark",
                "order_no", "order_photo", "weight", "send_time_desc"}) {
            order.put(name, call.param(name));
        }
        return order;
    }

    private JSONArray addresses(JSONObject merchant) {
        JSONArray mine = new JSONArray();
        for (Object address : addresses()) {
            if (((JSONObject) address).getString("merchant_id").equals(merchant.getString("merchant_id"))) {
                mine.add(address);
            }
        }
        return mine;
    }

    private JSONObject address(JSONObject merchant, String id) throws AppServer.ApiError {
        for (Object address : addresses(merchant)) {
            if (((JSONObject) address).getString("id").equals(id)) {
                return (JSONObject) address;
            }
        }
        throw new AppServer.ApiError(400, "地址不存在");
    }

    /** A new saved address, or an edit of the one id names. */
    private Object saveAddress(AppServer.Call call) throws AppServer.ApiError {
        JSONObject merchant = call.merchant();
        JSONObject address;
        if (call.param("id").isEmpty()) {
            int id = state.getIntValue("next_address_id");
            state.put("next_address_id", id + 1);
            address = new JSONObject(true).fluentPut("id", String.valueOf(id)).fluentPut("merchant_id", merchant.getString("merchant_id"));
            addresses().add(address);
        } else {
            address = address(merchant, call.param("id"));
        }
        address.put("address", call.required("address", "请选择地址"));
        address.put("contact_tel", call.required("contact_tel", "请输入联系电话"));
        address.put("contact_name", call.param("contact_name"));
        address.put("detail", call.param("detail"));
        address.put("tag", call.param("tag"));
        return address;
    }
}
