/*
 * Converts Han names to one lower-case ASCII string through a single ICU transliterator. The
 * transliterator is created on first use and shared by all callers. The method is synchronized so
 * that one instance is used by one thread at a time.
 */
package net.nordazo.tourismwei.video.utils;

import android.icu.text.Transliterator;
import android.os.Build;

/** Chinese text to toneless pinyin, for the letter index of the pick lists. */
public class PinyinUtils {

    private static Transliterator transliterator;

    private PinyinUtils() {
    }

    /**
     * The pinyin of the Han characters run together in lower case, other characters kept, e.g.
     * "亳州" gives "bozhou". Before Android 10 the system has no transliterator and the text comes
     * back as it is.
     */
    public static synchronized String getPingYin(String text) {
        if (text == null) {
            return "";
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return text;
        }
        if (transliterator == null) {
            // The compound ID converts Han with name readings, then strips accents to plain ASCII,
            // then lower-cases; it is built on the first call and reused.
            transliterator = Transliterator.getInstance("Han-Latin/Names; Latin-ASCII; Lower");
        }
        // The transliterator separates syllables with spaces; removing all whitespace joins them
        // and also drops spaces that were in the input.
        return transliterator.transliterate(text).replaceAll("\\s+", "");
    }
}
