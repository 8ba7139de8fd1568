package net.nordazo.tourismwei.video.utils;

import java.util.Comparator;

import net.nordazo.tourismwei.video.activity.ui.easyslidebar.SceneryModel;

/**
 * Orders pick-list rows by their index letter, "#" (names that start with no letter) last, then by
 * the pinyin of their names.
 */
public class PinyinComparator implements Comparator<SceneryModel> {

    @Override
    public int compare(SceneryModel o1, SceneryModel o2) {
        // A null index letter counts as "#", so such rows join the non-letter group at the end.
        String a = o1.getSortLetters() == null ? "#" : o1.getSortLetters();
        String b = o2.getSortLetters() == null ? "#" : o2.getSortLetters();
        if (!a.equals(b)) {
            if ("#".equals(a)) {
                return 1;
            }
            if ("#".equals(b)) {
                return -1;
            }
            // Other letters compare by String order, so upper- and lower-case letters form
            // separate groups.
            return a.compareTo(b);
        }
        // Rows with the same letter compare by the pinyin of their names; before Android 10 that
        // is the raw name, so ties then follow character code order.
        return PinyinUtils.getPingYin(o1.getName()).compareTo(PinyinUtils.getPingYin(o2.getName()));
    }
}
