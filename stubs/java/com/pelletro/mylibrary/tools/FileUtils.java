// Stand-in for com.pelletro.mylibrary's FileUtils: deletes a file by path.
package com.pelletro.mylibrary.tools;

import java.io.File;

public class FileUtils {
    public static boolean delete_File(String path) {
        return path != null && new File(path).delete();
    }
}
