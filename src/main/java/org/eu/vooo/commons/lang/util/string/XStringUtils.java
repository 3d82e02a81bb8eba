package org.eu.vooo.commons.lang.util.string;

/**
 * 字符串处理
 *
 */
public class XStringUtils {

    /**
     * 是否为空白：null、空串或只含空白字符
     *
     * @param str
     * @return
     */
    public static boolean isBlank(String str) {
        // trim() drops only chars up to U+0020, so other Unicode spaces count as content.
        return str == null || str.trim().isEmpty();
    }

    /**
     * 是否不为空白
     *
     * @param str
     * @return
     */
    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }
}
