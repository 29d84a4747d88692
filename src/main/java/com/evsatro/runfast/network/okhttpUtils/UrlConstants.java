/*
 * Builds the full request URL for each server endpoint the app calls by joining one base address,
 * read from resources, with a fixed relative path. Every other constant depends on BASE_URL.
 * Because that value comes from a method call rather than a literal, none of these fields is a
 * compile-time constant. They are computed together the first time the class is initialized and
 * read through the class at runtime, instead of being copied into callers. Code that needs only
 * one URL still triggers the whole block, including the resource read.
 */
package com.evsatro.runfast.network.okhttpUtils;

import com.evsatro.runfast.R;
import com.velvefen.app.RunFastApplication;

/**
 * Contains only static final strings, assigned in declaration order. BASE_URL is declared first,
 * so each later initializer reads an already assigned value.
 */
public class UrlConstants {
    /**
     * Read once from the base_url string resource when this class is first initialized.
     * RunFastApplication's instance must exist before any constant here is touched. If this line
     * throws, class initialization fails and every later access raises NoClassDefFoundError. A
     * later change to the resource or configuration is not picked up.
     */
    public static final String BASE_URL = RunFastApplication.getAppInstance().getResources().getString(R.string.base_url);

    /**
     * Each value is plain concatenation with no separator added, so the base_url resource must end
     * with a slash. With a base of "X/" this becomes "X/merchant/merchant/register2"; a base of
     * "X" would give "Xmerchant/merchant/register2".
     */
    public static final String REGISTER = BASE_URL + "merchant/merchant/register2"; //注册
    /**
     * Path segments are sent exactly as written, including case. Entries here mix prefixes such as
     * "Api/" and "api/", or "Merchant/Merchant/" and "merchant/merchant/", so a new path should be
     * copied verbatim rather than retyped in a matching style.
     */
    public static final String GET_IMAGE_VERIFY = BASE_URL + "Api/Verify/getImageVerify"; //获取图像验证码
    public static final String SEND_MESSAGE = BASE_URL + "Api/Verify/sendMessageV2";  //发送短信
    public static final String LOGIN = BASE_URL + "merchant/merchant/login2";  //登录
    public static final String GET_INFO = BASE_URL + "merchant/merchant/getInfo"; //获取商户信息
    public static final String GET_CALC_RULE = BASE_URL + "merchant/calc/getCalcRule2"; //获取计算规则
    public static final String CALC = BASE_URL + "merchant/calc/calc2"; //计算价格
    public static final String CREATE_ORDER = BASE_URL + "merchant/order/createOrder2"; //下单
    public static final String GET_HINT_BY_TEL = BASE_URL + "merchant/customer/getHintByTel"; //获取电话提示(获取顾客信息)
    public static final String GET_HISTORY_ADDRESS = BASE_URL + "merchant/customer/getHistoryAddress"; //获取历史地址
    public static final String GET_WAIT_SEND_ORDERS = BASE_URL + "merchant/order/getWaitSendOrders"; //获取待发布订单列表
    /**
     * The field name and its path differ (the path is getWaitGetOrders), so trace an endpoint back
     * to its callers by the path string rather than by the name.
     */
    public static final String GET_GET_ORDERS = BASE_URL + "merchant/order/getWaitGetOrders"; //获取待接单订单列表
    public static final String GET_WAIT_TAKE_ORDERS = BASE_URL + "merchant/order/getWaitTakeOrders"; //获取待取货订单列表
    public static final String GET_SEND_ORDERS = BASE_URL + "merchant/order/getSendOrders"; //获取配送中订单列表
    public static final String GET_OVER_ORDERS = BASE_URL + "merchant/order/getOverOrders"; //获取配送完订单列表
    public static final String GET_REPEAL_ORDERS = BASE_URL + "merchant/order/getRepealOrders"; //获取已撤销订单列表
    public static final String GET_HISTORY_ORDERS = BASE_URL + "merchant/order/getHistoryOrders"; //获取历史订单列表
    public static final String GET_ABNORMAL_ORDER = BASE_URL + "merchant/AbnormalOrder/listAbnormalOrder"; //获取异常订单列表
    public static final String CALC_TP_FEE = BASE_URL + "merchant/calc/calcTpFee"; //计算同城订单价格
    public static final String DEAL_TP_ORDER = BASE_URL + "merchant/order/dealTpOrder2"; //处理异常订单
    public static final String REPEAL_ORDER = BASE_URL + "merchant/order/repealOrder"; //撤销订单
    public static final String ADD_TIP = BASE_URL + "merchant/order/addTip"; //给订单加小费
    public static final String GET_ORDER = BASE_URL + "merchant/order/getOrder"; //获取订单信息
    public static final String GET_ORDER_LOG = BASE_URL + "merchant/order/getOrderLog"; //获取订单配送日志
    public static final String GET_COURIER_TAG = BASE_URL + "merchant/courier/getCourierTag"; //获取骑手标签
    public static final String GET_ORDER_STAT = BASE_URL + "merchant/stat/getOrderStat"; //获取订单统计信息
    public static final String GET_BALANCE = BASE_URL + "merchant/fund/getBalance"; //获取余额管理账户余额
    /**
     * Each XIUXIU entry pairs with a same-shaped entry whose path lacks Xxyd. The two accounts use
     * separate endpoints, so a flow must pick the matching member of each pair.
     */
    public static final String GET_XIUXIU_BALANCE = BASE_URL + "merchant/fund/getXxydBalance"; //获取休休改单余额管理账户余额
    public static final String GET_LOGS = BASE_URL + "merchant/fund/getLogs"; //获取余额管理账户日志
    public static final String GET_AGENCY_STAT = BASE_URL + "merchant/stat/getAgencyStat"; //获取广告统计(根据时间)
    public static final String GET_AGENCY_ORDERS = BASE_URL + "merchant/order/getAgencyOrders"; //获取漏斗列表
    public static final String GET_RECEIPT_LOGS = BASE_URL + "merchant/stat/getReceiptLogs"; //获取货款收款信息列表
    public static final String GET_MERCHANT_RELATE_TEAMS = BASE_URL + "api/teamMerchant/getMerchantRelateTeams"; //获取商户已加入或申请的平台(已加入 待回复)
    public static final String CANCEL_MERCHANT_RELATE_TEAM = BASE_URL + "api/teamMerchant/cancelMerchantRelateTeam"; //取消商户与平台的关联
    public static final String MODIFY_PASSWORD = BASE_URL + "merchant/merchant/modifyPassword";  //修改密码
    public static final String UPDATE_ACCOUNT = BASE_URL + "Api/Auth/updateAccount"; //修改账号信息
    public static final String UPDATE_MERCHANT = BASE_URL + "Api/Merchant/updateMerchant"; //修改商家信息
    /**
     * PARSE_CUSTOMER_INFO and PARSE_CUSTOMER_INFOS differ only by a trailing S, in both the field
     * name and the path, yet they reach different endpoints.
     */
    public static final String PARSE_CUSTOMER_INFO = BASE_URL + "merchant/order/parseCustomerInfo";    //根据字符串，提取顾客信息，送货下单用
    /**
     * The field name says courier, while the path asks for Api/Subscribe/getMerchantTopic; the
     * request goes by the path.
     */
    public static final String GET_COURIER_TOPIC = BASE_URL + "Api/Subscribe/getMerchantTopic"; //获取商家Topic
    /**
     * NEW_GET_AREA_INFO further down has a different path (api/area/getAreaTree), so the two are
     * separate endpoints rather than aliases of one another.
     */
    public static final String GET_AREA_INFO = BASE_URL + "Api/Area/getAreaInfo";  //获取省市区列表
    public static final String GET_APP_PAY_URL = BASE_URL + "merchant/fund/getAppPayUrl"; //获取APP支付链接
    public static final String GET_XIUXIU_APP_PAY_URL = BASE_URL + "merchant/fund/getXxydAppPayUrl"; //获取APP休休改单账户支付链接
    public static final String RECOGNISE_IMGS = BASE_URL + "merchant/order/recogniseImgs";  //订单照片识别
    public static final String CREATE_IMG_ORDER = BASE_URL + "merchant/order/createImageOrder"; //创建图片订单
    public static final String LIST_SEARCH_SENDING_ORDERS = BASE_URL + "merchant/order/listSearchSendingOrders"; //搜索配送中订单
    public static final String BATCH_REPEAL_ORDERS = BASE_URL + "merchant/order/batchRepealOrders"; //批量撤销订单
    public static final String MULTI_SYNC_ORDER = BASE_URL + "merchant/meituanOrder/multiSyncOrder"; //多城订单下单价格查询
    public static final String BATCH_SEND_ORDERS = BASE_URL + "merchant/order/batchSendOrders"; //批量发布订单
    public static final String GET_TEAM_JOIN_APPEAL = BASE_URL + "Merchant/Merchant/getTeamJoinAppeals"; //获取商户与平台的申诉
    public static final String GET_MERCHANT_MT_TOKEN = BASE_URL + "merchant/merchant/getMerchantMtToken"; //获取商户绑定的美团Token
    public static final String UPDATE_MERCHANT_MT_TOKEN = BASE_URL + "merchant/merchant/updateMerchantMtToken"; //修改商户美团Token
    public static final String CANCEL_MERCHANT_MT_TOKEN = BASE_URL + "merchant/merchant/cancelMerchantMtToken"; //取消商户美团Token
    public static final String GET_ADDRESS_LIST = BASE_URL + "merchant/address/getAddressList"; // 获取地址列表
    public static final String SAVE_ADDRESS = BASE_URL + "merchant/address/saveAddress"; // 保存地址
    public static final String DELETE_ADDRESS = BASE_URL + "merchant/address/deleteAddress"; // 删除地址
    public static final String GET_CENTER_ORDER_LIST = BASE_URL + "merchant/merchantFocus/getOrderList"; // 获取订单列表
    /**
     * Unlike the neighbouring merchant/merchantFocus entries, this one lives under api/focusOrder,
     * so list and detail requests for the same orders go to different trees.
     */
    public static final String GET_CENTER_ORDER_INFO = BASE_URL + "api/focusOrder/getOrderInfo"; // 获取订单详情
    public static final String GET_PARTNER_MODULE = BASE_URL + "api/Partner/getModule"; // 获取功能权限列表
    public static final String GET_CENTER_WAIT_ORDER_LIST = BASE_URL + "merchant/merchantFocus/getWaitOrderList"; // 获取商家推单列表
    public static final String GET_BIND_PRINTER_LINK = BASE_URL + "merchant/merchant/getBindPrinterLink"; // 获取打印机绑定地址
    public static final String GET_AUTO_PRINT_CONFIG = BASE_URL + "merchant/merchant/getAutoPrintConfig"; // 获取小票打印配置
    public static final String SET_AUTO_PRINT_CONFIG = BASE_URL + "merchant/merchant/setAutoPrintConfig"; // 设置小票打印配置
    public static final String PRINT_ORDER = BASE_URL + "merchant/order/printOrder"; // 打印订单
    public static final String GET_AGREEMENTS = BASE_URL + "api/TeamAgreement/getAgreements"; // 获取平台协议
    /**
     * Like every entry, these two hold only the address; the HTTP method and parameters are chosen
     * by whichever caller sends the request.
     */
    public static final String CHECK_IS_FORCE_UPDATE_APP = BASE_URL + "api/common/checkForceUpdate";
    public static final String GET_MAP_KEY = BASE_URL + "api/common/getMapUpdateKey";
    public static final String CANCEL_ACCOUNT = BASE_URL + "Merchant/Merchant/cancelMerchantAccount"; // 注销账号
    public static final String UPLOAD_IMG = BASE_URL + "api/tool/uploadImg"; // 上传图片
    public static final String PARSE_CUSTOMER_INFOS = BASE_URL + "merchant/order/parseCustomerInfos"; // 解析字符串(批量新多)
    public static final String GET_NO_READ_MSG_COUNT = BASE_URL + "merchant/merchant/getNoReadMsgCount"; // 获取未读消息数量
    public static final String GET_MERCHANT_NOTICE = BASE_URL + "merchant/merchant/getMerchantNotice"; // 获取商户公告
    public static final String MERCHANT_SET_NOTICE_STATUS = BASE_URL + "merchant/merchant/merchantSetNoticeStatus"; // 设置公告状态
    public static final String READ_ALL_MSG = BASE_URL + "merchant/merchant/readAllMsg"; // 公告设为已读
    public static final String DEL_ALL_READ_NOTICE = BASE_URL + "merchant/merchant/delAllReadNotice"; // 清除已读公告
    public static final String CHECK_OPEN_AD = BASE_URL + "merchant/merchant/checkOpenAd"; // 是否显示广告
    public static final String UPLOAD_ADVERTISEMENT_COUNT = BASE_URL + "api/advertisement/uploadAdvertisementCount"; // 记录广告数据
    public static final String GET_MERCHANT_PUSH_CONFIG = BASE_URL + "merchant/push/getMerchantPushConfig"; // 查询商家消息配置
    public static final String SET_MERCHANT_PUSH_CONFIG = BASE_URL + "merchant/push/setMerchantPushConfig"; // 设置商家消息配置
    public static final String CHECK_MULTI_TEAM = BASE_URL + "merchant/merchant/checkMultiTeam"; // 检测是否加入多个平台
    public static final String GET_SUPPORT_PRINTER = BASE_URL + "merchant/print/getSupportPrinter"; // 获取支持的打印机
    public static final String CANCEL_FOCUS_ORDER = BASE_URL + "merchant/merchantFocus/cancelFocusOrder"; // 取消推单
    /**
     * The path is MerchantCoupon/getCouponsNew, unrelated to GET_FUND_CASE at
     * merchant/fund/getFundCase despite the near-identical names.
     */
    public static final String GET_MERCHANT_FUND_CASE = BASE_URL + "merchant/MerchantCoupon/getCouponsNew"; // 获取平台卡券(新版)
    public static final String GET_FUND_CASES = BASE_URL + "merchant/fund/getFundCases"; // 获取余额充值方案列表
    public static final String GET_XIUXIU_FUND_CASES = BASE_URL + "merchant/fund/getXxydFundCases"; // 获取休休改单余额充值方案列表
    public static final String GET_FUND_CASE = BASE_URL + "merchant/fund/getFundCase"; // 获取余额充值方案
    public static final String GET_USE_COUPONS = BASE_URL + "merchant/MerchantCoupon/getUseCoupons"; // 获取可用卡券列表
    /**
     * Spelled merchantCoupon with a lowercase m, while the two coupon entries above use
     * MerchantCoupon; each string is sent as written.
     */
    public static final String GET_DISCOUNT_FEE = BASE_URL + "merchant/merchantCoupon/getDiscountFee"; // 计算本单折扣
    public static final String CHECK_PAY_LOG_STATUS = BASE_URL + "merchant/pay/checkPayLogStatus"; // 检测是否已支付
    public static final String CHECK_XIUXIU_PAY_LOG_STATUS = BASE_URL + "merchant/pay/checkXxydPayLogStatus"; // 检测休休改单余额对应流水是否支付成功
    public static final String ADD_COURIER_BLACK_LIST = BASE_URL + "merchant/courier/addCourierBlacklist"; // 添加黑名单
    public static final String DETACH_COURIER_BLACK_LIST = BASE_URL + "merchant/courier/detachCourierBlacklist"; // 移除黑名单
    public static final String GET_COURIER_BLACK_LISTS = BASE_URL + "merchant/courier/getCourierBlacklists"; // 获取黑名单
    public static final String NEW_GET_AREA_INFO = BASE_URL + "api/area/getAreaTree";  //获取省市区列表
    public static final String FREEZE_PLEAD = BASE_URL + "merchant/merchant/freezePlead";  //提交限制接单申述
    /**
     * The path is merchant/merchant/checkMerchantCancel, a check that sits under a different
     * prefix case from CANCEL_ACCOUNT's Merchant/Merchant/cancelMerchantAccount.
     */
    public static final String CHECK_COURIER_CANCEL = BASE_URL + "merchant/merchant/checkMerchantCancel";  //判断商家是否可以注销

}
