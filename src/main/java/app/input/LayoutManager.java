/*
 * Process-wide holder of the current control layout. It parses a layout JSON into LayoutConfig,
 * overlays gamepad and keyboard item lists saved per layout in SharedPreferences, and builds
 * overlay views from KeyItems. Saved lists live under layoutName + "_" + type; saveLayout and the
 * delete methods write that key and notify the listener, and the getters prefer a saved list over
 * the parsed one. loadLayoutFromJson calls reset3, which drops the listener, so setListener must
 * follow each load. Container geometry, transparency and the config version are static fields
 * shared by all callers.
 */
package app.input;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import app.util.SdkLog;

import java.util.ArrayList;
import java.util.List;

import app.keymap.KeyItem;
import app.layout.LayoutConfig;

import app.handle.ButtonWidget;
import app.handle.OverlayKey;
import app.handle.RotateHandle;

import app.listener.HandleListener;

public class LayoutManager {
    /**
     * Evaluating this creates the singleton during class initialization, so the constructor's
     * reset3 logs before LOG_TAG is assigned. The value ends up as "LayoutManager" and also names
     * the SharedPreferences file.
     */
    public static final String LOG_TAG = getInstance().getClass().getSimpleName();
    public static final int TYPE_XBOX = 0;
    public static final int TYPE_KEYBOARD = 1;
    public static final int TYPE_MOUSE = 2;

    /**
     * Set from the parsed mouse mode in loadLayoutFromJson; the built-in default layout yields 2.
     */
    public static int configVersion = 0;

    public static boolean enabled = true;

    /**
     * Written by updateContainerSize. containerWidth holds the adjusted width, while
     * containerSize2 keeps the raw size.
     */
    public static  int offsetX, containerWidth,containerHeight;
    public static Point containerSize2 = new Point(0,0);

    public static  boolean dirty = false;
    /**
     * Has no initializer, so it keeps the 1 set by the constructor's reset3. updateTransparency
     * holds it between 0.01 and 1.
     */
    public static  float transparency;

    public static final int NO_KEY = -123;

    public static final int KIND_NONE       = 0;
    public static final int KIND_BUTTON     = 1;
    /**
     * KIND_KEY and KIND_BUTTON share the value 1, so any switch on the kind treats them alike.
     */
    public static final int KIND_KEY     = 1;
    public static final int KIND_STICK      = 2;
    public static final int KIND_TRIGGER    = 3;
    public static final int KIND_BUMPER     = 4;
    public static final int KIND_DPAD       = 5;
    public static final int KIND_MOUSE_LEFT  = 6;
    public static final int KIND_MOUSE_RIGHT = 7;
    public static final int KIND_MOUSE_WHEEL = 8;

    public static final int KIND_MACRO       = 9;
    public static final int KIND_GYRO       = 10;
    public static final int KIND_TOUCH       = 11;
    public static final int KIND_RADIAL  = 12;

    public static boolean initialized;
    public static boolean paused;
    public static LayoutManager instance;

    /**
     * addActiveKey keeps this list free of duplicates, and reset3 clears it.
     */
    public List<Integer> activeKeys = new ArrayList<>();
    public LayoutConfig layoutConfig;
    public List<KeyItem> xboxLayouts, keyboardLayouts;
    public LayoutListener listener;


    // 布局相关
    public int mode;
    public String layoutName = "";
    /**
     * Built-in default layout: fifteen xbox entries, an empty keyboard list and mouse mode 2.
     */
    public final String defaultLayoutJson;

