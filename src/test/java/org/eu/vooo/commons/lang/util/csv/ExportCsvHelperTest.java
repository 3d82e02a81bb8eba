/*
 * Tests ExportCsvHelper.export: the output is a UTF-8 byte order mark, the header, CRLF, then the
 * body, in the given charset; a blank or null header gives null, and an unknown charset name
 * throws IllegalArgumentException.
 */
package org.eu.vooo.commons.lang.util.csv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ExportCsvHelperTest {

    @Test
    void exportGivesBomHeaderCrlfAndBody() throws Exception {
        ByteArrayOutputStream expected = new ByteArrayOutputStream();
        expected.write(new byte[] {(byte) 0xef, (byte) 0xbb, (byte) 0xbf});
        expected.write("名字,age\r\n张三,3".getBytes(StandardCharsets.UTF_8));
        assertArrayEquals(expected.toByteArray(), ExportCsvHelper.export("名字,age", "张三,3", "UTF-8"));
    }

    @Test
    void blankHeaderGivesNullAndUnknownCharsetIsRejected() {
        assertNull(ExportCsvHelper.export(" ", "body", "UTF-8"));
        // The two-argument overload is checked with a null header.
        assertNull(ExportCsvHelper.export(null, "body"));
        assertThrows(IllegalArgumentException.class, () -> ExportCsvHelper.export("h", "b", "no-such-charset"));
    }
}
