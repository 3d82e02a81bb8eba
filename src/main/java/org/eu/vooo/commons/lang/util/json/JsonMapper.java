/*
 * Eagerly created singleton holding one Jackson ObjectMapper that every caller of getInstance
 * shares; toJson serialises any object with it and rethrows Jackson's checked
 * JsonProcessingException as an unchecked IllegalArgumentException whose cause is the original.
 */
package org.eu.vooo.commons.lang.util.json;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 基于Jackson的JSON转换，全局共用一个实例
 */
public class JsonMapper {

    private static JsonMapper instance = new JsonMapper();

    private ObjectMapper mapper = new ObjectMapper();

    private JsonMapper() {
    }

    public static JsonMapper getInstance() {
        return instance;
    }

    /**
     * 对象转换为JSON字符串
     *
     * @param object 对象，可以是POJO、Map、List等
     * @return JSON字符串
     */
    public String toJson(Object object) {
        try {
            return mapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
