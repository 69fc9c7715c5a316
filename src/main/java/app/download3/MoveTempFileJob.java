/*
 * Moves one finished download from its temp directory into its destination directory, then may
 * copy it into the shared gallery. run checks the source file, then copies it with FileChannel
 * into the destination under a temp name, adding a timestamp if the name clashes. It deletes the
 * source and renames the copy to the cloud file name, again adding a timestamp on a clash. For
 * media files it records the gallery directory on the task. Every failure returns early after at
 * most one onError call.
 */
package app.download3;

import app.callback.TransferStateListener;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import app.util.MediaScanUtil;
import app.util.SdkLog;

import download.InnerCloudFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

/**
 * Copies a downloaded temp file into the destination directory, renames it to its file name and,
 * for image or video extensions, adds a copy to MediaStore. Success is reported through onHeader
 * and failure through onError with code 1001, 1002 or 1003.
 */
public class MoveTempFileJob implements Runnable{

    public static final String TAG = "e";

    public final String tempFileName;
    public final InnerCloudFile task;
    /**
     * Set to null by cancel, so every report below checks it for null first.
     */
    public TransferStateListener callback;
    public Context context;


    public MoveTempFileJob(Context context, String tempFileName, InnerCloudFile task, TransferStateListener callback){
        this.context = context;
        this.callback = callback;
        this.task = task;
        this.tempFileName = tempFileName;
    }

    /**
     * Only drops the callback. A run already in progress still moves and renames files, but
     * reports nothing from then on.
     */
    public void cancel(){
        SdkLog.debug(TAG, "download-file: cancel temp file move job");
        this.callback = null;
    }

