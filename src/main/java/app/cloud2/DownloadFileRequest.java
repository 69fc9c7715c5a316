/*
 * Resumes a file download into a local temp file as a Volley GET request. It sends a Range header
 * from downloadOffset and streams the body to disk itself rather than through Volley's normal
 * parse-and-deliver path. parseResponse is handed the unread HttpResponse. It passes the headers
 * to the listener, accepts only status 206, checks the content type against allowedContentTypes,
 * and compares the Content-Range total with fileSize. It then writes the body at the offset
 * through a RandomAccessFile, reporting start, progress and the final result through
 * DownloadCallback. setAllowedContentTypes must run before a 206 response is parsed, because
 * isSupportedContentType reads the list directly.
 */
package app.cloud2;

import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Header;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.NetworkLog;

public class DownloadFileRequest extends Request<byte[]> {
    public static final String TAG = "g";
    public static final String LOG_PREFIX = "download-file: ";
    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    public static final String HEADER_CONTENT_RANGE = "Content-Range";
    public static final String HEADER_CONTENT_LENGTH = "Content-Length";
    /**
     * Bytes read per chunk, both when writing to disk and in readContent.
     */
    public static final int BUFFER_SIZE = 6144;
    public static final String MIME_DEFAULT_BINARY = "application/octet-stream";
    public static final String MIME_JPEG = "image/jpeg";
    public static final String MIME_OCTET_STREAM = "application/octet-stream";
    /**
     * Allowed types used when setAllowedContentTypes receives null: octet-stream and JPEG.
     */
    public static final String[] DEFAULT_CONTENT_TYPES = new String[]{
            "application/octet-stream", MIME_JPEG
    };
    /**
     * Byte position where writing resumes and where the Range header starts; 0 or less truncates
     * the temp file instead of seeking.
     */
    public long downloadOffset;
    /**
     * Total file length; must equal the Content-Range total before writing, and the byte count on
     * disk afterwards for onFinish.
     */
    public long fileSize;
    public String tempFilePath;
    /**
     * Chooses the short-file outcome: -1 reports error 1003, while any other value is passed to
     * onRetry instead.
     */
    public long expectedSize;
    public DownloadCallback listener;
    /**
     * Content types accepted for a 206 response; a list whose only entry is "all" accepts every
     * type.
     */
    public List<String> allowedContentTypes;

    /**
     * Method 0 is Volley's GET. With a null recordInfo the fields keep their defaults, so offset
     * 0, fileSize 0 and expectedSize 0; a short download then calls onRetry(0) rather than
     * onError.
     */
    public DownloadFileRequest(RecordInfo recordInfo, String url, Response.ErrorListener listener) {
        super(0, url, listener);
        if (recordInfo != null) {
            this.downloadOffset = recordInfo.getEndTime();
            this.fileSize = recordInfo.getStartTime();
            this.tempFilePath = recordInfo.getName();
            this.expectedSize = recordInfo.getDuration();
        }

    }

