/*
 * Server replacement (see AppServer): each merchant's ticket printing: auto or manual print, the printers it
 * binds on the printer cloud's page (GET_BIND_PRINTER_LINK hands out the page's address, signed with the
 * merchant's key), the printers a print may go to (GET_SUPPORT_PRINTER: "3" when two are bound, so the
 * merchant picks in PrinterDialog), and the printer cloud's login query WenDangActivity's third-party page
 * opens with.
 */
package com.evsatro.runfast.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PrintRoutes {
    /** Merchant id to its print config: auto_print ("1" auto, "0" manual), key, printers. */
    private JSONObject configs;

    PrintRoutes(AppServer server) {
        server.route("merchant/merchant/getAutoPrintConfig",
                call -> new JSONObject().fluentPut("auto_print", config(call.merchant()).getString("auto_print")));
        server.route("merchant/merchant/setAutoPrintConfig", call -> {
            String status = call.param("status");
            if (!status.equals("0") && !status.equals("1")) {
                throw new AppServer.ApiError(400, "请选择打印方式");
            }
            config(call.merchant()).put("auto_print", status);
            return null;
        });
        server.route("merchant/merchant/getBindPrinterLink",
                call -> AppServer.BASE_URL + "printer/bind?key=" + config(call.merchant()).getString("key"));
        server.route("merchant/print/getSupportPrinter", call -> {
            int bound = config(call.merchant()).getJSONArray("printers").size();
            return new JSONObject().fluentPut("support_type", String.valueOf(bound > 1 ? 3 : bound));
        });
        server.route("printer/bind", this::bindPage);
        server.route("api/merchant/getYPrinterUrl", call -> {
            JSONObject merchant = call.merchant();
            return "account=" + merchant.getString("tel") + "&key=" + config(merchant).getString("key");
        });
    }

    void reset() {
        configs = new JSONObject();
    }

    /** The merchant's print config: manual print and no printer until it sets them. */
    public JSONObject config(JSONObject merchant) {
        return (JSONObject) configs.computeIfAbsent(merchant.getString("merchant_id"), id -> new JSONObject(true)
                .fluentPut("auto_print", "0")
                .fluentPut("key", UUID.randomUUID().toString().replace("-", ""))
                .fluentPut("printers", new JSONArray()));
    }

    /**
     * The bound printers a print goes to: type sums PrinterDialog's choice (1 the first bound printer, 2 the
     * second, 3 both); no type is every bound printer.
     */
    List<String> printers(JSONObject merchant, String type) throws AppServer.ApiError {
        JSONArray bound = config(merchant).getJSONArray("printers");
        if (type.isEmpty()) {
            return bound.toJavaList(String.class);
        }
        if (!type.matches("[123]")) {
            throw new AppServer.ApiError(400, "请选择打印机类型");
        }
        List<String> chosen = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            if ((Integer.parseInt(type) & (1 << i)) != 0) {
                if (i >= bound.size()) {
                    throw new AppServer.ApiError(400, "打印机" + (i + 1) + "未绑定");
                }
                chosen.add(bound.getString(i));
            }
        }
        return chosen;
    }

    /** The printer cloud's bind page: the merchant's printers, and a form that binds one by its SN and KEY. */
    private Object bindPage(AppServer.Call call) throws AppServer.ApiError {
        JSONObject config = null;
        for (Object value : configs.values()) {
            if (((JSONObject) value).getString("key").equals(call.param("key"))) {
                config = (JSONObject) value;
            }
        }
        if (config == null) {
            throw new AppServer.ApiError(403, "链接无效");
        }
        String notice = "";
        String sn = call.param("sn");
        if (!sn.isEmpty()) {
            if (!sn.matches("[0-9A-Za-z]{6,20}") || call.param("printer_key").isEmpty()) {
                notice = "请填写正确的打印机编号和密钥";
            } else if (!config.getJSONArray("printers").contains(sn)) {
                config.getJSONArray("printers").add(sn);
                notice = "绑定成功";
            }
        }
        StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>绑定打印机</title></head><body>")
                .append("<p>").append(notice).append("</p><p>已绑定的打印机：</p><ul>");
        for (Object printer : config.getJSONArray("printers")) {
            page.append("<li>").append(printer).append("</li>");
        }
        page.append("</ul><form method=\"post\"><input type=\"hidden\" name=\"key\" value=\"").append(call.param("key"))
                .append("\"><p>打印机编号（SN）<input name=\"sn\"></p><p>密钥（KEY）<input name=\"printer_key\"></p>")
                .append("<button type=\"submit\">绑定</button></form></body></html>");
        return new AppServer.Raw("text/html; charset=utf-8", page.toString().getBytes(StandardCharsets.UTF_8));
    }
}
