/*
 * Keeps an on/off flag for one configuration module. The flag is either given directly or read
 * from the "enable" key of text parsed by ConfigParser, with a default text used when the input is
 * null. The parser is kept so that subclasses can read more keys after loadData or the parsing
 * constructor has run. A static helper reads an Android system property through reflection.
 */
package org.webrtc.privilin;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;

import ixretra.ConfigParser;

public class HMRTConfig
{
    private static final String FIELD_NAME_ENABLE = "enable";
    protected boolean mEnable;

    protected ConfigParser mParser;

    /**
     * Leaves mParser null, so getFieldParser returns null until loadData is called.
     */
    public HMRTConfig(boolean defaltValue)
    {
        mEnable = defaltValue;
    }

    @SuppressLint("PrivateApi")
    public static String getSystemProp(String key)
    {
        // Returned unchanged when the reflective lookup or the call throws, so callers get an
        // empty string and never an exception.
        String ret = "";
        try
        {
            Class<?> propClass = Class.forName("android.os.SystemProperties");
            Method method = propClass.getMethod("get", String.class);
            ret = (String) (method.invoke(propClass, key));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return ret;
    }

    public String ToString()
    {
        // Gives "enable:1" or "enable:0"; subclasses append their own comma-separated fields to
        // this.
        String ret = FIELD_NAME_ENABLE + ":" + (mEnable ? "1" : "0");
        return ret;
    }

    public ConfigParser getFieldParser()
    {
        return mParser;
    }

    public void loadData(String oriData, String moduleName, String defatualCfgdata,
            boolean defaltEnable)
    {
        String userCfgData = oriData;
        if (userCfgData == null)
        {
            userCfgData = defatualCfgdata;
        }

        // Each call replaces the parser, so keys read before are not carried over.
        mParser = new ConfigParser(userCfgData);
        mEnable = mParser.getBoolean(FIELD_NAME_ENABLE, defaltEnable);
        return;
    }

    public HMRTConfig(String oriData, String moduleName, String defatualCfgdata,
            boolean defaltEnable)
    {
        String userCfgData = oriData;
        if (userCfgData == null)
        {
            userCfgData = defatualCfgdata;
        }

        mParser = new ConfigParser(userCfgData);
        mEnable = mParser.getBoolean(FIELD_NAME_ENABLE, defaltEnable);
        return;
    }

    public boolean isEnable()
    {
        return mEnable;
    }

    public void setEnable(boolean enable)
    {
        this.mEnable = enable;
    }
}
