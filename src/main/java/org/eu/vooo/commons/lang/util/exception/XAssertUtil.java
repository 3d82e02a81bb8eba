/*
 * Checks arguments with Spring's Assert and rethrows each failure as a ServiceException carrying
 * the same message, so callers handle one exception type instead of IllegalArgumentException. The
 * original IllegalArgumentException is not attached as the cause.
 */
package org.eu.vooo.commons.lang.util.exception;

import java.util.Collection;
import java.util.Map;

import org.eu.vooo.commons.lang.exception.ServiceException;
import org.springframework.util.Assert;

/**
 * 参数校验 <br>
 *
 */
public class XAssertUtil {

    public static void hasLength(String text,String message) throws ServiceException {
        try{
            // Fails for null or the empty string; a string of spaces has length and passes.
            Assert.hasLength(text,message);
        }catch(IllegalArgumentException e){
            throw new ServiceException(message);
        }
    }

    public static void isTrue(boolean expression, String message) throws ServiceException {
        try{
            Assert.isTrue(expression,message);
        }catch(IllegalArgumentException e){
            throw new ServiceException(message);
        }
    }

    public static void notNull(Object obj, String message) throws  ServiceException {
        try{
            Assert.notNull(obj,message);
        }catch(IllegalArgumentException e){
            throw new ServiceException(message);
        }
    }


    public static void notEmpty(Map map, String message) throws ServiceException {
        // A null map fails just like an empty one.
        try{
            Assert.notEmpty(map,message);
        }catch(IllegalArgumentException e){
            throw new ServiceException(message);
        }
    }

    /**
     * The collection and array overloads both fail for null or for zero elements.
     */
    public static void notEmty(Collection collection, String message) throws ServiceException {
        try{
            Assert.notEmpty(collection,message);
        }catch(IllegalArgumentException e){
            throw new ServiceException(message);
        }
    }

    public static void notEmty(Object[] array, String message) throws ServiceException {
        try{
            Assert.notEmpty(array,message);
        }catch(IllegalArgumentException e){
            throw new ServiceException(message);
        }
    }

}
