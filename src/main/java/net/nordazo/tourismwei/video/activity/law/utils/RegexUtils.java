/*
 * Validates an 18-character resident ID number by its shape, its birth date and its check digit,
 * in that order, returning false at the first failure.
 */
package net.nordazo.tourismwei.video.activity.law.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Checks of typed-in numbers.
 */
public class RegexUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final char[] CHECK_DIGITS = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'};

    /**
     * Whether idCard is a valid 18-digit resident ID number: a region code not starting with 0, a
     * real birth date (yyyyMMdd, not after today), a sequence number and the check digit (0-9 or
     * X, upper or lower case) that the weighted sum of the first 17 digits gives.
     */
    public static boolean checkIdCard(String idCard) {
        if (idCard == null || !idCard.matches("[1-9]\\d{16}[0-9Xx]")) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
        // Non-lenient parsing rejects a date such as February 30 instead of rolling it into March.
        format.setLenient(false);
        try {
            Date birth = format.parse(idCard.substring(6, 14));
            // Also rejects a birth year below 1800 by comparing its first two digits as text, e.g.
            // "17" is less than "18".
            if (birth.after(new Date()) || idCard.substring(6, 8).compareTo("18") < 0) {
                return false;
            }
        } catch (ParseException e) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * WEIGHTS[i];
        }
        // The remainder picks the expected character, e.g. a sum of 35 gives 35 % 11 = 2 and so
        // 'X'; a lowercase x is upper-cased before the comparison.
        return Character.toUpperCase(idCard.charAt(17)) == CHECK_DIGITS[sum % 11];
    }
}
