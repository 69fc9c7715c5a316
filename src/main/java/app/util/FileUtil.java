/*
 * Static file helpers. It holds the process-wide storagePath that FileDownloader fills and builds
 * file paths from, and chooses a default storage directory. It also reads a whole file into a byte
 * array and computes MD5 digests of files or byte arrays as 32-character lowercase hex.
 */
package app.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileUtil {
    /**
     * Null until set. FileDownloader stores it with a trailing separator, so callers append a bare
     * file name.
     */
    public static String storagePath;


    /**
     * Returns null for a null file, for a file over Integer.MAX_VALUE bytes, or on an IOException.
     * The array is sized from the channel size at open, and reading stops when the array is full
     * or at end of file, so a file that shrinks leaves zeros at the end.
     */
    public static byte[] fileToBytes(File file) {
        SdkLog.debug(FileUtil.class.getSimpleName(), "internalUploadX86->fileToByteArray");
        if (null == file) {
            SdkLog.debug(FileUtil.class.getSimpleName(), "internalUploadX86->file is null");
            return null;
        }

        // 使用FileChannel从InputStream中获取字节数组
        try (FileInputStream fis = new FileInputStream(file);
             FileChannel channel = fis.getChannel()) {
            // 文件大小
            long fileSize = channel.size();
            if (fileSize > Integer.MAX_VALUE) {
                System.out.println("文件太大，无法转换为byte数组");
                return null;
            }

            // 创建ByteBuffer，用于存储文件内容
            ByteBuffer buffer = ByteBuffer.allocate((int) fileSize);
            ((Buffer) buffer).clear();
            SdkLog.debug(FileUtil.class.getSimpleName(), "internalUploadX86->fileSize="+fileSize);

            // 循环读取文件内容到buffer中
             while (buffer.hasRemaining() && channel.read(buffer) != -1) {
                // each read goes on where the last one stopped
            }
            ((Buffer) buffer).flip();
            SdkLog.debug(FileUtil.class.getSimpleName(), "internalUploadX86->buffer");

            // 返回buffer字节数组
            return buffer.array();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Streams the file through MD5 in 10 MB chunks. Returns an empty string for a null or missing
     * file or on any read error.
     */
    public static String md5OfFile(File file) {
        FileInputStream fis = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            if (null == file) {
                return "";
            }
            if (!file.exists()) {
                return "";
            }
            fis = new FileInputStream(file);
            byte[] buffer = new byte[10 * 1024 * 1024];
            int len;
            while ((len = fis.read(buffer)) > 0) {
                md.update(buffer, 0, len);
            }
            //计算md5的值
            BigInteger bigInt = new BigInteger(1, md.digest());
            // BigInteger drops leading zero digits: a digest whose first byte is 0x0a prints as 31
            // characters and gets one 0 added below.
            String md5 = bigInt.toString(16);
            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
            return md5;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Prefers the app's external files directory when storage is mounted and that directory
     * exists, else the internal files directory. The returned path has no trailing separator.
     */
    public static String getDefaultStorageDir(Context context) {
        if (context == null) {
            return null;
        }
        File external = context.getExternalFilesDir(null);
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && external != null) {
            return external.getAbsolutePath();
        }

        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * A missing MD5 algorithm is rethrown unchecked here, whereas md5OfFile returns an empty
     * string.
     */
    public static String md5Hex(byte[] bytes) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            byte[] digest = md.digest();
            return toHex(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("MD5 algorithm not found", e);
        }
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The 0xFF mask avoids sign extension, so byte -1 gives ff and not ffffffff; byte 5
            // gives 5, which is padded to 05.
            String hex = Integer.toHexString(b & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }

}
