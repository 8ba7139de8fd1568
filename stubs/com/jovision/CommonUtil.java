// Stand-in for the Jovision SDK's CommonUtil: folders, and the parts of a cloud-see number such
// as "A361" (group "A", number 361).
package com.jovision;

import java.io.File;

public class CommonUtil {
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    private static int split(String devNum) {
        int i = 0;
        while (i < devNum.length() && Character.isLetter(devNum.charAt(i))) {
            i++;
        }
        return i;
    }

    public static String getGroup(String devNum) {
        return devNum.substring(0, split(devNum)).toUpperCase();
    }

    /** The number after the group, or -1 when it is not a number. */
    public static int getYST(String devNum) {
        try {
            return Integer.parseInt(devNum.substring(split(devNum)));
        } catch (NumberFormatException e) {
            return -1;
        }
    }
}
