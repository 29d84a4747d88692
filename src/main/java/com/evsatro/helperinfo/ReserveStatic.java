/*
 * Collects per-team figures, namely a team name, a balance and several totals, as Strings read and
 * written through plain accessors. The class computes nothing: all_send_money and all_repeal_money
 * are not derived from all_send or all_repeal, and balance is not checked against all_pay or
 * back_pay.
 */
package com.evsatro.helperinfo;

import java.io.Serializable;

public class ReserveStatic implements Serializable
{
    /**
     * Fixed at 1L; changing it makes instances serialized under the current value unreadable.
     */
    private static final long serialVersionUID = 1L;
    
    private String team_name;
    
    private String balance;

    /**
     * Counts and money values sit in separate fields, so a caller parses all_send as a count and
     * all_send_money as an amount in two separate steps.
     */
    private String all_pay;

    private String all_send;

    private String all_send_money;

    private String all_repeal;

    private String all_repeal_money;

    private String back_pay;

    public String getTeam_name()
    {
        return team_name;
    }

    public void setTeam_name(String team_name)
    {
        this.team_name = team_name;
    }

    public String getBalance()
    {
        return balance;
    }

    public void setBalance(String balance)
    {
        this.balance = balance;
    }
    
    public String getAll_pay()
    {
        return all_pay;
    }

    public void setAll_pay(String all_pay)
    {
        this.all_pay = all_pay;
    }

    public String getAll_send()
    {
        return all_send;
    }

    public void setAll_send(String all_send)
    {
        this.all_send = all_send;
    }

    public String getAll_send_money()
    {
        return all_send_money;
    }

    public void setAll_send_money(String all_send_money)
    {
        this.all_send_money = all_send_money;
    }

    public String getAll_repeal()
    {
        return all_repeal;
    }

    public void setAll_repeal(String all_repeal)
    {
        this.all_repeal = all_repeal;
    }

    public String getAll_repeal_money()
    {
        return all_repeal_money;
    }

    public void setAll_repeal_money(String all_repeal_money)
    {
        this.all_repeal_money = all_repeal_money;
    }

    public String getBack_pay()
    {
        return back_pay;
    }

    public void setBack_pay(String back_pay)
    {
        this.back_pay = back_pay;
    }

}
