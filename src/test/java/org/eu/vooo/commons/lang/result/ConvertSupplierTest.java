/*
 * Tests ConvertSupplier's two entry points: get(Class) maps the supplied value with the bean
 * mapping that ConverterTest covers, and a list one element at a time, while get() passes the
 * value through. A supplied Result keeps its code and message in both, and thrown exceptions map
 * to the same codes as in ConvertConsumer.
 */
package org.eu.vooo.commons.lang.result;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.eu.vooo.commons.lang.exception.ResultException;
import org.eu.vooo.commons.lang.exception.ServiceException;
import org.eu.vooo.commons.lang.exception.ValidationException;
import org.eu.vooo.commons.lang.exception.WarnException;
import org.eu.vooo.commons.lang.util.bean.ConverterTest.User;
import org.eu.vooo.commons.lang.util.bean.ConverterTest.UserView;
import org.junit.jupiter.api.Test;

class ConvertSupplierTest {

	@Test
	void beanIsMappedToTargetClass() {
		// UserView extends User, so both name and age carry over and the code is the success code
		// 202.
		ResultDTO result = ((ConvertSupplier) () -> new User("alice", 30)).get(UserView.class);
		assertEquals(202, result.getCode());
		UserView view = (UserView) result.getData();
		assertEquals("alice", view.getName());
		assertEquals(30, view.getAge());
	}

	@Test
	void listIsMappedElementByElement() {
		ResultDTO result = ((ConvertSupplier) () -> Arrays.asList(new User("a", 1), new User("b", 2)))
				.get(UserView.class);
		List<?> views = (List<?>) result.getData();
		assertEquals(2, views.size());
		assertEquals("b", ((UserView) views.get(1)).getName());
	}

	@Test
	void returnedResultKeepsItsCodeAndMessage() {
		// Only the data of a returned Result is mapped: forbidden's 403 and its message survive
		// while the User becomes a UserView.
		Result returned = new Result.ResultBuilder().forbidden("no access").data(new User("bob", 5)).build();
		ResultDTO mapped = ((ConvertSupplier) () -> returned).get(UserView.class);
		assertEquals(403, mapped.getCode());
		assertEquals("no access", mapped.getMessage());
		assertEquals("bob", ((UserView) mapped.getData()).getName());

		Result plain = new Result.ResultBuilder().fail("bad input", "field").build();
		// get() with no class leaves data unmapped, so the string "field" comes back as is, with
		// the fail code 400.
		ResultDTO whole = ((ConvertSupplier) () -> plain).get();
		assertEquals(400, whole.getCode());
		assertEquals("bad input", whole.getMessage());
		assertEquals("field", whole.getData());
	}

	@Test
	void otherValueIsWrappedAsOkByGet() {
		// A value that is not a Result is wrapped as success with the value as data.
		ResultDTO result = ((ConvertSupplier) () -> "value").get();
		assertEquals(202, result.getCode());
		assertEquals("value", result.getData());
	}

	@Test
	void exceptionsAreReportedAsByConvertConsumer() {
		assertOutcome(new ServiceException("service"), 400, "service");
		assertOutcome(new WarnException("warn"), 400, "warn");
		Result first = new Result.ResultBuilder().fail("invalid").build();
		assertOutcome(new ValidationException(Collections.singletonList(first)), 444, "invalid");
		assertOutcome(new ResultException(409, "conflict"), 409, "conflict");
		assertOutcome(new IllegalStateException("hidden"), 555, "似乎出了点问题");
	}

	private static void assertOutcome(Exception thrown, int code, String message) {
		ConvertSupplier supplier = () -> {
			throw thrown;
		};
		// Each exception is checked against both get(UserView.class) and get(), so both paths must
		// report it the same way.
		for (ResultDTO result : Arrays.asList(supplier.get(UserView.class), supplier.get())) {
			assertEquals(code, result.getCode());
			assertEquals(message, result.getMessage());
		}
	}
}
