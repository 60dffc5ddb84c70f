package com.transsion.gamead.proguard;

import java.io.File;

public abstract class FileUtils {
    /**
     * Deletes a directory together with its files and subdirectories.
     *
     * @param pathName directory path
     * @return true if the directory and everything in it were deleted
     */
    public static boolean deleteDirectory(String pathName) {
        // A trailing separator is appended, so "a/b" and "a/b/" name the same directory.
        if (!pathName.endsWith(File.separator)) {
            pathName = pathName + File.separator;
        }
        File file = new File(pathName);
        // path not exists or not directory
        if (!file.exists() || !file.isDirectory()) {
            return false;
        }
        boolean flag = true;
        // get all files
        File[] files = file.listFiles();
        // Deletion stops at the first entry that fails and returns false. Anything already deleted
        // stays deleted.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                // delete file
                File child = new File(files[i].getAbsolutePath());
                if (child.isFile() && child.exists()) {
                    flag = child.delete();
                } else {
                    flag = false;
                }
                // if not successfully, break
                if (!flag) {
                    break;
                }
            } else {
                //delete directory
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag) {
                    break;
                }
            }
        }
        if (!flag) {
            return false;
        }
        // The directory can only be removed once it is empty, so this comes last.
        if (file.delete()) {
            return true;
        } else {
            return false;
        }
    }
}