    /**
     * Reached through getInstance. reset3 here puts activeKeys, transparency and the static flags
     * in their starting state.
     */
    public LayoutManager() {
        defaultLayoutJson = "{\"config\":{\"default_layout\":\"\",\"xbox_alpha\":1},\"keyboard\":[],\"mouse\":{\"btn_sensitivity\":1,\"mode\":2,\"sensitivity\":1},\"xbox\":[{\"kT\":1,\"ks\":[{\"c\":0,\"k\":\"LT\"}],\"n\":\"LT\",\"p\":{\"h\":144,\"w\":144,\"x\":0.062,\"y\":0.222},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":256,\"k\":\"LB\"}],\"n\":\"LB\",\"p\":{\"h\":144,\"w\":144,\"x\":0.062,\"y\":0.378},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":0,\"k\":\"RT\"}],\"n\":\"RT\",\"p\":{\"h\":144,\"w\":144,\"x\":0.863,\"y\":0.222},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":512,\"k\":\"RB\"}],\"n\":\"RB\",\"p\":{\"h\":144,\"w\":144,\"x\":0.863,\"y\":0.378},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":16,\"k\":\"START\"}],\"n\":\"START\",\"p\":{\"h\":96,\"w\":96,\"x\":0.509,\"y\":0.033},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":32,\"k\":\"SELECT\"}],\"n\":\"SELECT\",\"p\":{\"h\":96,\"w\":96,\"x\":0.441,\"y\":0.033},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":64,\"k\":\"LS\"}],\"n\":\"LS\",\"p\":{\"h\":120,\"w\":120,\"x\":0.01,\"y\":0.519},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":128,\"k\":\"RS\"}],\"n\":\"RS\",\"p\":{\"h\":120,\"w\":120,\"x\":0.927,\"y\":0.519},\"s\":1,\"sT\":2},{\"kT\":4,\"ks\":[{\"c\":0,\"k\":\"LR\"}],\"n\":\"LR\",\"p\":{\"h\":320,\"w\":320,\"x\":0.083,\"y\":0.611},\"s\":1,\"sT\":2},{\"kT\":3,\"ks\":[{\"c\":1,\"k\":\"UP\"},{\"c\":2,\"k\":\"DOWN\"},{\"c\":4,\"k\":\"LEFT\"},{\"c\":8,\"k\":\"RIGHT\"}],\"n\":\"DIRECTION\",\"p\":{\"h\":240,\"w\":240,\"x\":0.312,\"y\":0.722},\"s\":1,\"sT\":2},{\"kT\":5,\"ks\":[{\"c\":0,\"k\":\"RR\"}],\"n\":\"RR\",\"p\":{\"h\":240,\"w\":240,\"x\":0.562,\"y\":0.722},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":4096,\"k\":\"A\"}],\"n\":\"A\",\"p\":{\"h\":120,\"w\":120,\"x\":0.839,\"y\":0.833},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":8192,\"k\":\"B\"}],\"n\":\"B\",\"p\":{\"h\":120,\"w\":120,\"x\":0.896,\"y\":0.731},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":16384,\"k\":\"X\"}],\"n\":\"X\",\"p\":{\"h\":120,\"w\":120,\"x\":0.781,\"y\":0.731},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":32768,\"k\":\"Y\"}],\"n\":\"Y\",\"p\":{\"h\":120,\"w\":120,\"x\":0.839,\"y\":0.63},\"s\":1,\"sT\":2}]}";
        reset3();
    }

