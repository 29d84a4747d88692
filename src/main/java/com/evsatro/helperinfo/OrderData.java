/*
 * Holds a set of order counts and money totals as String properties, each read and written through
 * a getter and setter that only return or store the value. Nothing is computed here: the counts
 * are not summed and no total is checked against them, so a caller that wants all waiting orders
 * must parse wait_send_count, wait_grab_count and wait_get_count and add them itself. Fields read
 * as null until they are set.
 */
package com.evsatro.helperinfo;

import java.io.Serializable;

public class OrderData implements Serializable
{
    /**
     * Fixed at 1L, so Java serialization still accepts older streams after compatible field
     * changes; a field missing from an old stream comes back as null.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Counts are text, so "10" and "010" are different strings even though both parse to the same
     * number.
     */
    private String order_count;

    private String merchant_api_count;

    private String merchant_hand_count;

    private String wait_send_count;

    private String wait_grab_count;

    private String wait_get_count;

    private String get_count;

    private String send_count;

    private String repeal_count;

    /**
     * The accessors getOrver_count and setOrver_count follow this field's spelling, so bean-based
     * tools see a property named orver_count.
     */
    private String orver_count;

    /**
     * order_total, online_total and agent_total are stored separately; this class does not check
     * that any of them adds up to another.
     */
    private String order_total;

    private String online_total;

    private String agent_total;
    
    private String online_express_count;
    
    private String online_express_total;

    public String getOrder_count()
    {
        return order_count;
    }

    public void setOrder_count(String order_count)
    {
        this.order_count = order_count;
    }

    public String getMerchant_api_count()
    {
        return merchant_api_count;
    }

    public void setMerchant_api_count(String merchant_api_count)
    {
        this.merchant_api_count = merchant_api_count;
    }

    public String getMerchant_hand_count()
    {
        return merchant_hand_count;
    }

    public void setMerchant_hand_count(String merchant_hand_count)
    {
        this.merchant_hand_count = merchant_hand_count;
    }

    public String getWait_send_count()
    {
        return wait_send_count;
    }

    public void setWait_send_count(String wait_send_count)
    {
        this.wait_send_count = wait_send_count;
    }

    public String getWait_grab_count()
    {
        return wait_grab_count;
    }

    public void setWait_grab_count(String wait_grab_count)
    {
        this.wait_grab_count = wait_grab_count;
    }

    public String getWait_get_count()
    {
        return wait_get_count;
    }

    public void setWait_get_count(String wait_get_count)
    {
        this.wait_get_count = wait_get_count;
    }

    public String getGet_count()
    {
        return get_count;
    }

    public void setGet_count(String get_count)
    {
        this.get_count = get_count;
    }

    public String getSend_count()
    {
        return send_count;
    }

    public void setSend_count(String send_count)
    {
        this.send_count = send_count;
    }

    public String getRepeal_count()
    {
        return repeal_count;
    }

    public void setRepeal_count(String repeal_count)
    {
        this.repeal_count = repeal_count;
    }

    public String getOrver_count()
    {
        return orver_count;
    }

    public void setOrver_count(String orver_count)
    {
        this.orver_count = orver_count;
    }

    public String getOrder_total()
    {
        return order_total;
    }

    public void setOrder_total(String order_total)
    {
        this.order_total = order_total;
    }

    public String getOnline_total()
    {
        return online_total;
    }

    public void setOnline_total(String online_total)
    {
        this.online_total = online_total;
    }

    public String getAgent_total()
    {
        return agent_total;
    }

    public void setAgent_total(String agent_total)
    {
        this.agent_total = agent_total;
    }

    public String getOnline_express_count()
    {
        return online_express_count;
    }

    public void setOnline_express_count(String online_express_count)
    {
        this.online_express_count = online_express_count;
    }

    public String getOnline_express_total()
    {
        return online_express_total;
    }

    public void setOnline_express_total(String online_express_total)
    {
        this.online_express_total = online_express_total;
    }

}
