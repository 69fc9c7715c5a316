/*
 * Turns a download file list message received over the WebSocket into CloudFile objects and hands
 * them to the listener's onViewUpdate. Messages are matched on raw text, parsed as JSON, and the
 * string in their data field is parsed again as an array of file entries. Connection actions are
 * ignored.
 */
package app.message;

import app.callback.ActionListener;
import app.callback.TransferStateListener;
import app.cloud.CloudFile;
import app.cloud2.WebSocketManager;
import app.util.SdkLog;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadFileHandler implements ActionListener {

    public static final String TAG = "b";
    public TransferStateListener callback;

    public DownloadFileHandler(TransferStateListener callback) {
        this.callback = callback;
    }

    @Override
    public void onAction(WebSocketManager.ConnectionType type, int action) {

    }

    @Override
    public void onActionMessage(WebSocketManager.ConnectionType type, String name) {
        // Only messages whose raw text contains download_file_list get through, and the match
        // happens before any JSON parsing.
        if (name.contains("download_file") && name.contains("download_file_list")) {
            SdkLog.error(TAG, "download-file: receive download_file message: " + name);
            ArrayList<CloudFile> files = new ArrayList<>();
            try {
                JSONObject message = new JSONObject(name);
                String dataStr = message.optString("data", "");

                // An empty data field, or one containing null in any letter case, leaves the list
                // empty, but the listener is still called with zero files.
                if ( !TextUtils.isEmpty(dataStr) && !dataStr.toLowerCase().contains("null")) {
                    JSONArray dataArray = new JSONArray(dataStr);
                    for (int i = 0; i < dataArray.length(); i++) {
                        Object json = dataArray.get(i);
                        // Each element is re-parsed from its string form, and missing keys fall
                        // back to an empty string or zero.
                        JSONObject objec = new JSONObject(json.toString());
                        CloudFile file = new CloudFile();
                        file.setName(objec.optString("name", ""));
                        file.setVideoDuration(objec.optDouble("duration", 0));
                        file.setSize(objec.optLong("size", 0));
                        file.setCloudPath(objec.optString("path", ""));
                        file.setFileType(objec.optString("type", ""));
                        files.add(file);
                    }
                }
            } catch (JSONException e) {
                // The try wraps the whole loop, so a malformed entry stops it, and the files
                // parsed before that entry are still delivered below.
                SdkLog.error(TAG, Log.getStackTraceString(e));
            }

            if(callback!=null){
                callback.onViewUpdate(files);
            }

        }
    }

    public void release(){
        // After release, parsed lists are dropped instead of delivered.
        callback = null;
    }
}
