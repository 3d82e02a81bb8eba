/*
 * Tests the two builders: Result.ResultBuilder's outcome methods fix code and default message (ok
 * 202, fail 400, error 555, forbidden 403, illegal 444), ResultDTO.ResultDTOBuilder keeps a given
 * message and data and also takes a raw code, and a built Result is a snapshot.
 */
package org.eu.vooo.commons.lang.result;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ResultTest {

	@Test
	void resultBuilderGivesEachOutcomeItsCodeAndDefaultMessage() {
		assertResult(new Result.ResultBuilder().ok().build(), 202, "成功", null);
		assertResult(new Result.ResultBuilder().fail().build(), 400, "失败", null);
		assertResult(new Result.ResultBuilder().error().build(), 555, "似乎出了点问题", null);
		assertResult(new Result.ResultBuilder().forbidden().build(), 403, "拒绝访问", null);
		assertResult(new Result.ResultBuilder().illegal().build(), 444, "参数非法", null);
		// Casting 7 to Object selects the data overload; ok with a String, as used further down,
		// sets the message instead.
		assertResult(new Result.ResultBuilder().ok((Object) 7).build(), 202, "成功", 7);
		assertResult(new Result.ResultBuilder().fail("bad", "d").build(), 400, "bad", "d");
	}

	@Test
	void resultDtoBuilderKeepsGivenMessageAndData() {
		assertDto(new ResultDTO.ResultDTOBuilder().ok("done", 1).build(), 202, "done", 1);
		assertDto(new ResultDTO.ResultDTOBuilder().fail((Object) 2).build(), 400, "失败", 2);
		assertDto(new ResultDTO.ResultDTOBuilder().error("boom", 3).build(), 555, "boom", 3);
		assertDto(new ResultDTO.ResultDTOBuilder().forbidden("no").build(), 403, "no", null);
		assertDto(new ResultDTO.ResultDTOBuilder().illegal("wrong", 4).build(), 444, "wrong", 4);
		// code, message and data set each field directly, so any code such as 418 is accepted.
		assertDto(new ResultDTO.ResultDTOBuilder().code(418).message("tea").data(5).build(), 418, "tea", 5);
	}

	@Test
	void builtResultIsNotChangedByLaterBuilderCalls() {
		Result.ResultBuilder builder = new Result.ResultBuilder().ok("first");
		Result first = builder.build();
		// Changing the builder after build must leave first at 202 and "first", so a built Result
		// does not follow later builder calls.
		builder.fail("second");
		assertResult(first, 202, "first", null);
	}

	private static void assertResult(Result result, int code, String message, Object data) {
		assertEquals(code, result.getCode());
		assertEquals(message, result.getMessage());
		assertEquals(data, result.getData());
	}

	private static void assertDto(ResultDTO result, int code, String message, Object data) {
		assertEquals(code, result.getCode());
		assertEquals(message, result.getMessage());
		assertEquals(data, result.getData());
	}
}
