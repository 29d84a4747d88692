/*
 * Does decimal arithmetic on numbers passed as strings, using BigDecimal to avoid binary
 * floating-point error, and returns the results as strings; any input BigDecimal cannot parse
 * throws NumberFormatException.
 */
package com.velvefen.utils;

import java.math.BigDecimal;

public class Arith {

    /**
     * 加法
     */
    public static String add(String num1, String num2) {
        BigDecimal b1 = new BigDecimal(num1);
        BigDecimal b2 = new BigDecimal(num2);

        return b1.add(b2).toString();
    }

    /**
     * 减法
     */
    public static String sub(String num1, String num2) {
        BigDecimal b1 = new BigDecimal(num1);
        BigDecimal b2 = new BigDecimal(num2);

        return b1.subtract(b2).toString();
    }

    /**
     * 乘法
     */
    public static String mul(String num1, String num2) {
        BigDecimal b1 = new BigDecimal(num1);
        BigDecimal b2 = new BigDecimal(num2);

        return b1.multiply(b2).toString();
    }

    /**
     * 除法
     */
    public static String div(String num1, String num2) {
        BigDecimal b1 = new BigDecimal(num1);
        BigDecimal b2 = new BigDecimal(num2);

        // Exact division only: "1" divided by "4" gives "0.25", but "1" divided by "3" has no
        // terminating result and throws ArithmeticException, as does a zero divisor.
        return b1.divide(b2).toString();
    }

    /**
     * 保留两位小数
     */
    public static String scale(String num) {
        BigDecimal b1 = new BigDecimal(num);

        // Rounds half up: "2.345" becomes "2.35", "2.344" becomes "2.34", and "3" becomes "3.00".
        return b1.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }

}
