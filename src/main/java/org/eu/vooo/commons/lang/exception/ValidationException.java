/*
 * Exception that carries a list of Result objects, of which only the first feeds the message and
 * the data. A null or empty list gives the fixed message 非法参数 and null data.
 */
package org.eu.vooo.commons.lang.exception;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.eu.vooo.commons.lang.result.Result;

/**
 * 验证错误/离谱调用
 */
public class ValidationException extends Exception {
	private static final long serialVersionUID = 1L;

	private List<Result> resultList;

	public ValidationException(List<Result> resultList) {
		// The list is stored as given, so later changes to it by the caller show up here.
		this.resultList = resultList;
	}

	public List<Result> getResultList() {
		return resultList;
	}

	public Result getResult() {
		// Null and empty lists both give null, which is why getMessage and getData check for a
		// missing Result.
		return CollectionUtils.isEmpty(resultList) ? null : resultList.get(0);
	}

	@Override
	public String getMessage() {
		Result result = getResult();
		return result == null ? "非法参数" : result.getMessage();
	}

	public Object getData() {
		Result result = getResult();
		return result == null ? null : result.getData();
	}
}