    /**
     * Only 206 Partial Content is written to disk. Every other status, including 200, is reported
     * as error 1006 and aborted. Error 1006 marks an unusable response; 1003 marks a file or
     * completeness problem. VolleyManager.DownloadStack calls it with the response whose body is
     * still unread; aborting cancels the request, so Volley delivers nothing for it.
     */
    public byte[] parseResponse(HttpResponse response) {
        NetworkLog.debugTagged(TAG, LOG_PREFIX + "content-type list: " + allowedContentTypes);
        // Headers are parsed, and onHeadersReceived fired, before the status is examined, so the
        // listener sees headers even for error statuses.
        HashMap<String, String> headers = parseResponseHeaders(response);
        int statusCode = response.getStatusCode();
        switch (statusCode) {
            // 文件开始下载
            case 206:
                // Header lookup ignores letter case, so a lower-case "content-type" is found too.
                String mime = getHeaderIgnoreCase(headers, HEADER_CONTENT_TYPE);
                if (!isSupportedContentType(mime)) {
                    String message = "not support file type: " + headers.get(HEADER_CONTENT_TYPE);
                    NetworkLog.debugTagged(TAG, LOG_PREFIX + message);

                    if (null != this.listener) {
                        this.listener.onError(1006, "Bad response", message);
                    }

                    // After cancelling, the remaining body is still drained and returned; read
                    // failures are only printed, leaving the empty array.
                    cancel();
                    byte[] data = new byte[0];
                    try {
                        data = readContent(response);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (ServerError serverError) {
                        serverError.printStackTrace();
                    }

                    return data;
                } else {
                    NetworkLog.debugTagged(TAG, LOG_PREFIX + headers.get(HEADER_CONTENT_TYPE) + " is support");

                    // Returns 0 when Content-Range is absent or has no numeric total, so the
                    // mismatch branch is taken unless fileSize is also 0; for example, "bytes
                    // 100-999/1000" yields 1000.
                    long respRangeLen = getTotalLengthFromRange(headers);

                    // file size is not match
                    // A mismatch stops before the temp file is opened, so nothing on disk changes.
                    if (this.fileSize != respRangeLen) {
                        String message = "file size is not match when download response";
                        NetworkLog.debugTagged(TAG, LOG_PREFIX + message);
                        if (listener != null) {
                            listener.onError(1006, "Data error", message);
                        }

                        cancel();

                        return new byte[0];
                    } else {
                        String tmpName = this.tempFilePath;
                        if (TextUtils.isEmpty(tmpName)) {
                            String message = "download temp file name is null when download response";
                            NetworkLog.debugTagged(TAG, LOG_PREFIX + message);
                            if (listener != null) {
                                listener.onError(1003, "I/O error", message);
                            }

                            cancel();

                            return new byte[0];
                        } else {
                            File tmpFile = new File(tmpName);
                            // If the file is missing and not writable, only a log line results and
                            // execution continues; opening it in "rw" mode below then either
                            // creates it or fails with error 1003.
                            tmpFile.setWritable(true);
                            try {
                                if (!tmpFile.exists()) {
                                    if (tmpFile.canWrite()) {
                                        tmpFile.createNewFile();
                                        NetworkLog.debugTagged(TAG,
                                                LOG_PREFIX + tmpName + " not exists and create file");
                                    } else {
                                        NetworkLog.debugTagged(TAG,
                                                LOG_PREFIX + tmpName + " not exists and can not write");
                                    }
                                } else {
                                    NetworkLog.debugTagged(TAG, LOG_PREFIX + tmpName + " exists");
                                }
                            } catch (IOException e) {
                                String message = "create tmp file exception: " + Log.getStackTraceString(e);
                                NetworkLog.debugTagged(TAG, LOG_PREFIX + message);
                                if (listener != null) {
                                    listener.onError(1003, "IO error", message);
                                }

                                // Unlike the earlier failures, I/O errors from here on return
                                // without calling cancel().
                                return new byte[0];
                            }

                            RandomAccessFile file;
                            try {
                                file = new RandomAccessFile(tmpName, "rw");
                            } catch (IOException e) {
                                String message = "download response io exception: "
                                        + Log.getStackTraceString(e);
                                NetworkLog.debugTagged(TAG, LOG_PREFIX + message);
                                if (listener != null) {
                                    listener.onError(1003, "IO error", message);
                                }
                                return new byte[0];
                            }

                            InputStream inputStream = null;
                            try {
                                // totalBytes starts at the offset, so progress and the
                                // completeness check count the whole file. Example: offset 4096,
                                // fileSize 10000 and 5904 body bytes give totalBytes 10000, which
                                // leads to onFinish.
                                long totalBytes = this.downloadOffset;
                                if (this.downloadOffset > 0) {
                                    file.seek(downloadOffset);
                                } else {
                                    // A fresh download truncates any old temp content so stale
                                    // bytes past the new data cannot remain.
                                    file.setLength(0);
                                    totalBytes = 0;
                                }

                                long start;
                                long time;
                                if (null != this.listener) {
                                    this.listener.onStart();
                                }

                                start = System.currentTimeMillis();
                                inputStream = response.getContent();
                                try {
                                    byte[] buffer = new byte[BUFFER_SIZE];

                                    while (true) {
                                        int readLen = inputStream.read(buffer);
                                        if (readLen == -1) {
                                            break;
                                        }

                                        // Each chunk is written at the current file pointer, which
                                        // advances past it, so chunks land back to back from the
                                        // offset.
                                        file.write(buffer, 0, readLen);
                                        totalBytes += (long) readLen;
                                        if (null != this.listener) {
                                            this.listener.onProgress(this.fileSize, totalBytes);
                                        }
                                        // The cancel check comes after the write, so a chunk
                                        // already read is still stored before the loop stops.
                                        if (isCanceled()) {
                                            break;
                                        }
                                    }
                                } finally {
                                    // The finally block closes both streams on every exit,
                                    // including an IOException from read, and then runs the
                                    // completeness check. A return inside it replaces such an
                                    // exception; otherwise the exception still reaches the outer
                                    // catch after these callbacks.
                                    if (inputStream != null) {
                                        try {
                                            inputStream.close();
                                        } catch (Exception e) {
                                            NetworkLog.errorTagged(TAG, LOG_PREFIX + "Error occured when calling InputStream.close");
                                        }
                                    }

                                    try {
                                        file.close();
                                        // Integer division reports whole seconds, so 2500 ms is
                                        // logged as "2s".
                                        time = System.currentTimeMillis() - start;
                                        NetworkLog.errorTagged(TAG,
                                                LOG_PREFIX + "download cost: " + time / 1000
                                                        + "s, file size=" + this.fileSize
                                                        + "; download size=" + totalBytes);
                                        // A short file with retry enabled reports only onRetry,
                                        // not onError. A cancelled short download reports nothing.
                                        if (this.fileSize != totalBytes && !isCanceled()) {
                                            if (this.expectedSize != -1) {
                                                if (listener != null) {
                                                    listener.onRetry(this.expectedSize);
                                                }

                                                return new byte[0];
                                            }
                                            String message = "complete download size is not match with source file size"
                                                    + ", downloadSize=" + totalBytes + ", fileSize=" + this.fileSize;

                                            NetworkLog.debugTagged(TAG, LOG_PREFIX + message);

                                            if (null != this.listener) {
                                                this.listener.onError(
                                                        1003,
                                                        "An incomplete file", message
                                                );
                                            }
                                        } else if (this.fileSize == totalBytes) {
                                            if (this.listener != null) {
                                                this.listener.onFinish();
                                            }
                                        }
                                    } catch (IOException e) {
                                        String message = "download response io exception: "
                                                + Log.getStackTraceString(e);
                                        NetworkLog.debugTagged(TAG, LOG_PREFIX + message);
                                        if (listener != null) {
                                            listener.onError(1003, "IO error", message);
                                        }
                                        return new byte[0];
                                    }
                                }
                            } catch (IOException e) {
                                String message = "download response io exception: "
                                        + Log.getStackTraceString(e);
                                NetworkLog.debugTagged(TAG, LOG_PREFIX + message);
                                if (listener != null) {
                                    listener.onError(1003, "IO error", message);
                                }

                                return new byte[0];
                            }
                        }
                    }
                }
                // Normal end of a 206 download: the data is on disk, so nothing is returned in
                // memory.
                return new byte[0];
            // Any status other than 206, including 200, is rejected this way.
            default:
                String message = "error response status code: " + statusCode;
                NetworkLog.debugTagged(TAG, LOG_PREFIX + message);

                if (this.listener != null) {
                    this.listener.onError(
                            1006,
                            "Bad response",
                            message
                    );
                }

                cancel();
                byte[] data = new byte[0];
                try {
                    data = readContent(response);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ServerError serverError) {
                    serverError.printStackTrace();
                }

                return data;
        }
    }

    public boolean isDownload() {
        return true;
    }

    @Override
    public Response<byte[]> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] data = response.data;
            if (data == null) {
                return Response.error(new ParseError(response));

            }
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        } catch (OutOfMemoryError e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    public void deliverResponse(byte[] bytes) {
        // do nothing
    }

    public final long getTotalLengthFromRange(HashMap<String, String> headers) {
        long totalLen = 0L;
        // Exact-case key.
        if (headers.containsKey(HEADER_CONTENT_RANGE)) {
            String contentRange = headers.get(HEADER_CONTENT_RANGE);
            // Every "bytes" substring is removed and the rest trimmed, so "bytes 0-99/100" becomes
            // "0-99/100".
            if (!TextUtils.isEmpty(contentRange) && contentRange.startsWith("bytes")) {
                contentRange = contentRange.replace("bytes", "").trim();
                String[] bypes = contentRange.split("/");
                if (bypes != null && contentRange.length() == 2) {
                    String[] bytes = bypes[0].split("-");
                    if (bytes != null && bytes.length == 2) {
                        totalLen = Long.parseLong(bytes[1]);
                        long downloadOffset = Long.parseLong(bytes[0]);
                        String message = "file break-point=" + this.downloadOffset +
                                "; response break-point=" + downloadOffset;
                        NetworkLog.debugTagged(TAG, LOG_PREFIX + message);
                    }
                }

                int index = contentRange.indexOf("/");
                if (index > 0) {
                    try {
                        totalLen = Long.parseLong(contentRange.substring(index + 1));
                    } catch (NumberFormatException e) {
                        // do nothing
                    }
                }
            }
        }

        return totalLen;
    }

    public final boolean isSupportedContentType(String mime) {
        // "all" counts only as the sole entry; in ["all", "image/jpeg"] it is matched literally. A
        // null mime matches only if the list holds null.
        if (this.allowedContentTypes.size() == 1 &&
                "all".equals(this.allowedContentTypes.get(0))) {
            return true;
        } else {
            return this.allowedContentTypes.contains(mime);
        }
    }

    /**
     * Returns the first case-insensitive match in HashMap iteration order, so when two keys differ
     * only by case, which value wins is unspecified.
     */
    private static String getHeaderIgnoreCase(Map<String, String> headers, String name) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey())) {
                return entry.getValue();
            }
        }
        return null;
    }


    /**
     * A repeated header name keeps only its last value. The listener receives the same map that
     * parseResponse reads afterwards, so changes it makes affect the later checks.
     */
    public final HashMap<String, String> parseResponseHeaders(HttpResponse response) {
        HashMap<String, String> headers = new HashMap<>();
        List<Header> httpHeaders = response.getHeaders();
        StringBuffer buffer = new StringBuffer();
        for (Header httpHeader : httpHeaders) {
            String name = httpHeader.getName();
            String value = httpHeader.getValue();
            headers.put(name, value);
            String message = "header: " + name + "; value: " + value;
            buffer.append("[").append(message).append("]");
            NetworkLog.debugTagged(TAG, LOG_PREFIX + message);
        }

        if (null != listener) {
            NetworkLog.debugTagged(TAG, LOG_PREFIX + "download response headers: " + buffer);
            listener.onHeadersReceived(headers);
        }

        return headers;
    }

    /**
     * Reads the rest of the body. A response without a body stream is a ServerError.
     */
    public static byte[] readContent(HttpResponse response) throws IOException, ServerError {
        InputStream content = response.getContent();
        if (content == null) {
            throw new ServerError();
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[BUFFER_SIZE];
        int readLen;
        while ((readLen = content.read(buffer)) != -1) {
            bytes.write(buffer, 0, readLen);
        }
        return bytes.toByteArray();
    }

    /**
     * A null argument installs a new mutable list of the defaults; a non-null list is kept by
     * reference, not copied.
     */
    public void setAllowedContentTypes(List<String> allowedContentTypes) {
        if (allowedContentTypes != null) {
            this.allowedContentTypes = allowedContentTypes;
        } else {
            this.allowedContentTypes = new ArrayList<>(Arrays.asList(DEFAULT_CONTENT_TYPES));
        }
    }

    public void setDownloadListener(DownloadCallback listener) {
        this.listener = listener;
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        HashMap<String, String> headers = new HashMap<>();
        String rangeHeader = "bytes=" + this.downloadOffset + '-';
        headers.put("Range", rangeHeader);
        NetworkLog.debugTagged(TAG, LOG_PREFIX + "request Range " + rangeHeader);
        return headers;
    }
}
