/*
 * Static helpers for a debug directory on external storage, plus file and directory creation,
 * deletion and reading. Most methods catch exceptions and report success as a boolean or a
 * null/empty value, so callers must check return values to learn about failures.
 */
package ixretra;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class PathUtils {
    public static final String TAG = "PathUtils";

    public static class DebugFiles {
        public static final String DEBUG_DIR_NAME = "hm_rtc_debug";

        /**
         * Overwrites any existing content. The debug directory is not created here, so writing
         * fails and returns false unless makeDir was called for it first.
         */
        public static boolean writeFile(String fileName, String content) {
            String filePath = getDebugDir() + File.separator + fileName;
            try {
                File targetFile = new File(filePath);
                if (!targetFile.exists()) {
                    targetFile.createNewFile();
                }
                BufferedWriter output = new BufferedWriter(new FileWriter(targetFile, false));
                output.write(content);
                output.close();
                return true;
            } catch (Exception ex) {
                return false;
            }
        }

        /**
         * Returns true whether or not a file was found or deleted.
         */
        public static boolean deleteFile(String fileName) {
            File file = getFile(fileName);
            if (file != null) {
                file.delete();
            }
            return true;
        }

        /**
         * Null when the path is missing or names a directory.
         */
        public static File getFile(String fileName) {
            String filePath = getDebugDir() + File.separator + fileName;
            File targetFile = new File(filePath);
            if (targetFile.exists() && targetFile.isFile()) {
                return targetFile;
            }
            return null;
        }

        public static String getFilePath(String fileName) {
            return getDebugDir() + File.separator + fileName;
        }

        /**
         * Falls back to a fixed /sdcard path if the Environment lookup throws.
         */
        public static String getDebugDir() {
            try {
                return Environment.getExternalStorageDirectory().getPath() + File.separator + DEBUG_DIR_NAME;
            } catch (Exception ex) {

            }
            return "/sdcard/" + DEBUG_DIR_NAME + "/";
        }

        public static boolean exists(String fileName) {
            return getFile(fileName) != null;
        }
    }

    /**
     * For an existing path, returns true only if it is a directory. Otherwise it creates only the
     * last path component and returns true without checking mkdir's result.
     */
    public static boolean makeDir(String dirPath) {
        try {
            File targetDir = new File(dirPath);
            if (targetDir.exists()) {
                return targetDir.isDirectory();
            }
            targetDir.mkdir();
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Removes only plain files directly inside, because deleteFile skips directories; any
     * subdirectory makes the final delete fail and the method return false.
     */
    public static boolean deleteDir(String dirPath) {
        try {
            File targetDir = new File(dirPath);
            if (targetDir.exists() && !targetDir.isFile()) {
                File[] files = targetDir.listFiles();
                for (File file : files) {
                    deleteFile(file);
                }
                return targetDir.delete();
            }
        } catch (Exception ex) {

        }
        return false;
    }

    public static boolean deleteFile(File file) {
        if (file == null) {
            return false;
        }
        try {
            if (file.exists() && !file.isDirectory()) {
                return file.delete();
            }
        } catch (Exception ex) {

        }
        return false;
    }

    public static boolean deleteFilePath(String path) {
        try {
            File file = new File(path);
            if (file.exists() && !file.isDirectory()) {
                return file.delete();
            }
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * Returns "" for a null or missing file or after an IOException, and null for an empty file,
     * since readLine returns null at end of stream.
     */
    public static String readFirstLine(File file) {
        BufferedReader reader = null;
        String line = "";
        if (file == null || !file.exists()) {
            return "";
        }
        try {
            reader = new BufferedReader(new FileReader(file));
            line = reader.readLine();
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                }
            }
        }
        return line;
    }
}
