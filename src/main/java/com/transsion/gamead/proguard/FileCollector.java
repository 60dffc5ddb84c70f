/*
 * Recursively adds the files under a path to the caller's list and returns that same list.
 */
package com.transsion.gamead.proguard;

import java.io.File;
import java.util.List;

public class FileCollector {
    public static List<File> collectFiles(String path,List<File> list,String fileNameFilter){
        if(null == path) return list;
        File rootFile = new File(path);
        // A path that is a plain file or does not exist adds nothing.
        if(rootFile.isDirectory()){
            File[] files = rootFile.listFiles();
            // listFiles gives null when the directory can't be read, leaving the list unchanged.
            if(null == files) return list;
            for(File file:files){
                if(file.isDirectory()){
                    collectFiles(file.getAbsolutePath(),list,fileNameFilter);
                }else{
                    if(null == fileNameFilter){
                        list.add(file);
                    }else if(file.getName().contains(fileNameFilter)){
                        list.add(file);
                    }
                }
            }
        }
        return list;
    }
}
