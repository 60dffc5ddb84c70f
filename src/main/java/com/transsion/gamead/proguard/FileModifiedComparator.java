/*
 * Raw Comparator that casts both arguments to File, so other types throw.
 */
package com.transsion.gamead.proguard;

import java.io.File;
import java.util.Comparator;

// 按最后修改时间倒序排列，最新的文件在前
class FileModifiedComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        File file1 = (File) o1;
        File file2 = (File) o2;
        // Returns 1 when file1 is older so it sorts after file2, and 0 for equal times.
        return file1.lastModified() < file2.lastModified() ? 1 : (file1.lastModified() == file2
                .lastModified() ? 0 : -1);
    }
}
