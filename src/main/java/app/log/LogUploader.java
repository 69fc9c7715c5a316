/*
 * Sends a compressed log archive and reports whether the send succeeded.
 */
package app.log;

public interface LogUploader {
    // 上传压缩后的日志归档，返回是否成功
    boolean upload(byte[] archive);
}
