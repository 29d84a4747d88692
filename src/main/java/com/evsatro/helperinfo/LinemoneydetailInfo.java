/*
 * Holds one order record as a flat set of String properties, each with its own getter and setter
 * pair and no other methods. A setter stores the given reference and the matching getter returns
 * it, so null, empty or malformed text passes straight through, and each field reads as null until
 * it is set. Prices, fees, distance, times and flags are all kept as text, which leaves parsing,
 * number formatting and range checks to whoever reads them. The class is Serializable, so its
 * field set is part of any serialized form of an instance.
 */
package com.evsatro.helperinfo;

import java.io.Serializable;

/**
 * 订单列表实体
 * 
 */
public class LinemoneydetailInfo implements Serializable
{

    /**
     * Fixed stream version for Java serialization; an instance deserializes only into a class
     * declaring this same value, so changing it makes earlier serialized forms unreadable, while
     * adding a field under the same value lets old streams load with that field left null.
     */
    private static final long serialVersionUID = -7832939753419575430L;

    /**
     * order_id and order_no are stored separately; nothing here links them, compares them or
     * checks either one for uniqueness.
     */
    private String order_id;

    private String order_no;
    
    /**
     * Handled like every other field; it is not transient, so it is written out with any
     * serialized instance.
     */
    private String access_key;
    
    private String remark;
    
    private String order_type;
    
    /**
     * order_price and the three fee fields below are independent strings: none is derived from
     * another, so setting pay_fee to "12.50" leaves order_price and origin_pay_fee as they were,
     * and any sum or difference has to be computed after parsing them.
     */
    private String order_price;
    
    /**
     * pay_status, agency_status and pay_type are free text; no set of allowed values is enforced,
     * so an unknown code is stored as readily as a known one.
     */
    private String pay_status;
    
    private String agency_status;
    
    private String pay_type;
    
    private String origin_pay_fee;
    
    private String merchant_pay_fee;
    
    /**
     * Held as text with no unit recorded beside it; a caller must parse it before doing any
     * arithmetic.
     */
    private String distance;
    
    private String pay_fee;
    
    private String team_id;
    
    private String group_id;
    
    private String merchant_id;
    
    private String courier_id;
    
    /**
     * Times in this class are strings with no enforced format; sorting them with String.compareTo
     * matches time order only when all values share one fixed-width layout.
     */
    private String send_time;
    
    private String update_time;
    
    /**
     * status and state are two separate fields; writing one never changes the other, so code that
     * reads both must keep them consistent itself.
     */
    private String status;
    
    private String state;
    
    private String merchant_file;
    
    private String courier_file;
    
    private String courier_type;
    
    private String developer_id;
   
    private String trade_no;
    
    /**
     * idx_date and idx are set independently; any pairing between them is up to the code that
     * fills them.
     */
    private String idx_date;
    
    private String idx;
    
    /**
     * A flag kept as a String, so "0", "1", "" and null are four distinct values, and a caller
     * must compare text rather than test a boolean.
     */
    private String is_print;
    
    /**
     * Independent of notify_url below; each has its own accessors.
     */
    private String notify;
    
    private String courier_name;
    
    private String courier_tel;
    
    private String group_name;
    
    private String team_name;
    
    private String team_tel;
    
    private String order_content;
    
    private String order_note;
    
    private String order_mark;
    
    private String order_from;
    
    private String order_send;
    
    private String order_time;
    
    private String order_photo;
    
    /**
     * Free-form text; no structure inside it is parsed or checked.
     */
    private String custom;
    
    private String platform_id;
    
    private String platform_name;
    
    /**
     * customer_name, customer_sex, customer_address and customer_tag, together with customer_tel
     * declared further down, form one contact group.
     */
    private String customer_name;
    
    private String customer_sex;
    
    private String customer_address;
    
    private String customer_tag;
    
    /**
     * The get_ fields have the same shape as the customer_ group but are stored and set
     * separately; nothing copies one group into the other.
     */
    private String get_name;
    
    private String get_sex;

    private String get_address;

    private String get_tel;

    private String get_tag;

    private String customer_tel;
    
    private String note;
    
    private String notify_url;
    
    /**
     * Getters here return the stored reference with no default, so a field that was never set
     * reads as null.
     */
    public String getOrder_id()
    {
        return order_id;
    }

    /**
     * Setters store the argument as given, null and empty included; Strings are immutable, so the
     * stored value cannot change unless a setter is called again.
     */
    public void setOrder_id(String order_id)
    {
        this.order_id = order_id;
    }

