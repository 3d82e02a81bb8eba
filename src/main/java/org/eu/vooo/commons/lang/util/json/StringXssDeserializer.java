/*
 * Jackson deserializer that runs the text of the current token through XssUtils.doFilter before it
 * becomes a String value.
 */
package org.eu.vooo.commons.lang.util.json;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;

import org.eu.vooo.commons.lang.util.xss.XssUtils;

public class StringXssDeserializer extends JsonDeserializer<String> {
    @Override
    public String deserialize(JsonParser p, DeserializationContext context) throws IOException {
        // getText returns the token's textual form, so numbers and booleans also arrive as
        // strings.
        return XssUtils.doFilter(p.getText());
    }
}
