/*
 * Tests how ConvertConsumer.accept turns the lambda's outcome into a ResultDTO: a plain return
 * gives 202 with the default success message, and each exception type maps to its own code.
 */
package org.eu.vooo.commons.lang.result;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import org.eu.vooo.commons.lang.exception.ResultException;
import org.eu.vooo.commons.lang.exception.ServiceException;
import org.eu.vooo.commons.lang.exception.ValidationException;
import org.eu.vooo.commons.lang.exception.WarnException;
import org.junit.jupiter.api.Test;

class ConvertConsumerTest {

	@Test
	void normalReturnGivesOk() {
		ResultDTO result = ((ConvertConsumer) () -> {
		}).accept();
		assertEquals(202, result.getCode());
		assertEquals("成功", result.getMessage());
	}

	@Test
	void eachExceptionIsReportedWithItsCode() {
		assertOutcome(new ServiceException("service"), 400, "service", null);
		assertOutcome(new WarnException("warn"), 400, "warn", null);
		Result first = new Result.ResultBuilder().fail("name missing", "name").build();
		Result second = new Result.ResultBuilder().fail("age missing").build();
		// For ValidationException the first Result supplies both message and data, "name missing"
		// and "name", and the second is ignored; the code is 444.
		assertOutcome(new ValidationException(Arrays.asList(first, second)), 444, "name missing", "name");
		assertOutcome(new ResultException(401, "login"), 401, "login", null);
		// Any other exception gives 555 with the generic message, not its own text "hidden".
		assertOutcome(new IllegalStateException("hidden"), 555, "似乎出了点问题", null);
	}

	/**
	 * The lambda rethrows a checked Exception, which compiles only because ConvertConsumer's
	 * functional method has a throws clause covering Exception.
	 */
	private static void assertOutcome(Exception thrown, int code, String message, Object data) {
		ResultDTO result = ((ConvertConsumer) () -> {
			throw thrown;
		}).accept();
		assertEquals(code, result.getCode());
		assertEquals(message, result.getMessage());
		assertEquals(data, result.getData());
	}
}
