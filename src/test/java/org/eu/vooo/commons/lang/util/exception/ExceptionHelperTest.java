/*
 * Tests that ExceptionHelper searches a throwable and its cause chain for a type, subclasses
 * included, and falls back to the generic text when nothing matches.
 */
package org.eu.vooo.commons.lang.util.exception;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.FileNotFoundException;
import java.io.IOException;

import org.junit.jupiter.api.Test;

class ExceptionHelperTest {

	private final Throwable chain = new RuntimeException("top",
			new IllegalStateException("middle", new FileNotFoundException("deep")));

	@Test
	void findsTypeDeepInCauseChain() {
		// FileNotFoundException two causes down is an IOException, so it matches.
		assertTrue(ExceptionHelper.causeBy(chain, IOException.class));
		assertEquals("deep", ExceptionHelper.causeByMessage(chain, IOException.class));
		// The search starts at the top: "top" itself is a RuntimeException, so its message wins
		// although "middle" also matches.
		assertEquals("top", ExceptionHelper.causeByMessage(chain, RuntimeException.class));
	}

	@Test
	void absentTypeGivesFalseAndDefaultText() {
		assertFalse(ExceptionHelper.causeBy(chain, ArithmeticException.class));
		assertEquals("似乎出了点问题", ExceptionHelper.causeByMessage(chain, ArithmeticException.class));
	}
}
