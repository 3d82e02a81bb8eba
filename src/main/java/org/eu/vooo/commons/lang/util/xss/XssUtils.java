package org.eu.vooo.commons.lang.util.xss;

/**
 * 跨站脚本攻击（Cross Site Scripting），安全领域叫做“跨站脚本”，是 Web 程序中常见的漏洞
 *
 */
public class XssUtils {

    /**
     * 过滤内容，目前原样返回
     *
     * @param content 文本内容
     * @return 内容
     */
    public static String doFilter(String content) {
        // Returns the input unchanged, including null; both Jackson string handlers pass through
        // here.
        return content;
    }
}
