package com.velvefen.http;

import com.velvefen.app.RunFastApplication;
import com.evsatro.runfast.R;

/**
 * 接口地址
 */
public class UrlConstants {
    //服务器地址
    public static final String BASE_URL = RunFastApplication.getAppInstance().getResources().getString(R.string.base_url);
    //注册
    public static final String REGISTER = BASE_URL + "/merchant/merchant/register2";
    //获取图片验证码
    public static final String GET_IMAGE_VERIFY = BASE_URL + "/Api/Verify/getImageVerify";
    //发送短信验证码
    public static final String SEND_MESSAGE = BASE_URL + "/Api/Verify/sendMessage";
    //登陆
    public static final String LOGIN = BASE_URL + "/merchant/merchant/login2";

    //获取商户信息
    public static final String GET_INFO = BASE_URL + "/merchant/merchant/getInfo";
    //获取计价规则
    public static final String GET_CALC_RULE = BASE_URL + "/merchant/calc/getCalcRule2";
    //计算订单价格
    public static final String CALC = BASE_URL + "/merchant/calc/calc2";
    //发布订单
    public static final String CREATE_ORDER = BASE_URL + "/merchant/order/createOrder2";
    //获取相似手机号
    public static final String GET_HINT_BY_TEL = BASE_URL + "/merchant/customer/getHintByTel";
    //获取历史收货地址
    public static final String GET_HISTORY_ADDRESS = BASE_URL + "/merchant/customer/getHistoryAddress";

    // 待发货
    public static final String GET_WAIT_SEND_ORDERS = BASE_URL + "/merchant/order/getWaitSendOrders";
    // 待揽货
    public static final String GET_GET_ORDERS = BASE_URL + "/merchant/order/getWaitGetOrders";
    // 待取货
    public static final String GET_WAIT_TAKE_ORDERS = BASE_URL + "/merchant/order/getWaitTakeOrders";

