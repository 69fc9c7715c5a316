/*
 * Cleans up and inspects the temp download area under rootPath. Each directory not named
 * subDirName is deleted. Inside subDirName, the "file-map" index is parsed, and each file on disk
 * whose name is a key in the index is collected as a CloudFile. The result goes to the listener
 * through onScanFinished. rootPath must be set before run, and subDirName before run or
 * parseFileMap.
 */
package app.download3;

import android.text.TextUtils;
import android.util.Log;

import app.cloud.CloudFile;

import app.util.SdkLog;

import download.InnerCloudFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanFileJob implements Runnable {

    public static final String TAG = "g";
    public InnerCloudFile task;
    public String subDirName;
    /* 用于判断是否已经取消对应任务*/
    public boolean cancelled;
    /**
     * Set to null by cancel, so a cancelled scan reports nothing.
     */
    public ScanListener listener;
    public String rootPath;

    public ScanFileJob(InnerCloudFile task, ScanListener listener){
        this.task = task;
        this.listener = listener;
    }

    public void cancel(){
        this.cancelled = true;
        this.listener = null;
    }

    /**
     * Deletes children depth first, because a directory can be deleted only once it is empty. It
     * is meant for directories: run calls it only on directories.
     */
    public final void deleteRecursively(File element){
        if(null != element && element.exists()){
            for(File child : element.listFiles()){
                if(child.isDirectory()){
                    deleteRecursively(child);
                }else{
                    child.delete();
                }
            }
            element.delete();
        }
    }

    /**
     * Each line is a JSON object holding "tmp_file_name" and a nested JSON string under "data".
     * Blank lines, lines that fail to parse and lines without data are skipped, and a read failure
     * gives an empty map. tplType 1 keys entries by file name, any other value by temp name, and
     * a later duplicate key replaces an earlier one.
     */
    public final Map<String, InnerCloudFile> parseFileMap(String path, int tplType){
        Map<String, InnerCloudFile> taskMap = new HashMap<>();
        ArrayList<String> lines = new ArrayList<>();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
            String line = null;
            while((line = reader.readLine()) != null){
                lines.add(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if(reader != null){
                    reader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(lines.isEmpty()){
            return taskMap;
        }
        for(String line : lines){
            if(TextUtils.isEmpty(line)){
                continue;
            }
            try {
                JSONObject jo =null;
                jo = new JSONObject(line);
                InnerCloudFile innerCloudFile = new InnerCloudFile();
                innerCloudFile.tempFileName = jo.optString("tmp_file_name", "");
                // Uses subDirName, so setSubDirName must be called before parsing.
                innerCloudFile.tempPath = InnerCloudFile.TEMP_DIR + subDirName;
                CloudFile cloudFile = new CloudFile();
                String fileJson = jo.optString("data");
                if(TextUtils.isEmpty(fileJson)){
                    continue;
                }
                jo = new JSONObject(fileJson);
                cloudFile.setName(jo.optString("name", ""));
                cloudFile.setPath(jo.optString("path", ""));
                cloudFile.setCloudPath(jo.optString("cloudPath", ""));
                cloudFile.setSize(jo.optLong("size", 0L));
                try{
                    // Double.parseDouble throws for the empty default, so an entry without a
                    // numeric duration keeps its duration unset.
                    double duration = Double.parseDouble(jo.optString("duration", ""));
                    cloudFile.setVideoDuration(duration);
                }catch (NumberFormatException e){}
                cloudFile.setFileType(jo.optString("type", ""));
                innerCloudFile.cloudFile = cloudFile;
                // run passes 0, so its map is keyed by temp name and matched against file names on
                // disk.
                if(tplType == 1){
                    taskMap.put(cloudFile.getName(), innerCloudFile);
                }else{
                    taskMap.put(innerCloudFile.tempFileName, innerCloudFile);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        lines.clear();
        return taskMap;
    }

    public void setSubDirName(String subDirName){
        this.subDirName = subDirName;
    }

    public void setRootPath(String rootPath){
        this.rootPath = rootPath;
    }

    @Override
    public void run() {
        SdkLog.debug(TAG, "download-file: scan file job is running");
        ArrayList<CloudFile> result = new ArrayList<>();
        // A null rootPath makes this constructor throw, so setRootPath must come first.
        File scanRoot = new File(rootPath);
        if(!scanRoot.exists()){
            SdkLog.debug(TAG, "download-file: Scan file finish, " + rootPath + " is not exists");
            if(null != listener){
                listener.onScanFinished(result);
            }
            return;
        }
        File[] list = scanRoot.listFiles();
        if(list == null || list.length == 0){
            SdkLog.debug(TAG, "download-file: Scan file finish, no file in " + rootPath);
            if(null != listener){
                listener.onScanFinished(result);
            }
            return;
        }
        // Only directories are handled. Plain files directly under rootPath are left alone.
        // Cancellation is checked once per entry.
        for (File file : list) {
            if(cancelled){
                break;
            }
            if(file.isDirectory()){
                if(!file.getName().equals(subDirName)){
                    SdkLog.debug(TAG, "download-file: scan job, delete file: " + file.getName());
                    deleteRecursively(file);
                }else{
                    try {
                        String mapFile = file.getAbsoluteFile() + File.separator + "file-map";
                        if(!new File(mapFile).exists()){
                            SdkLog.debug(TAG, "download-file: scan job, no file-map in " + file.getName());
                            // Leaves the whole loop, not just this directory, so any remaining
                            // entries are neither scanned nor deleted.
                            break;
                        }
                        Map<String, InnerCloudFile> fileMap = parseFileMap(mapFile, 0);
                        File[] unFinishTask = file.listFiles();
                        for (File unFinish : unFinishTask) {
                            InnerCloudFile innerFile = fileMap.get(unFinish.getName());
                            // Skips the temp file of the current task, if there is one. For
                            // example, with task temp name "x.tmp", a file "x.tmp" listed in the
                            // map is not reported.
                            if (null != innerFile && (task == null || (!task.tempFileName.equals(unFinish.getName())))) {
                                SdkLog.debug(TAG, "download-file: scan job, find file, name: " + innerFile.tempFileName);
                                result.add(innerFile.cloudFile);
                            }
                        }
                    } catch (Exception e) {
                        SdkLog.debug(TAG, "download-file: scan file exception: " + Log.getStackTraceString(e));
                    }
                }
            }
        }
        SdkLog.debug(TAG, "download-file: scan file job finish");
        if(null != listener){
            listener.onScanFinished(result);
        }
    }

    public interface ScanListener{
        /**
         * It will be triggered when the scan job had been finished
         *
         * @param files the files had been scanned
         */
        void onScanFinished(List<CloudFile> files);
    }
}
