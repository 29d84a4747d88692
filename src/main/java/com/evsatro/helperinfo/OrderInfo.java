/*
 * Carries order counts, money totals, a group of fee totals and an update time as a plain
 * String-valued bean. Each getter returns the stored reference and each setter replaces it without
 * checks, so null, empty and non-numeric text all pass through, and fields read as null until they
 * are set. No total is derived from the counts or fees here; any arithmetic happens after the
 * caller parses the strings.
 */
package com.evsatro.helperinfo;

import java.io.Serializable;

public class OrderInfo implements Serializable
{
    /**
     * Kept at 1L; changing it would stop instances serialized under the current value from
     * deserializing.
     */
    private static final long serialVersionUID = 1L;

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
     * Like the other counts, held as text, with no relation to order_count enforced.
     */
    private String over_count;

    private String order_total;

	/**
	 * Totals are strings, so compareTo puts "9.00" after "10.00"; amounts have to be parsed before
	 * they are compared.
	 */
	private String online_total;

    private String agent_total;
    
    private String online_express_count;
    
	private String online_express_total;

	/**
	 * all_fee_total is not computed from the dc_ fields that follow; each is set on its own, so
	 * after setDc_online_fee("3") the total keeps whatever it held before.
	 */
	private String all_fee_total;
	
	private String dc_online_fee;
	
	private String dc_fund_fee;
	
	private String dc_after_fee;
	
	/**
	 * One update time for the whole set of figures, kept as unformatted text; no other setter
	 * refreshes it when a figure changes.
	 */
	private String update_time;
	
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

    public String getOver_count()
    {
        return over_count;
    }

    public void setOver_count(String over_count)
    {
        this.over_count = over_count;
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

	/**
	 * Returns the text as last set, or null if it was never set; there is no fallback to a sum of
	 * the dc_ fees.
	 */
	public String getAll_fee_total()
	{
		return all_fee_total;
	}

	public void setAll_fee_total(String all_fee_total)
	{
		this.all_fee_total = all_fee_total;
	}

	public String getDc_online_fee()
	{
		return dc_online_fee;
	}

	public void setDc_online_fee(String dc_online_fee)
	{
		this.dc_online_fee = dc_online_fee;
	}

	public String getDc_fund_fee()
	{
		return dc_fund_fee;
	}

	public void setDc_fund_fee(String dc_fund_fee)
	{
		this.dc_fund_fee = dc_fund_fee;
	}

	public String getDc_after_fee()
	{
		return dc_after_fee;
	}

	public void setDc_after_fee(String dc_after_fee)
	{
		this.dc_after_fee = dc_after_fee;
	}

	public String getUpdate_time()
	{
		return update_time;
	}

	/**
	 * Only this setter changes update_time; code that changes the figures must also set it if the
	 * time is to stay current.
	 */
	public void setUpdate_time(String update_time)
	{
		this.update_time = update_time;
	}
}
