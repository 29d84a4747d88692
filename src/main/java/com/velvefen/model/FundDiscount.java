package com.velvefen.model;

/**
 * One preset of the recharge dialog, as the balance answer's fund_money_discount lists them: a recharge
 * plan's amount to pay (money) and the bonus the team adds (value, "0" for none).
 */
public class FundDiscount extends FundCase {
}
