/*
 * Validates beans with a supplied javax.validation Validator and turns the resulting constraint
 * violations into Result objects. validateWithException throws when any violation is found. The
 * extract methods read the violations back out of that exception, one Result per violation, and
 * the single variant picks the first of them.
 */
package org.eu.vooo.commons.lang.util.bean;

import com.google.common.collect.Lists;

import java.util.List;
import java.util.Set;

import javax.validation.ConstraintViolation;
import javax.validation.ConstraintViolationException;
import javax.validation.Validator;

import org.eu.vooo.commons.lang.result.Result;
import org.eu.vooo.commons.lang.result.ResultDTOEnum;

public class ValidatorUtils {

	/**
	 * 校验Bean, 如果校验失败则抛出 ConstraintViolationException.
	 */
	public static void validateWithException(Validator validator,Object object, Class<?>... groups)
			throws ConstraintViolationException {
		Set constraintViolations = validator.validate(object, groups);
		if (!constraintViolations.isEmpty()) {
			throw new ConstraintViolationException(constraintViolations);
		}
	}

	/**
	 * 辅助方法, 转换ConstraintViolationException 中的Set<ConstraintViolations>中为List<Result>.
	 */
	public static List<Result> extractPropertyAndMessage(ConstraintViolationException e) {
		return extractPropertyAndMessage(e.getConstraintViolations());
	}

	/**
	 * 辅助方法, 转换Set<ConstraintViolation>为List<Result>.
	 */
	public static List<Result> extractPropertyAndMessage(Set<? extends ConstraintViolation> constraintViolations) {
		List<Result> resultList = Lists.newArrayList();
		for (ConstraintViolation violation : constraintViolations) {
			// Each Result gets the FAIL code and the violation's message only; the property path
			// is not copied, and list order follows the set's iteration order.
			Result result = new Result.ResultBuilder().code(ResultDTOEnum.FAIL.getCode()).message(violation.getMessage()).build();
			resultList.add(result);

		}
		return resultList;
	}

	/**
	 * 辅助方法, 返回ConstraintViolationException 中的第一个校验结果.
	 */
	public static Result extractSinglePropertyAndMessage(ConstraintViolationException e) {
		// Which violation counts as first depends on the iteration order of the exception's
		// violation set.
		List<Result> resultList = extractPropertyAndMessage(e);
		return resultList == null ? null : resultList.get(0);
	}
}
