/*
 * Helpers for BigDecimal amounts: rounding to a set number of decimals, formatting with
 * DecimalFormat patterns, and converting assorted numeric objects to BigDecimal.
 */
package org.eu.vooo.commons.lang.util.number;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;

/**
 * 数值类型处理，例如：price、weight等
 *
 */
public class XNumberUtils {

    /**
     * 百，数量基数常量
     */
    public static final BigDecimal ONE_HUNDRED = new BigDecimal(100);

    /**
     * 负一
     */
    public static final BigDecimal MINUS_ONE = new BigDecimal(-1);

    /**
     * 数值缩放，保留小数点后两位
     *
     * @param value
     * @return
     */
    public static BigDecimal scale(BigDecimal value) {
        // Rounds half up to two places, e.g. 2.345 → 2.35 and 2.344 → 2.34.
        return scale(value, 2, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 数值缩放，保留指定位小数点
     *
     * @param value        数值
     * @param newScale     保留小数点后位数
     * @param roundingMode 舍入模式，例如：{@link BigDecimal#ROUND_HALF_UP}等
     * @return 出错时返回null
     */
    public static BigDecimal scale(BigDecimal value, int newScale, int roundingMode) {
        try {
            // Any exception yields null, e.g. a null value, an invalid mode, or ROUND_UNNECESSARY
            // when digits would be lost.
            return value.setScale(newScale, roundingMode);
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * 格式化数值，默认保留两位小数点
     *
     * @param number
     * @return
     */
    public static String format(Number number) {
        // "#.00" always shows two decimals but no leading zero: 3 → "3.00", 0.5 → ".50".
        return format(number, "#.00");
    }

    /**
     * @param number
     * @param pattern "#", "0", "#.00", "000.000", "###.#"
     * @return
     */
    public static String format(Number number, String pattern) {
        // DecimalFormat rounds HALF_EVEN by default and uses the default locale's decimal
        // separator.
        return new DecimalFormat(pattern).format(number);
    }

    /**
     * 将对象装换成{@link BigDecimal}类型
     *
     * @param val
     * @return
     */
    public static BigDecimal convertToBigDecimal(Object val) {
        if (val == null) {
            return null;
        }

        if (val instanceof BigDecimal) {
            return (BigDecimal) val;
        }

        if (val instanceof String) {
            // The string must be valid BigDecimal syntax, otherwise NumberFormatException is
            // thrown.
            return new BigDecimal((String) val);
        }

        if (val instanceof Integer || val instanceof Short) {
            return new BigDecimal(((Number) val).intValue());
        }

        if (val instanceof Long) {
            return new BigDecimal((long) val);
        }

        if (val instanceof Double || val instanceof Float) {
            // Going through toString keeps the short decimal form, so 0.1f becomes 0.1 rather than
            // the float's exact binary expansion.
            return new BigDecimal(val.toString());
        }

        if (val instanceof BigInteger) {
            return new BigDecimal((BigInteger) val);
        }

        // Any other type, e.g. Byte, is rejected.
        throw new IllegalArgumentException(val + " can not convert to BigDecimal.");
    }

}
