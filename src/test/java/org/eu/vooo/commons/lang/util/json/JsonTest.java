/*
 * Checks JSON output from the shared JsonMapper and a round trip through the String XSS serializer
 * and deserializer pair.
 */
package org.eu.vooo.commons.lang.util.json;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import org.eu.vooo.commons.lang.util.bean.ConverterTest.User;
import org.junit.jupiter.api.Test;

class JsonTest {

    @Test
    void toJsonGivesJsonTextOfBean() {
        // The expected text shows that quotes inside a value are escaped and that fields come out
        // as name, then age.
        assertEquals("{\"name\":\"say \\\"hi\\\"\",\"age\":3}", JsonMapper.getInstance().toJson(new User("say \"hi\"", 3)));
    }

    @Test
    void xssSerializersPassStringsThroughFilter() throws Exception {
        SimpleModule module = new SimpleModule();
        module.addSerializer(String.class, new StringXssSerializer());
        module.addDeserializer(String.class, new StringXssDeserializer());
        ObjectMapper mapper = new ObjectMapper().registerModule(module);

        // The expected JSON and the value read back both keep <b>bold</b> unchanged in each
        // direction.
        String json = mapper.writeValueAsString(new User("<b>bold</b>", 1));
        assertEquals("{\"name\":\"<b>bold</b>\",\"age\":1}", json);
        assertEquals("<b>bold</b>", mapper.readValue(json, User.class).getName());
    }
}
