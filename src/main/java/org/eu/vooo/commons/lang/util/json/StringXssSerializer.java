/*
 * Jackson serializer that passes each String through XssUtils.doFilter and writes the result as a
 * JSON string.
 */
package org.eu.vooo.commons.lang.util.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;

import org.eu.vooo.commons.lang.util.xss.XssUtils;

public class StringXssSerializer extends JsonSerializer<String> {
    @Override
    public void serialize(String s, JsonGenerator gen, SerializerProvider serializers) throws IOException {
        // The filtered value, not the original, is what ends up in the output.
        gen.writeString(XssUtils.doFilter(s));
    }
}
