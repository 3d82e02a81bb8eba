/*
 * Tests ValidatorUtils with a default Bean Validation validator: a valid Form passes without
 * exception, and an invalid one throws ConstraintViolationException whose violations convert to
 * Results with code 400, either all of them or just one.
 */
package org.eu.vooo.commons.lang.util.bean;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import javax.validation.ConstraintViolationException;
import javax.validation.Validation;
import javax.validation.Validator;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.eu.vooo.commons.lang.result.Result;
import org.junit.jupiter.api.Test;

class ValidatorUtilsTest {

	/**
	 * One validator, built once for the class, serves every test.
	 */
	private static final Validator VALIDATOR = Validation.buildDefaultValidatorFactory().getValidator();

	static class Form {
		@NotNull(message = "name is required")
		String name;

		@Min(value = 18, message = "too young")
		int age;

		Form(String name, int age) {
			this.name = name;
			this.age = age;
		}
	}

	@Test
	void validBeanPassesQuietly() {
		ValidatorUtils.validateWithException(VALIDATOR, new Form("alice", 30));
	}

	@Test
	void violationsBecomeFailResults() {
		// Form(null, 3) breaks both constraints: name is null and 3 is below the minimum of 18.
		ConstraintViolationException e = assertThrows(ConstraintViolationException.class,
				() -> ValidatorUtils.validateWithException(VALIDATOR, new Form(null, 3)));

		List<Result> results = ValidatorUtils.extractPropertyAndMessage(e);
		assertEquals(2, results.size());
		assertTrue(results.stream().allMatch(r -> r.getCode() == 400));
		// Messages are sorted before comparing because the order of violations is not fixed.
		List<String> messages = results.stream().map(Result::getMessage).sorted().collect(Collectors.toList());
		assertEquals("[name is required, too young]", messages.toString());

		// Which violation extractSinglePropertyAndMessage picks is not fixed, so the test only
		// requires one of the two messages.
		Result single = ValidatorUtils.extractSinglePropertyAndMessage(e);
		assertEquals(400, single.getCode());
		assertTrue(messages.contains(single.getMessage()));
	}
}