    /**
     * Matches on substring, not on equal names, so "a.jpg" also matches "aa.jpg" or "a.jpg-1.tmp".
     * A null listing, as for a path that is not a readable directory, counts as no clash.
     */
    public final boolean hasSameNameFile(final String name, File dir){
        SdkLog.debug(TAG, "download-file:  checking exist file name = " + name);
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String filename) {
                return filename.contains(name);
            }
        };
        File[] list = dir.listFiles(filter);
        if(list != null && list.length > 0){
            StringBuffer buffer = new StringBuffer();
            for (File item : list) {
                buffer.append(item.getName()).append(", ");
            }
            SdkLog.debug(TAG, "download-file: same name files = " + buffer.toString());
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void run(){
        SdkLog.debug(TAG, "download-file: start temp file move job");
        // Checks the constructor argument, while the source name used below comes from
        // task.tempFileName.
        if(TextUtils.isEmpty(tempFileName)){
            if(null != callback){
                callback.onError(task, 1001,"cid is null");
            }
            return;
        }

        String sourcePath = task.tempPath;
        // A trailing separator is added so that plain string concatenation with a file name gives
        // a valid path.
        if(!sourcePath.endsWith("/")){
            sourcePath += File.separator;
        }
        String sourceFileName = task.tempFileName ;
        //get path and name
        //sign, if file has existed, rename it
        String destPath;
        // An empty cloud path falls back to the task's default directory.
        if(TextUtils.isEmpty(task.cloudFile.getPath())){
            destPath = task.defaultPath;
        }else{
            destPath = task.cloudFile.getPath();
        }
        if(!destPath.endsWith("/")){
            destPath += File.separator;
        }
        SdkLog.debug(TAG, "download-file: move file job init: source file=" + sourcePath + sourceFileName + ", dest file=" + destPath + sourceFileName);

        String destFileName = sourceFileName;
        File destDir = new File(destPath);
        // A clash check is needed only for an existing directory, because a directory created by
        // mkdirs is empty.
        if(destDir.exists()){
            if(hasSameNameFile(sourceFileName, destDir)){
                // For example, "a.tmp" at time 12345 becomes "a-12345.tmp". A name without ".tmp",
                // such as "a.part", becomes "a.part-12345.tmp".
                destFileName = sourceFileName.replace(".tmp", "") + "-" + System.currentTimeMillis() + ".tmp";
                SdkLog.debug(TAG, "download-file:  has same name file and rename: " + destFileName);
            }else{
                destFileName = sourceFileName;
            }
        }else{
            // The result of mkdirs is not checked. If the directory is still missing,
            // createNewFile or the copy below fails with 1003.
            destDir.mkdirs();
        }
        SdkLog.debug(TAG, "download-file: ready move temp file");
        File sourceFile = new File(sourcePath + sourceFileName);
        if(!sourceFile.exists()){
            String msg = sourceFileName + " is not exists when move tmp file";
            if(null != callback){
                callback.onError(task, 1003, msg);
            }
            return;
        }
        // The file on disk must be exactly as long as the cloud file's size. A partial download
        // fails here, before anything is copied.
        if(task.cloudFile.getSize() != sourceFile.length()){
            String msg = sourceFileName + " length error, length = " + sourceFile.length();
            if(null != callback){
                callback.onError(task, 1003, msg);
            }
            return;
        }
        File destTempFile = new File(destPath + destFileName);
        // Compares canonical paths, so a name containing "../" that resolves outside the
        // destination directory is refused.
        if(!isInsideDir(destDir, destTempFile)){
            String msg = "dest file name error; " + task;
            if(null != callback){
                callback.onError(task, 1003, msg);
            }
            return;
        }
        SdkLog.debug(TAG, "download-file: move temp file, source=" + sourcePath + sourceFileName);
        SdkLog.debug(TAG, "download-file: move temp file, dest=" + destPath + destFileName);
        if (!destTempFile.exists()) {
            try {
                SdkLog.debug(TAG, "download-file: create dest file");
                destTempFile.createNewFile();
            } catch (IOException e) {
                String msg = "dest file create fail, cause: " + Log.getStackTraceString(e);
                if(null != callback){
                    callback.onError(task, 1003, msg);
                }
                return;
            }
        }
        FileChannel srcChannel = null;
        FileChannel dstChannel = null;
        try {
            srcChannel = new FileInputStream(sourceFile).getChannel();
            dstChannel = new FileOutputStream(destTempFile).getChannel();
            // Copies the whole source in one transferFrom call, starting at offset 0 of the
            // destination.
            dstChannel.transferFrom(srcChannel,0,srcChannel.size());
        } catch (IOException e) {
            SdkLog.error(TAG, "download-file:  " + Log.getStackTraceString(e));
            String msg = "move temp file fail, cause: " + Log.getStackTraceString(e);
            if(null != callback){
                callback.onError(task, 1003, msg);
            }
            return;
        } finally {
            try {
                if (null != srcChannel) srcChannel.close();
                if (null != dstChannel) dstChannel.close();
                SdkLog.debug(TAG, "download-file: move temp file success");
            } catch (IOException e) {
                SdkLog.error(TAG, "download-file:  " + Log.getStackTraceString(e));
            }
        }

        // This point is reached only after a successful copy, because the catch block returns, so
        // the source is never deleted unless a copy exists.
        sourceFile.delete();
        SdkLog.debug(TAG, "download-file: delete source file: " + sourceFileName);

        // The final name is the file name. It gets the same substring clash check as the temp
        // name.
        String sourceFileReName = task.cloudFile.getName();
        SdkLog.debug(TAG, "download-file: ready rename to dest temp file, rename: " + sourceFileReName);
        // Same substring rule as the temp name. On a clash, the timestamp goes before the last
        // dot.
        if(hasSameNameFile(task.cloudFile.getName(), destDir)){
            SdkLog.debug(TAG, "download-file: the " + sourceFileReName + " has already exist");
            String prefix, suffix;
            int index = sourceFileReName.lastIndexOf(".");
            // A name without a dot cannot take a timestamp, so the job fails with 1002 and leaves
            // the copy under its temp name.
            if(index == -1){
                String msg = "file suffix error; " + task;
                if(null != callback){
                    callback.onError(task, 1002, msg);
                }
                return;
            }
            suffix = sourceFileReName.substring(index);
            prefix = sourceFileReName.substring(0, index);
            // For example, "photo.jpg" at time 12345 becomes "photo-12345.jpg".
            sourceFileReName = prefix + "-" + System.currentTimeMillis() + suffix;
            SdkLog.debug(TAG, "download-file: the new name: " + sourceFileReName);
        }
        String destFile = destPath + sourceFileReName;
        SdkLog.debug(TAG, "download-file: the final path and name: " + destFile);
        // The final name is checked for containment a second time, because it comes from the cloud
        // file list.
        if(!isInsideDir(destDir, new File(destFile))){
            String msg = "file name error; " + task;
            if(null != callback){
                callback.onError(task, 1002, msg);
            }
            return;
        }
        // On success, the file sits at destFile and destTempFile no longer names an existing file.
        if(destTempFile.renameTo(new File(destFile))){
            // Returns null for non-media extensions and on any insert failure. The file then stays
            // only at destFile.
            Uri uri = insertToGallery(task, destFile);
            if(uri != null){
                String path = getFilePathFromUri(context, uri);
                if(!TextUtils.isEmpty(path)){
                    SdkLog.debug(TAG, "download-file: gallery save path: " + path);
                    SdkLog.debug(TAG, "download-file: InnerCloudFile: " + task);
                    // Recovers the directory MediaStore chose from the gallery path. For example,
                    // "/storage/emulated/0/Pictures/a.jpg" with name "a.jpg" gives
                    // "/storage/emulated/0/Pictures/". The path is kept only when the name is
                    // found and the prefix is non-empty.
                    int index = path.indexOf(task.cloudFile.getName());
                    if(index != -1){
                        String destPath1 = path.substring(0, index);
                        if(!TextUtils.isEmpty(destPath1)){
                            task.cloudFile.setPath(destPath1);
                        }
                    }
                    destTempFile.delete();
                }else{
                    SdkLog.debug(TAG, "download-file: gallery save path null");
                }

            }
            // Stores the final name, which may carry a timestamp, before onHeader reports success.
            task.cloudFile.setDownloadedFileName(sourceFileReName);
            if(null != callback){
                callback.onHeader(task);
            }
        }else{
            SdkLog.debug(TAG, "download-file: dest temp file rename fail");
            StringBuffer buffer = new StringBuffer();
            // Adds whether the temp copy is writable and still exists, to help explain why the
            // rename failed.
            buffer.append("rename fail; ")
                    .append(task)
                    .append("; ")
                    .append("destCanWrite=")
                    .append(destTempFile.canWrite())
                    .append(", ")
                    .append("destExists=")
                    .append(destTempFile.exists());
            if(null != callback){
                callback.onError(task, 1003, buffer.toString());
            }
        }
    }

    /**
     * Appending the separator stops a sibling such as "/dl2/x" from passing as inside "/dl". Any
     * IOException while resolving paths counts as outside.
     */
    private static boolean isInsideDir(File dir, File target){
        try {
            String base = dir.getCanonicalPath();
            if(!base.endsWith(File.separator)){
                base += File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Reads the DATA column of the first row. It returns null when the query gives no cursor.
     */
    public String getFilePathFromUri(Context context, Uri verifiedUri){
        String path = null;
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(verifiedUri, proj, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            cursor.close();
        }
        return path;
    }

    /**
     * Returns null unless the task is completed, the path is non-empty, the extension is a known
     * image or video type and the insert succeeds. The MIME type is the extension appended to the
     * kind, e.g. "image/png", with jpg given as "image/jpeg".
     */
    public final Uri insertToGallery(InnerCloudFile task, String path){
        // Only completed tasks are added to the gallery.
        if(task == null || !task.completed){
            return null;
        }
        String fileName = null;
        String mimeType = null;
        String extension;
        Uri uri = null;

        if(TextUtils.isEmpty(path)){
            return null;
        }else{
            // The extension is taken from the task and not from path, so it decides both the MIME
            // type and the collection.
            extension = task.getFileExtension();
            if(TextUtils.isEmpty(extension)){
                return null;
            }
            fileName = task.cloudFile.getName();
            if(MediaScanUtil.isImageExtension(extension)){
                // MediaStore knows jpg files only as image/jpeg.
                mimeType = "image/" + ("jpg".equals(extension) ? "jpeg" : extension);
                uri =  MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            }else if(MediaScanUtil.isVideoExtension(extension)){
                mimeType = "video/" + extension;
                uri =  MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            }else{
                SdkLog.debug(TAG, "download-file: is not support file suffix: " + extension);
                return null;
            }
        }


        String oPath = null;
        String dev = "_data";
        // From Android Q the row takes a relative_path of Pictures or Movies, and MediaStore
        // chooses the full location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            dev = "relative_path";

            if(MediaScanUtil.isImageExtension(extension)){
                oPath = Environment.DIRECTORY_PICTURES;
            }else{
                oPath = Environment.DIRECTORY_MOVIES;
            }
        }else {
            // Before Q the row takes an absolute _data path under the public Pictures directory,
            // for both images and videos.
            File externalDirectory = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES);

            String storePath = externalDirectory.getAbsolutePath();

            if(MediaScanUtil.isImageExtension(extension)){
                oPath = storePath + File.separator  + fileName + "." + extension;
            }else{
                oPath = storePath + File.separator  + fileName + "." + extension;
            }
        }


        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(dev, oPath);
        // Creates an empty gallery entry. Its contents are written from path through the returned
        // Uri.
        Uri of =contentResolver.insert(uri, values);
        if(of == null){
            return null;
        }

        FileInputStream inputStream = null;
        OutputStream outputStream = null;
        try{
            inputStream = new FileInputStream(new File(path));
            // Copies the file in 512-byte chunks through the resolver's output stream.
            byte[] buf = new byte[512];
            int l = 0;
            outputStream = contentResolver.openOutputStream(of);
            while ((l = inputStream.read(buf)) != -1){
                outputStream.write(buf,0,l);
            }
            outputStream.flush();
        }catch (IOException e){
            e.printStackTrace();
            // Removes the half-written entry so that no broken gallery item is left behind.
            contentResolver.delete(of, null, null);
            return null;
        }finally {
            try {
                if (inputStream != null) inputStream.close();
            }catch (IOException e){
                e.printStackTrace();
            }
            try {
                if (outputStream != null) outputStream.close();
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        // Returns the new entry's Uri, which run uses to look up where MediaStore stored the file.
        return of;
    }
}
