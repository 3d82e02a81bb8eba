package org.eu.vooo.commons.lang.util.csv;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.eu.vooo.commons.lang.util.string.XStringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>describe: 描述:
 * 		导出csv辅助类
 * </p>
 *
 */
public final class ExportCsvHelper {

    // 换行符
    public static final String ENTER_NEWLINE = "\r\n";

    private static Logger logger = LoggerFactory.getLogger(ExportCsvHelper.class);

    public static byte[] export(String header, String body) {
        return export(header, body, null);
    }

    /**
     * describe: 描述:
     * <p>
     * 导出csv字节数组
     * </p>
     *
     * @param header  列头
     * @param body  列体
     * @param charset  字符集
     * @return byte[]
     */
    public static byte[] export(String header, String body, String charset) {

        // A blank header yields null and the body is ignored, while a null body is appended as the
        // text "null".
        if (XStringUtils.isBlank(header)) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        addBom(builder);
        builder.append(header).append(ENTER_NEWLINE);
        builder.append(body);
        if (XStringUtils.isNotBlank(charset)) {
            try {
                // The charset name is used exactly as supplied, and an unknown name becomes an
                // IllegalArgumentException.
                return builder.toString().getBytes(charset);
            } catch (UnsupportedEncodingException e) {
                logger.error("生成csv字节数组异常", e);
                throw new IllegalArgumentException(e);
            }
        }
        // With no charset given, the platform default encoding is used.
        return builder.toString().getBytes();
    }

    /**
     * describe: 描述:
     * <p>
     * 若是部署环境不是windows，必须要设置BOM
     * </p>
     *
     * @param builder  StringBuilder 对象
     */
    private static void addBom(StringBuilder builder) {
        // This depends on the os.name property of the exporting JVM, not on the client that opens
        // the file.
        String os = System.getProperty("os.name");
        if (!os.toLowerCase().startsWith("win")) {
            // These three bytes are decoded as UTF-8, so the prefix is the byte-order mark whatever
            // the platform default charset is.
            builder.append(new String(new byte[]{(byte) 0xef, (byte) 0xbb, (byte) 0xbf}, StandardCharsets.UTF_8));
        }
    }

}
