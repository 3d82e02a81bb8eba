/*
 * Tests that each XAssertUtil check throws ServiceException with the given message when it fails
 * and returns normally when it passes, covering hasLength, isTrue, notNull, notEmpty for maps and
 * notEmty for collections and arrays.
 */
package org.eu.vooo.commons.lang.util.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Collections;

import org.eu.vooo.commons.lang.exception.ServiceException;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

class XAssertUtilTest {

    @Test
    void failingChecksThrowServiceExceptionWithTheMessage() {
        // An empty string fails hasLength, just as an empty map, list or array fails its emptiness
        // check.
        assertFails(() -> XAssertUtil.hasLength("", "m1"), "m1");
        assertFails(() -> XAssertUtil.isTrue(false, "m2"), "m2");
        assertFails(() -> XAssertUtil.notNull(null, "m3"), "m3");
        assertFails(() -> XAssertUtil.notEmpty(Collections.emptyMap(), "m4"), "m4");
        assertFails(() -> XAssertUtil.notEmty(Collections.emptyList(), "m5"), "m5");
        assertFails(() -> XAssertUtil.notEmty(new Object[0], "m6"), "m6");
    }

    @Test
    void passingChecksReturnQuietly() throws ServiceException {
        XAssertUtil.hasLength("x", "m");
        XAssertUtil.isTrue(true, "m");
        XAssertUtil.notNull(1, "m");
        XAssertUtil.notEmpty(Collections.singletonMap("k", "v"), "m");
        XAssertUtil.notEmty(Collections.singletonList(1), "m");
        XAssertUtil.notEmty(new Object[] {1}, "m");
    }

    /**
     * assertThrows returns the thrown exception, so its message can be compared with the expected
     * one.
     */
    private static void assertFails(Executable check, String message) {
        assertEquals(message, assertThrows(ServiceException.class, check).getMessage());
    }
}