    /**
     * Creates the single instance lazily. The method is synchronized so two threads cannot both
     * see null and build separate instances.
     */
    public synchronized static LayoutManager getInstance() {
        if (instance == null)
            instance = new LayoutManager();
        return instance;
    }
    /**
     * Ignores a key that is already present, so each key is held at most once and one
     * removeActiveKey call clears it.
     */
    public void addActiveKey(Integer key) {
        try{
            if(activeKeys.contains(key)){

            }else{
                activeKeys.add(key);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Kinds 3 through 7 (trigger, bumper, dpad and both mouse buttons) get a RotateHandle. Every
     * other value, including KIND_STICK and unknown kinds, gets a ButtonWidget.
     */
    public OverlayKey createView(KeyItem item, Context context, HandleListener listener,int parentRectWidth) {

        switch (item.getKeyType()) {
            case KIND_TRIGGER:
            case KIND_BUMPER:
            case KIND_DPAD:
            case KIND_MOUSE_LEFT:
            case KIND_MOUSE_RIGHT:
                return new RotateHandle(item, context, listener,parentRectWidth);

            default:
                return new ButtonWidget(item, context, listener,parentRectWidth);
        }
    }

    /**
     * Builds one view per item in input order; an empty list gives an empty list.
     */
    public List<OverlayKey> createViews(List<KeyItem> items, Context context, HandleListener listener,int parentRectWidth) {
        List<OverlayKey> list = new ArrayList<>();
        for (KeyItem item : items) {
            list.add(createView(item, context, listener,parentRectWidth));
        }
        return list;
    }

    /**
     * Writes an empty string rather than removing the key. loadLayoutFromJson treats empty as
     * absent, so after a reload getKeyboardLayout falls back to the parsed config. apply() saves
     * asynchronously.
     */
    public void deleteLocalKeyboardLayout(Context context) {
        SdkLog.debug(LOG_TAG, "deleteLocalKeyboardLayout");
        try {
            keyboardLayouts = null;
            SharedPreferences preferences = context.getSharedPreferences(LOG_TAG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // For layoutName "L" this writes key "L_1".
            editor.putString(layoutName + "_" + TYPE_KEYBOARD, "");
            editor.apply();
            if (listener != null)
                listener.onLayoutDeleted(TYPE_KEYBOARD);
        }catch (Exception e){
            SdkLog.error(LOG_TAG, "deleteLocalKeyboardLayout error = "+Log.getStackTraceString(e));

        }

    }
    /**
     * Same as the keyboard delete but for key layoutName + "_0"; this catch logs only the
     * exception message.
     */
    public void deleteLocalXboxLayout(Context context) {
        SdkLog.debug(LOG_TAG, "deleteLocalXboxLayout");
        try {
            xboxLayouts = null;
            SharedPreferences preferences = context.getSharedPreferences(LOG_TAG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(layoutName + "_" + TYPE_XBOX, "");
            editor.apply();
            if (listener != null)
                listener.onLayoutDeleted(TYPE_XBOX);
        }catch (Exception e){
            e.printStackTrace();
            SdkLog.error(LOG_TAG, "deleteLocalXboxLayout error = "+e.getMessage());

        }

    }


    /**
     * A saved list wins even when it is empty, since only null falls through. The result is null
     * when nothing is saved and no config is loaded.
     */
    public List<KeyItem> getKeyboardLayout() {
        return keyboardLayouts != null ? keyboardLayouts : layoutConfig == null ? null : layoutConfig.getKeyboard();
    }


    public String getLayoutName() {
        return layoutName;
    }

    /**
     * Same precedence as getKeyboardLayout, applied to the gamepad list.
     */
    public List<KeyItem> getXboxLayout() {
        return xboxLayouts != null ? xboxLayouts : layoutConfig == null ? null : layoutConfig.getXbox();
    }

    /**
     * Linear scan of activeKeys.
     */
    public boolean isKeyActive(Integer key) {
    if(activeKeys.contains(key)){
        return true;
    }else{
        return false;
    }
    }

    /**
     * Returns the parsed config, or null when parsing throws, because reset3 has already cleared
     * layoutConfig.
     */
    public LayoutConfig loadLayoutFromJson(String  json,String layoutName,Context context) {
        SdkLog.debug(LOG_TAG, "load json = "+  json);

        // reset3 also drops the listener, so callers must set it again after loading.
        reset3();
        // Null or empty input falls back to the built-in default layout.
        if (TextUtils.isEmpty(json)) {
            json = "{\"config\":{\"default_layout\":\"\",\"xbox_alpha\":1},\"keyboard\":[],\"mouse\":{\"btn_sensitivity\":1,\"mode\":2,\"sensitivity\":1},\"xbox\":[{\"kT\":1,\"ks\":[{\"c\":0,\"k\":\"LT\"}],\"n\":\"LT\",\"p\":{\"h\":144,\"w\":144,\"x\":0.062,\"y\":0.222},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":256,\"k\":\"LB\"}],\"n\":\"LB\",\"p\":{\"h\":144,\"w\":144,\"x\":0.062,\"y\":0.378},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":0,\"k\":\"RT\"}],\"n\":\"RT\",\"p\":{\"h\":144,\"w\":144,\"x\":0.863,\"y\":0.222},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":512,\"k\":\"RB\"}],\"n\":\"RB\",\"p\":{\"h\":144,\"w\":144,\"x\":0.863,\"y\":0.378},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":16,\"k\":\"START\"}],\"n\":\"START\",\"p\":{\"h\":96,\"w\":96,\"x\":0.509,\"y\":0.033},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":32,\"k\":\"SELECT\"}],\"n\":\"SELECT\",\"p\":{\"h\":96,\"w\":96,\"x\":0.441,\"y\":0.033},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":64,\"k\":\"LS\"}],\"n\":\"LS\",\"p\":{\"h\":120,\"w\":120,\"x\":0.01,\"y\":0.519},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":128,\"k\":\"RS\"}],\"n\":\"RS\",\"p\":{\"h\":120,\"w\":120,\"x\":0.927,\"y\":0.519},\"s\":1,\"sT\":2},{\"kT\":4,\"ks\":[{\"c\":0,\"k\":\"LR\"}],\"n\":\"LR\",\"p\":{\"h\":320,\"w\":320,\"x\":0.083,\"y\":0.611},\"s\":1,\"sT\":2},{\"kT\":3,\"ks\":[{\"c\":1,\"k\":\"UP\"},{\"c\":2,\"k\":\"DOWN\"},{\"c\":4,\"k\":\"LEFT\"},{\"c\":8,\"k\":\"RIGHT\"}],\"n\":\"DIRECTION\",\"p\":{\"h\":240,\"w\":240,\"x\":0.312,\"y\":0.722},\"s\":1,\"sT\":2},{\"kT\":5,\"ks\":[{\"c\":0,\"k\":\"RR\"}],\"n\":\"RR\",\"p\":{\"h\":240,\"w\":240,\"x\":0.562,\"y\":0.722},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":4096,\"k\":\"A\"}],\"n\":\"A\",\"p\":{\"h\":120,\"w\":120,\"x\":0.839,\"y\":0.833},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":8192,\"k\":\"B\"}],\"n\":\"B\",\"p\":{\"h\":120,\"w\":120,\"x\":0.896,\"y\":0.731},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":16384,\"k\":\"X\"}],\"n\":\"X\",\"p\":{\"h\":120,\"w\":120,\"x\":0.781,\"y\":0.731},\"s\":1,\"sT\":2},{\"kT\":1,\"ks\":[{\"c\":32768,\"k\":\"Y\"}],\"n\":\"Y\",\"p\":{\"h\":120,\"w\":120,\"x\":0.839,\"y\":0.63},\"s\":1,\"sT\":2}]}";
        }
        this.layoutName = layoutName;
        // Clearing both lists first keeps lists saved under an earlier layoutName from carrying
        // over to this one.
        xboxLayouts = null;
        keyboardLayouts = null;

        // Reads the screen size only when no container size has been set, so a size given earlier
        // through updateContainerSize is kept.
        if (containerWidth == 0 || containerHeight == 0) {
            Point size = UiUtils.getScreenSize(context);
            updateContainerSize(size.x, size.y);
        }

        try {


            layoutConfig = JSON.parseObject(json, LayoutConfig.class);

            if (layoutConfig.getConfig() != null) {
                updateTransparency(layoutConfig.getConfig().getXboxAlpha());
            }
            // If getMouse() returns null, this throws and the catch below skips the saved lists,
            // leaving the getters on the parsed config.
            configVersion = layoutConfig.getMouse().getMode();
            SharedPreferences preferences = context.getSharedPreferences(LOG_TAG, Context.MODE_PRIVATE);

            // The keys are layoutName + "_0" for the gamepad list and layoutName + "_1" for the
            // keyboard list. A saved list replaces the parsed one in the getters.
            String saveJson = preferences.getString(layoutName + "_" + TYPE_XBOX, "");
            if (!TextUtils.isEmpty(saveJson)) {
                SdkLog.debug(LOG_TAG, "loadLocalXbox="+ saveJson);

                xboxLayouts = JSON.parseArray(saveJson, KeyItem.class);

            }
            saveJson = preferences.getString(layoutName + "_" + TYPE_KEYBOARD, "");
            if (!TextUtils.isEmpty(saveJson)) {
                SdkLog.debug(LOG_TAG, "loadLocalKeyboard="  + saveJson);
                keyboardLayouts = JSON.parseArray(saveJson, KeyItem.class);

            }
        } catch (Exception e) {
            // A failure leaves whatever was set before it: layoutConfig may already be parsed
            // while one or both saved lists are still null.
            SdkLog.error(LOG_TAG, "loadingLayoutFromJson error "+ Log.getStackTraceString(e));
        }

        return layoutConfig;

    }


    /**
     * Passing an Integer selects List.remove(Object), which removes by value; an int argument
     * would remove by index instead.
     */
    public void removeActiveKey(Integer key) {
        try {

            if (activeKeys.contains(key)) {
                activeKeys.remove(key);

            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Also runs in the constructor and at the start of every load. It does not touch the container
     * size, layoutName or the saved lists.
     */
    public void reset3() {
        SdkLog.debug(LOG_TAG, "reset()");
        activeKeys.clear();
        layoutConfig = null;
        transparency = 1;
        paused = false;
        LayoutManager.initialized = false;
        listener = null;

    }

    /**
     * Items whose copy() returns null are dropped from both the in-memory list and the stored
     * JSON, while the listener receives the original list.
     */
    public void saveLayout(List<KeyItem> items, int type, Context context) {
        SdkLog.debug(LOG_TAG, "saveLayout ;type="+type);
        try {


        List<KeyItem> toSave = new ArrayList<>();

        for (KeyItem viewKeyInfo : items) {
            KeyItem dto = viewKeyInfo.copy();
            if (dto != null)
                toSave.add(dto);
        }
        // Any type other than TYPE_KEYBOARD, including TYPE_MOUSE, replaces xboxLayouts. The
        // preference key below uses the given type number, and loadLayoutFromJson reads back only
        // the _0 and _1 keys.
        if (type == TYPE_KEYBOARD)
            keyboardLayouts = toSave;
        else
            xboxLayouts = toSave;

        if (listener != null)
            listener.onLayoutSaved(type, items);

        String saveJson = JSONObject.toJSONString(toSave);

        SdkLog.debug(LOG_TAG, "save Json = "+ saveJson);

        SharedPreferences preferences = context.getSharedPreferences(LOG_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // apply() writes asynchronously, but the in-memory list is already updated, so the getters
        // see the change at once.
        editor.putString(layoutName + "_" + type, saveJson);
        editor.apply();

        }catch (Exception e){
            e.printStackTrace();
            SdkLog.error(LOG_TAG, "saveLayout error = "+e.getMessage());

        }
    }

    public void setListener(LayoutListener listener) {
        this.listener = listener;
    }

    /**
     * Clamps to 0.01 through 1: 0 or -2 becomes 0.01, 1.5 becomes 1, and 0.4 stays. NaN fails both
     * tests and is stored unchanged.
     */
    public void updateTransparency(float transparency) {
        SdkLog.debug(LOG_TAG, "updateTransparency  " + transparency);
        LayoutManager.transparency = transparency;
        if (transparency <= 0)
            LayoutManager.transparency = 0.01f;
        else if (transparency > 1) {
            LayoutManager.transparency = 1;
        }
    }
    /**
     * Limits the usable width to about 1.78 times the height. For 2400 by 1080: w = (int)(1080 *
     * 1.78f) = 1922, offsetX = (2400 - 1922) / 4 = 119, and containerWidth = 1922 + 238 = 2160.
     * Half the excess is kept, a quarter on each side.
     */
    public void updateContainerSize(int containerWidth,int containerHeight){

        // containerSize2 keeps the raw size before any adjustment.
        LayoutManager.containerSize2 = new Point(containerWidth,containerHeight);
        LayoutManager.containerWidth = containerWidth;
        LayoutManager.containerHeight = containerHeight;
        int w = (int) (containerHeight * 1.78f);

        if (containerWidth > w) {
            // A container no wider than w gets offsetX = 0.
            offsetX = (containerWidth - w) / 4;
            LayoutManager.containerWidth = w + offsetX * 2;
        } else {
            offsetX = 0;
        }
        SdkLog.debug(LOG_TAG, "updateContainerWH;"  + containerWidth +";"+containerHeight+";"+LayoutManager.containerWidth+";"+containerHeight);
    }


    /**
     * Callbacks fired by saveLayout and the two delete methods; reset3 clears the registered
     * listener.
     */
    public interface LayoutListener {
        void onLayoutSaved(int type, List<KeyItem> items);

        void onLayoutDeleted(int type);
    }
}
