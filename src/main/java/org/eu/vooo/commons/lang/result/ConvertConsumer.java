/*
 * Wraps work that returns nothing. accept runs execute and turns the outcome into a ResultDTO,
 * mapping each caught exception family to a preset status or to the exception's own code. Only the
 * final catch-all writes to the log, so expected business failures stay out of the error log.
 */
package org.eu.vooo.commons.lang.result;

import org.eu.vooo.commons.lang.exception.ResultException;
import org.eu.vooo.commons.lang.exception.ServiceException;
import org.eu.vooo.commons.lang.exception.ValidationException;
import org.eu.vooo.commons.lang.exception.WarnException;
import org.eu.vooo.commons.lang.result.ResultDTO.ResultDTOBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 逻辑处理方法
 */
@FunctionalInterface
public interface ConvertConsumer {
	static final Logger logger = LoggerFactory.getLogger(ConvertConsumer.class);

	/**
	 * 在此做逻辑处理
	 * 
	 * @throws Exception
	 */
	void execute() throws Exception;

	/**
	 * 调用
	 * 
	 * @return
	 */
	default ResultDTO accept() {
		try {
			execute();
		} catch (ServiceException | WarnException e) {
			// ServiceException and WarnException both become FAIL (400) with the exception's
			// message and no data.
			return new ResultDTOBuilder().fail(e.getMessage()).build();
		} catch (ValidationException e) {
			return new ResultDTOBuilder().illegal(e.getMessage(), e.getData()).build();
		} catch (ResultException e) {
			return new ResultDTOBuilder().code(e.getCode()).message(e.getMessage()).build();
		} catch (Exception e) {
			logger.error("发生异常", e);
			return new ResultDTOBuilder().error().build();
		}
		// Reached only when execute returns normally; data stays null.
		return new ResultDTOBuilder().ok().build();
	}
}
