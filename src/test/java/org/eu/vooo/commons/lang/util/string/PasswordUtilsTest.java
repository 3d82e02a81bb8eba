/*
 * Tests PasswordUtils.generatePass: the length of the result, its allowed character sets, and that
 * a zero length is rejected.
 */
package org.eu.vooo.commons.lang.util.string;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class PasswordUtilsTest {

    @Test
    void passwordHasLengthAndOnlyAllowedCharacters() {
        // The one-argument form may use digits only.
        String digits = PasswordUtils.generatePass(200);
        assertEquals(200, digits.length());
        assertTrue(digits.matches("[0-9]+"));

        String lowers = PasswordUtils.generatePass(200, true);
        // The lowercase flag adds a-z. Across 200 random characters at least one letter is all but
        // certain.
        assertTrue(lowers.matches("[0-9a-z]+") && lowers.matches(".*[a-z].*"));

        String all = PasswordUtils.generatePass(300, true, true);
        assertTrue(all.matches("[0-9a-zA-Z]+") && all.matches(".*[A-Z].*"));
    }

    @Test
    void nonPositiveLengthIsRejected() {
        // A length of zero throws instead of returning an empty string.
        assertThrows(IllegalArgumentException.class, () -> PasswordUtils.generatePass(0));
    }
}