    /**
     * Accessor position in the class has no effect; this pair belongs to the customer_tel field
     * declared after get_tag.
     */
    public String getCustomer_tel()
    {
        return customer_tel;
    }

    public void setCustomer_tel(String customer_tel)
    {
        this.customer_tel = customer_tel;
    }

    public String getOrder_no()
    {
        return order_no;
    }

    public void setOrder_no(String order_no)
    {
        this.order_no = order_no;
    }

    public String getAccess_key()
    {
        return access_key;
    }

    public void setAccess_key(String access_key)
    {
        this.access_key = access_key;
    }

    public String getRemark()
    {
        return remark;
    }

    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public String getOrder_type()
    {
        return order_type;
    }

    public void setOrder_type(String order_type)
    {
        this.order_type = order_type;
    }

    public String getOrder_price()
    {
        return order_price;
    }

    public void setOrder_price(String order_price)
    {
        this.order_price = order_price;
    }

    public String getPay_status()
    {
        return pay_status;
    }

    public void setPay_status(String pay_status)
    {
        this.pay_status = pay_status;
    }

    public String getAgency_status()
    {
        return agency_status;
    }

    public void setAgency_status(String agency_status)
    {
        this.agency_status = agency_status;
    }

    public String getPay_type()
    {
        return pay_type;
    }

    public void setPay_type(String pay_type)
    {
        this.pay_type = pay_type;
    }

    /**
     * Returns the raw text; a caller that needs a number must parse it and handle null or
     * non-numeric values itself.
     */
    public String getOrigin_pay_fee()
    {
        return origin_pay_fee;
    }

    public void setOrigin_pay_fee(String origin_pay_fee)
    {
        this.origin_pay_fee = origin_pay_fee;
    }

    public String getMerchant_pay_fee()
    {
        return merchant_pay_fee;
    }

    public void setMerchant_pay_fee(String merchant_pay_fee)
    {
        this.merchant_pay_fee = merchant_pay_fee;
    }

    public String getDistance()
    {
        return distance;
    }

    public void setDistance(String distance)
    {
        this.distance = distance;
    }

    /**
     * No rounding or scale is applied; the text comes back exactly as it was set, so "8.50" stays
     * "8.50" rather than becoming 8.5.
     */
    public String getPay_fee()
    {
        return pay_fee;
    }

    public void setPay_fee(String pay_fee)
    {
        this.pay_fee = pay_fee;
    }

    public String getTeam_id()
    {
        return team_id;
    }

    public void setTeam_id(String team_id)
    {
        this.team_id = team_id;
    }

    public String getGroup_id()
    {
        return group_id;
    }

    public void setGroup_id(String group_id)
    {
        this.group_id = group_id;
    }

    public String getMerchant_id()
    {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id)
    {
        this.merchant_id = merchant_id;
    }

    public String getCourier_id()
    {
        return courier_id;
    }

    public void setCourier_id(String courier_id)
    {
        this.courier_id = courier_id;
    }

    public String getSend_time()
    {
        return send_time;
    }

    public void setSend_time(String send_time)
    {
        this.send_time = send_time;
    }

    public String getUpdate_time()
    {
        return update_time;
    }