    // 派送
    public static final String GET_SEND_ORDERS = BASE_URL + "/merchant/order/getSendOrders";
    // 已完成
    public static final String GET_OVER_ORDERS = BASE_URL + "/merchant/order/getOverOrders";
    // 已取消
    public static final String GET_REPEAL_ORDERS = BASE_URL + "/merchant/order/getRepealOrders";
    // 历史
    public static final String GET_HISTORY_ORDERS = BASE_URL + "/merchant/order/getHistoryOrders";
    //售后订单
    public static final String GET_ABNORMAL_ORDER = BASE_URL + "/merchant/AbnormalOrder/listAbnormalOrder";
    // 计算三方订单价格
    public static final String CALC_TP_FEE = BASE_URL + "/merchant/calc/calcTpFee";
    // 处理第三方订单
    public static final String DEAL_TP_ORDER = BASE_URL + "/merchant/order/dealTpOrder2";
    //用户取消订单
    public static final String REPEAL_ORDER = BASE_URL + "/merchant/order/repealOrder";
    //增加小费
    public static final String ADD_TIP = BASE_URL + "/merchant/order/addTip";
    //获取订单信息
    public static final String GET_ORDER = BASE_URL + "/merchant/order/getOrder";
    //获取订单日志
    public static final String GET_ORDER_LOG = BASE_URL + "/merchant/order/getOrderLog";
    //获取快递员标签
    public static final String GET_COURIER_TAG = BASE_URL + "/merchant/courier/getCourierTag";
    //获取商户订单统计
    public static final String GET_ORDER_STAT = BASE_URL + "/merchant/stat/getOrderStat";
    //获取商户余额
    public static final String GET_BALANCE = BASE_URL + "/merchant/fund/getBalance";
    //获取商户资金日志
    public static final String GET_LOGS = BASE_URL + "/merchant/fund/getLogs";
    //获取分成概览
    public static final String GET_AGENCY_STAT = BASE_URL + "/merchant/stat/getAgencyStat";
    //获取分成订单列表
    public static final String GET_AGENCY_ORDERS = BASE_URL + "/merchant/order/getAgencyOrders";
    //获取商户对账日志
    public static final String GET_RECEIPT_LOGS = BASE_URL + "/merchant/stat/getReceiptLogs";
    //获取商户加入的车队
    public static final String GET_MERCHANT_RELATE_TEAMS = BASE_URL + "/api/teamMerchant/getMerchantRelateTeams";
    //商户退出车队
    public static final String CANCEL_MERCHANT_RELATE_TEAM = BASE_URL + "/api/teamMerchant/cancelMerchantRelateTeam";
    //修改密码
    public static final String MODIFY_PASSWORD = BASE_URL + "/merchant/merchant/modifyPassword";
    //更新账户信息
    public static final String UPDATE_ACCOUNT = BASE_URL + "/Api/Auth/updateAccount";
    //更新商户信息
    public static final String UPDATE_MERCHANT = BASE_URL + "/Api/Merchant/updateMerchant";
    //解析发单内容
    public final static String PARSE_CUSTOMER_INFO = BASE_URL + "/merchant/order/parseCustomerInfo";
    //获取商户推送主题
    public final static String GET_COURIER_TOPIC = BASE_URL + "/Api/Subscribe/getMerchantTopic";
    //获取区域信息
    public static final String GET_AREA_INFO = BASE_URL + "/Api/Area/getAreaInfo";
    //商户端APP充值获取支付地址
    public static final String GET_APP_PAY_URL = BASE_URL + "/merchant/fund/getAppPayUrl";
    //识别图片
    public static final String RECOGNISE_IMGS = BASE_URL + "/merchant/order/recogniseImgs";
    //图片发单
    public static final String CREATE_IMG_ORDER = BASE_URL + "/merchant/order/createImageOrder";
    //搜索配送中订单
    public static final String LIST_SEARCH_SENDING_ORDERS = BASE_URL + "/merchant/order/listSearchSendingOrders";
    //批量取消订单
    public static final String BATCH_REPEAL_ORDERS = BASE_URL + "/merchant/order/batchRepealOrders";
    //同步美团订单
    public static final String MULTI_SYNC_ORDER = BASE_URL + "/merchant/meituanOrder/multiSyncOrder";
    //批量发单
    public static final String BATCH_SEND_ORDERS = BASE_URL + "/merchant/order/batchSendOrders";
    //获取加入车队申诉
    public static final String GET_TEAM_JOIN_APPEAL = BASE_URL + "/Merchant/Merchant/getTeamJoinAppeals";
    // 获取商家美团授权
    public static final String GET_MERCHANT_MT_TOKEN = BASE_URL + "/merchant/merchant/getMerchantMtToken";
    // 更新商家美团授权
    public static final String UPDATE_MERCHANT_MT_TOKEN = BASE_URL + "/merchant/merchant/updateMerchantMtToken";
    // 取消美团授权
    public static final String CANCEL_MERCHANT_MT_TOKEN = BASE_URL + "/merchant/merchant/cancelMerchantMtToken";
    //获取常用地址
    public static final String GET_ADDRESS_LIST = BASE_URL + "/merchant/address/getAddressList";
    //保存常用地址
    public static final String SAVE_ADDRESS = BASE_URL + "/merchant/address/saveAddress";
    //删除常用地址
    public static final String DELETE_ADDRESS = BASE_URL + "/merchant/address/deleteAddress";
    //获取商户订单概览
    public static final String GET_CENTER_ORDER_LIST = BASE_URL + "/merchant/merchantFocus/getOrderList";
    //获取商户订单概览详情
    public static final String GET_CENTER_ORDER_INFO = BASE_URL + "/api/focusOrder/getOrderInfo";
    //获取商户合作模块
    public static final String GET_PARTNER_MODULE = BASE_URL + "/api/Partner/getModule";
    //获取商户待处理订单列表
    public static final String GET_CENTER_WAIT_ORDER_LIST = BASE_URL + "/merchant/merchantFocus/getWaitOrderList";
    //获取绑定打印机链接
    public static final String GET_BIND_PRINTER_LINK = BASE_URL + "/merchant/merchant/getBindPrinterLink";
    //获取自动打印状态
    public static final String GET_AUTO_PRINT_CONFIG = BASE_URL + "/merchant/merchant/getAutoPrintConfig";
    //设置自动打印
    public static final String SET_AUTO_PRINT_CONFIG = BASE_URL + "/merchant/merchant/setAutoPrintConfig";
    //打印单据
    public static final String PRINT_ORDER = BASE_URL + "/merchant/order/printOrder";
    //获取服务条款
    public static final String GET_AGREEMENTS = BASE_URL + "/api/TeamAgreement/getAgreements";
    //注销商户用户
    public static final String CANCEL_ACCOUNT = BASE_URL + "/Merchant/Merchant/cancelMerchantAccount";
    //上传图片
    public static final String UPLOAD_IMG = BASE_URL + "/api/tool/uploadImg";
    //解析获取所有地址信息
    public static final String PARSE_CUSTOMER_INFOS = BASE_URL + "/merchant/order/parseCustomerInfos";
    // 获取未读消息数量
    public final static String GET_NO_READ_MSG_COUNT = BASE_URL + "/merchant/merchant/getNoReadMsgCount";
    //获取消息列表
    public static final String GET_MERCHANT_NOTICE = BASE_URL + "/merchant/merchant/getMerchantNotice";
    //设置消息状态
    public final static String MERCHANT_SET_NOTICE_STATUS = BASE_URL+"/merchant/merchant/merchantSetNoticeStatus";
    //一键已读
    public static final String READ_ALL_MSG = BASE_URL + "/merchant/merchant/readAllMsg";
    //查询开屏广告是否存在
    public static final String CHECK_OPEN_AD = BASE_URL + "/merchant/merchant/checkOpenAd";
    //上传广告点击量
    public static final String UPLOAD_ADVERTISEMENT_COUNT = BASE_URL + "/api/advertisement/uploadAdvertisementCount";
    // 获得订单推送配置
    public static final String GET_MERCHANT_PUSH_CONFIG = BASE_URL + "/merchant/push/getMerchantPushConfig";
    //设置订单推送配置
    public static final String SET_MERCHANT_PUSH_CONFIG = BASE_URL + "/merchant/push/setMerchantPushConfig";
    // 查看商家是否有多个车队
    public static final String CHECK_MULTI_TEAM = BASE_URL + "/merchant/merchant/checkMultiTeam";
}
