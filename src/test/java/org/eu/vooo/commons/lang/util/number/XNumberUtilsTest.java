/*
 * Tests for XNumberUtils: BigDecimal scaling, pattern formatting, and conversion of different
 * value types to BigDecimal.
 */
package org.eu.vooo.commons.lang.util.number;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.junit.jupiter.api.Test;

class XNumberUtilsTest {

    @Test
    void scaleRoundsAndGivesNullOnError() {
        // 2.345 becomes 2.35 at the default two decimals, so a trailing 5 rounds up rather than to
        // the even digit.
        assertEquals(new BigDecimal("2.35"), XNumberUtils.scale(new BigDecimal("2.345")));
        assertEquals(new BigDecimal("2.3"), XNumberUtils.scale(new BigDecimal("2.35"), 1, BigDecimal.ROUND_DOWN));
        // ROUND_UNNECESSARY cannot drop the 5 without rounding, which makes BigDecimal throw, and
        // scale turns that into null.
        assertNull(XNumberUtils.scale(new BigDecimal("2.35"), 1, BigDecimal.ROUND_UNNECESSARY));
    }

    @Test
    void formatUsesPattern() {
        assertEquals("3.14", XNumberUtils.format(3.14159));
        assertEquals("007", XNumberUtils.format(7, "000"));
    }

    @Test
    void convertToBigDecimalTakesSupportedTypes() {
        assertNull(XNumberUtils.convertToBigDecimal(null));
        // BigDecimal.equals also compares scale, so "1.50" must keep both of its decimals.
        assertEquals(new BigDecimal("1.50"), XNumberUtils.convertToBigDecimal("1.50"));
        assertEquals(new BigDecimal(2), XNumberUtils.convertToBigDecimal(2));
        assertEquals(new BigDecimal(3L), XNumberUtils.convertToBigDecimal(3L));
        // The result is 0.1, not the long exact binary value of the double.
        assertEquals(new BigDecimal("0.1"), XNumberUtils.convertToBigDecimal(0.1d));
        assertEquals(new BigDecimal("12345678901234567890"),
                XNumberUtils.convertToBigDecimal(new BigInteger("12345678901234567890")));
        BigDecimal price = new BigDecimal("1.10");
        // An argument that is already a BigDecimal is returned as the same instance.
        assertSame(price, XNumberUtils.convertToBigDecimal(price));
        // 0.1f also gives 0.1, not the value of the float widened to double.
        assertEquals(new BigDecimal("0.1"), XNumberUtils.convertToBigDecimal(0.1f));
        assertEquals(new BigDecimal(7), XNumberUtils.convertToBigDecimal((short) 7));
        // Boolean is not one of the handled types and is rejected.
        assertThrows(IllegalArgumentException.class, () -> XNumberUtils.convertToBigDecimal(Boolean.TRUE));
    }
}
