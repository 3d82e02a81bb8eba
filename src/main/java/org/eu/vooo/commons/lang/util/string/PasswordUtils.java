/*
 * Builds random strings by drawing each character independently and uniformly from the digits,
 * optionally followed by lower-case and then upper-case letters. The shorter overloads set the
 * missing flags to false.
 */
package org.eu.vooo.commons.lang.util.string;

import java.security.SecureRandom;
import java.util.Random;

import org.springframework.util.Assert;

/**
 * 密码处理
 *
 */
public class PasswordUtils {

    private static final String NUMBERS = "0123456789";
    private static final String LOWERS = "abcdefghijklmnopqrstuvwxyz";
    private static final String UPPERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * 生成随机密码，只包含数字（0-9）
     *
     * @param passLength 密码长度
     * @return
     */
    public static String generatePass(int passLength) {
        return generatePass(passLength, false);
    }

    /**
     * 生成随机密码，包含数字，可选小写字母
     *
     * @param passLength 密码长度
     * @return
     */
    public static String generatePass(int passLength, boolean includeLowers) {
        return generatePass(passLength, includeLowers, false);
    }

    /**
     * 生成随机密码，包含数字，可选小写字母、大写字母
     *
     * @param passLength        密码长度
     * @param includeLowers     小写字母
     * @param includeUppers     大写字母
     *
     * @return
     */
    public static String generatePass(int passLength, boolean includeLowers, boolean includeUppers) {
        // Zero or negative lengths throw IllegalArgumentException.
        Assert.isTrue(passLength > 0);

        String chars = NUMBERS;
        if (includeLowers) {
            chars += LOWERS;
        }
        if (includeUppers) {
            chars += UPPERS;
        }

        // Alphabet size is 10, 36 or 62 depending on the flags.
        int len = chars.length();
        String password = "";
        for (int i = 0; i < passLength; i++) {
            Random random = new SecureRandom();
            // nextInt(len) is uniform over [0, len), e.g. with lower-case letters index 12 picks
            // 'c'.
            password += chars.charAt(random.nextInt(len));
        }
        return password;
    }


}
