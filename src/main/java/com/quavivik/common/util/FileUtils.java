package com.quavivik.common.util;

import java.io.File;

public class FileUtils {
    /** The folder that holds the file at path ("" when it has none). */
    public static String getFilePathDir(String path) {
        if (path == null) {
            return "";
        }
        String parent = new File(path).getParent();
        return parent == null ? "" : parent;
    }
}
