/*
 * Holds one record, identified by id, that carries a team_id and a merchant_id with a payment type
 * and rule, a balance, a fund_orders value, a status, a creation time and display fields, all as
 * Strings behind plain getters and setters. pay_type and pay_rule sit beside pay_type_desc and
 * pay_rule_desc, but no method maps a code to its description, so the caller must fill both.
 */
package com.evsatro.helperinfo;

import java.io.Serializable;

public class ReserveInfoTeam implements Serializable
{
    private static final long serialVersionUID = 1L;

    private String id;

    private String team_id;

    private String merchant_id;

    private String pay_type;

    private String pay_rule;

    /**
     * The balance is text; nothing here changes it when fund_orders or status change, and parsing
     * it into a number is left to the reader.
     */
    private String balance;

    private String fund_orders;

    private String status;

    private String create_time;
    
    /**
     * Stored as given, with no default, so it reads as null until it is set.
     */
    private String fresh ;
    
    /**
     * Kept beside team_id but not looked up from it, so the two can disagree if only one of them
     * is set.
     */
    private String team_name ;
    
    private String pay_type_desc ;
    
    private String pay_rule_desc ;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getTeam_id()
    {
        return team_id;
    }

    public void setTeam_id(String team_id)
    {
        this.team_id = team_id;
    }

    public String getMerchant_id()
    {
        return merchant_id;
    }

    public void setMerchant_id(String merchant_id)
    {
        this.merchant_id = merchant_id;
    }

    public String getPay_type()
    {
        return pay_type;
    }

    public void setPay_type(String pay_type)
    {
        this.pay_type = pay_type;
    }

    public String getPay_rule()
    {
        return pay_rule;
    }

    public void setPay_rule(String pay_rule)
    {
        this.pay_rule = pay_rule;
    }

    public String getBalance()
    {
        return balance;
    }

    public void setBalance(String balance)
    {
        this.balance = balance;
    }

    public String getFund_orders()
    {
        return fund_orders;
    }

    public void setFund_orders(String fund_orders)
    {
        this.fund_orders = fund_orders;
    }

    public String getStatus()
    {
        return status;
    }

    public void setStatus(String status)
    {
        this.status = status;
    }

    public String getCreate_time()
    {
        return create_time;
    }

    public void setCreate_time(String create_time)
    {
        this.create_time = create_time;
    }

    public String getFresh()
    {
        return fresh;
    }

    public void setFresh(String fresh)
    {
        this.fresh = fresh;
    }

    public String getTeam_name()
    {
        return team_name;
    }

    public void setTeam_name(String team_name)
    {
        this.team_name = team_name;
    }

    public String getPay_type_desc()
    {
        return pay_type_desc;
    }

    public void setPay_type_desc(String pay_type_desc)
    {
        this.pay_type_desc = pay_type_desc;
    }

    public String getPay_rule_desc()
    {
        return pay_rule_desc;
    }

    public void setPay_rule_desc(String pay_rule_desc)
    {
        this.pay_rule_desc = pay_rule_desc;
    }
}