    public void setUpdate_time(String update_time)
    {
        this.update_time = update_time;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getState()
    {
        return state;
    }

    public void setState(String state)
    {
        this.state = state;
    }

    public String getMerchant_file()
    {
        return merchant_file;
    }

    public void setMerchant_file(String merchant_file)
    {
        this.merchant_file = merchant_file;
    }

    public String getCourier_file()
    {
        return courier_file;
    }

    public void setCourier_file(String courier_file)
    {
        this.courier_file = courier_file;
    }

    public String getCourier_type()
    {
        return courier_type;
    }

    public void setCourier_type(String courier_type)
    {
        this.courier_type = courier_type;
    }

    public String getDeveloper_id()
    {
        return developer_id;
    }

    public void setDeveloper_id(String developer_id)
    {
        this.developer_id = developer_id;
    }

    public String getTrade_no()
    {
        return trade_no;
    }

    public void setTrade_no(String trade_no)
    {
        this.trade_no = trade_no;
    }

    public String getIdx_date()
    {
        return idx_date;
    }

    public void setIdx_date(String idx_date)
    {
        this.idx_date = idx_date;
    }

    public String getIdx()
    {
        return idx;
    }

    public void setIdx(String idx)
    {
        this.idx = idx;
    }

    /**
     * Named with get rather than is because the property type is String; under JavaBean rules the
     * is prefix is recognised only for boolean properties.
     */
    public String getIs_print()
    {
        return is_print;
    }

    public void setIs_print(String is_print)
    {
        this.is_print = is_print;
    }

    public String getNotify()
    {
        return notify;
    }

    public void setNotify(String notify)
    {
        this.notify = notify;
    }

    public String getCourier_name()
    {
        return courier_name;
    }

    public void setCourier_name(String courier_name)
    {
        this.courier_name = courier_name;
    }

    public String getCourier_tel()
    {
        return courier_tel;
    }

    public void setCourier_tel(String courier_tel)
    {
        this.courier_tel = courier_tel;
    }

    public String getGroup_name()
    {
        return group_name;
    }

    public void setGroup_name(String group_name)
    {
        this.group_name = group_name;
    }

    public String getTeam_name()
    {
        return team_name;
    }

    public void setTeam_name(String team_name)
    {
        this.team_name = team_name;
    }

    public String getTeam_tel()
    {
        return team_tel;
    }

    public void setTeam_tel(String team_tel)
    {
        this.team_tel = team_tel;
    }

    public String getOrder_content()
    {
        return order_content;
    }

    public void setOrder_content(String order_content)
    {
        this.order_content = order_content;
    }

    public String getOrder_note()
    {
        return order_note;
    }

    public void setOrder_note(String order_note)
    {
        this.order_note = order_note;
    }

    public String getOrder_mark()
    {
        return order_mark;
    }

    public void setOrder_mark(String order_mark)
    {
        this.order_mark = order_mark;
    }

    public String getOrder_from()
    {
        return order_from;
    }

    public void setOrder_from(String order_from)
    {
        this.order_from = order_from;
    }

    public String getOrder_send()
    {
        return order_send;
    }

    public void setOrder_send(String order_send)
    {
        this.order_send = order_send;
    }

    public String getOrder_time()
    {
        return order_time;
    }

    public void setOrder_time(String order_time)
    {
        this.order_time = order_time;
    }

    public String getOrder_photo()
    {
        return order_photo;
    }

    public void setOrder_photo(String order_photo)
    {
        this.order_photo = order_photo;
    }

    public String getCustom()
    {
        return custom;
    }

    public void setCustom(String custom)
    {
        this.custom = custom;
    }

    public String getPlatform_id()
    {
        return platform_id;
    }

    public void setPlatform_id(String platform_id)
    {
        this.platform_id = platform_id;
    }

    public String getPlatform_name()
    {
        return platform_name;
    }

    public void setPlatform_name(String platform_name)
    {
        this.platform_name = platform_name;
    }

    public String getCustomer_name()
    {
        return customer_name;
    }

    public void setCustomer_name(String customer_name)
    {
        this.customer_name = customer_name;
    }

    public String getCustomer_sex()
    {
        return customer_sex;
    }

    public void setCustomer_sex(String customer_sex)
    {
        this.customer_sex = customer_sex;
    }

    public String getCustomer_address()
    {
        return customer_address;
    }

    public void setCustomer_address(String customer_address)
    {
        this.customer_address = customer_address;
    }

    public String getCustomer_tag()
    {
        return customer_tag;
    }

    public void setCustomer_tag(String customer_tag)
    {
        this.customer_tag = customer_tag;
    }

    /**
     * The doubled get in this name comes from the field name get_name; JavaBean introspection
     * still reports the property as get_name.
     */
    public String getGet_name()
    {
        return get_name;
    }

    public void setGet_name(String get_name)
    {
        this.get_name = get_name;
    }

    public String getGet_sex()
    {
        return get_sex;
    }

    public void setGet_sex(String get_sex)
    {
        this.get_sex = get_sex;
    }

    public String getGet_address()
    {
        return get_address;
    }

    public void setGet_address(String get_address)
    {
        this.get_address = get_address;
    }

    public String getGet_tel()
    {
        return get_tel;
    }

    public void setGet_tel(String get_tel)
    {
        this.get_tel = get_tel;
    }

    public String getGet_tag()
    {
        return get_tag;
    }

    public void setGet_tag(String get_tag)
    {
        this.get_tag = get_tag;
    }

    public String getNote()
    {
        return note;
    }

    public void setNote(String note)
    {
        this.note = note;
    }

    /**
     * Returned as stored; no URL parsing or validation is done, so any text comes back unchanged.
     */
    public String getNotify_url()
    {
        return notify_url;
    }

    /**
     * Like the other setters here, it accepts null, which then reads back as null from
     * getNotify_url.
     */
    public void setNotify_url(String notify_url)
    {
        this.notify_url = notify_url;
    }

}
