/*
 * Runs work that returns a value and always answers with a ResultDTO instead of letting exceptions
 * escape. get(Class) passes the value through Converter to the target type before wrapping it,
 * while get() wraps it unchanged. Both map exceptions the same way, and both log only the
 * catch-all case.
 */
package org.eu.vooo.commons.lang.result;

import java.util.List;

import org.eu.vooo.commons.lang.exception.ResultException;
import org.eu.vooo.commons.lang.exception.ServiceException;
import org.eu.vooo.commons.lang.exception.ValidationException;
import org.eu.vooo.commons.lang.exception.WarnException;
import org.eu.vooo.commons.lang.result.ResultDTO.ResultDTOBuilder;
import org.eu.vooo.commons.lang.util.bean.Converter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <pre>
 * Object返回方法
 * 1.执行逻辑处理并转换，有异常则处理异常
 * 2.不抛出异常，返回ResultDTO
 * 3.封装统一格式返回给调用者
 * </pre>
 */
@FunctionalInterface
public interface ConvertSupplier {
	Logger logger = LoggerFactory.getLogger(ConvertSupplier.class);

	/**
	 * 在此做逻辑处理
	 * 
	 * @return
	 * @throws Exception
	 */
	Object execute() throws Exception;

	/**
	 * 调用
	 * 
	 * @param dClazz 转换后目标对象类型
	 * @return
	 */
	default <T> ResultDTO get(Class<T> dClazz) {
		try {
			Object returnVal = execute();
			Object targetVal = null;
			// A List goes through mapList so its elements are converted, rather than converting
			// the list object itself.
			if (returnVal instanceof List) {
				targetVal = Converter.mapList((List<?>) returnVal, dClazz);
			} else if (returnVal instanceof Result) {
				Result result = (Result) returnVal;
				targetVal = Converter.map(result.getData(), dClazz);
				return new ResultDTO.ResultDTOBuilder().code(result.getCode()).message(result.getMessage())
						.data(targetVal).build();
			} else {
				// Anything else, a null return included, is handed to Converter.map whole.
				targetVal = Converter.map(returnVal, dClazz);
			}
			return new ResultDTO.ResultDTOBuilder().ok(targetVal).build();
		} catch (ServiceException | WarnException e) {
			return new ResultDTOBuilder().fail(e.getMessage()).build();
		} catch (ValidationException e) {
			return new ResultDTOBuilder().illegal(e.getMessage(), e.getData()).build();
		} catch (ResultException e) {
			return new ResultDTOBuilder().code(e.getCode()).message(e.getMessage()).build();
		} catch (Exception e) {
			logger.error("发生异常", e);
			return new ResultDTOBuilder().error().build();
		}
	}

	/**
	 * 调用
	 * 
	 * @return
	 */
	default ResultDTO get() {
		try {
			Object returnVal = execute();
			// A Result is given to Converter.map to become the ResultDTO itself, not nested as
			// data inside an OK response.
			if (returnVal instanceof Result) {
				return Converter.map(returnVal, ResultDTO.class);
			}
			// Every other value, null included, becomes the data of an OK (202) response.
			return new ResultDTO.ResultDTOBuilder().ok(returnVal).build();
		} catch (ServiceException | WarnException e) {
			return new ResultDTOBuilder().fail(e.getMessage()).build();
		} catch (ValidationException e) {
			return new ResultDTOBuilder().illegal(e.getMessage(), e.getData()).build();
		} catch (ResultException e) {
			return new ResultDTOBuilder().code(e.getCode()).message(e.getMessage()).build();
		} catch (Exception e) {
			logger.error("发生异常", e);
			return new ResultDTOBuilder().error().build();
		}
	}
}
