/*
 * Holds dynamic settings received as JSON and answers questions about them.
 * jsonObject2DynamicModel binds a fastjson JSONObject onto the annotated public fields, either
 * directly or after renaming abbreviated keys through a lazily built map. The getters turn the
 * string fields into ints through StringUtils, and the isX methods combine those ints with
 * resultType and dynamicConfig to decide which kind of upload or check applies. appName has its
 * own accessor pair.
 */
package com.alipay.alipaysecuritysdk.common.legacy.model;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.alipay.alipaysecuritysdk.modules.core.Logger;
import com.alipay.alipaysecuritysdk.modules.core.StringUtils;

import hienvt.StringDecoder;

import java.util.HashMap;
import java.util.Map;

public class DynamicModel
{

    public static final String KEY_ABBR_ADYNAMIC_SWI = null;
    public static final String KEY_ABBR_DEPENDENCY_MODE = null;
    public static final String KEY_ABBR_DYNAMIC_CMD = null;
    public static final String KEY_ABBR_DYNAMIC_CONFIG = null;
    public static final String KEY_ABBR_DYNAMIC_EXPIRE = null;
    public static final String KEY_ABBR_DYNAMIC_INTERVAL = null;
    public static final String KEY_ABBR_DYNAMIC_NUM = null;
    public static final String KEY_ABBR_DYNAMIC_OS = null;
    public static final String KEY_ABBR_DYNAMIC_TRACE = null;
    public static final String KEY_ABBR_OPERATION_TYPES = null;
    public static final String KEY_ABBR_VM_CODE = null;
    public static final String KEY_ABBR_VM_CODE64 = null;
    public static final String KEY_ADYNAMIC_SWI = null;
    public static final String KEY_DEPENDENCY_MODE = null;
    public static final String KEY_DYNAMIC_CMD = null;
    public static final String KEY_DYNAMIC_CONFIG = null;
    public static final String KEY_DYNAMIC_DATA = null;
    public static final String KEY_DYNAMIC_EXPIRE = null;
    public static final String KEY_DYNAMIC_INTERVAL = null;
    public static final String KEY_DYNAMIC_NUM = null;
    public static final String KEY_DYNAMIC_OS = null;
    public static final String KEY_DYNAMIC_TRACE = null;
    public static final String KEY_OPERATION_TYPES = null;
    public static final String KEY_RESULT_TYPE = null;
    public static final String KEY_VM_CODE = null;
    public static final String KEY_VM_CODE64 = null;
    public static final int MODE_APDID = 0;
    public static final int MODE_DVM = 0;
    public static final int MODE_DVM_APDID = 0;
    public static final int MODE_DVM_DJY = 0;
    public static final int MODE_DVM_DJYSIGN = 0;
    public static final int MODE_DVM_ENVID = 0;
    public static final int MODE_DYN = 0;
    public static final int MODE_ENVID = 0;
    public static final int MODE_MAPS = 0;
    public static final int MODE_VM = 0;
    /**
     * Built on first use by getNameMap rather than in the static block.
     */
    private static volatile Map<String, String> ABBR_NAME_MAP = null;
    private static final String TYPE_DYNAMIC = null;
    private static final String TYPE_MIX = null;
    /**
     * Each annotation names the JSON key that the field binds to when toJavaObject runs on the
     * full-key form.
     */
    @JSONField(name = "aDynamicSwi")
    public String aDynamicSwi;
    public String appName;
    @JSONField(name = "dependencyMode")
    public String dependencyMode;
    @JSONField(name = "dynamicCmd")
    public String dynamicCmd;
    @JSONField(name = "dynamicConfig")
    public String dynamicConfig;
    @JSONField(name = "dynamicData")
    public String dynamicData;
    @JSONField(name = "dynamicExpire")
    public String dynamicExpire;
    @JSONField(name = "dynamicInterval")
    public String dynamicInterval;
    @JSONField(name = "dynamicNum")
    public String dynamicNum;
    @JSONField(name = "dynamicTrace")
    public String dynamicTrace;
    @JSONField(name = "operationTypes")
    public JSONArray operationTypes;
    @JSONField(name = "os")
    public String os;
    @JSONField(name = "resultType")
    public String resultType;
    @JSONField(name = "vmCode")
    public String vmCode;
    @JSONField(name = "vmCode64")
    public String vmCode64;

    static
    {
        // Runs at class initialization, before jsonObject2DynamicModel or getNameMap can run.
        StringDecoder.initConstants(DynamicModel.class, 74);
    }

    // Maps abbreviated keys to the full field names
    private static Map<String, String> getNameMap()
    {
        // The unlocked check skips synchronization once the map exists; the second check, under
        // the lock, stops a thread that waited on the lock from building the map again.
        if(ABBR_NAME_MAP == null)
        {
            synchronized(DynamicModel.class)
            {
                if(ABBR_NAME_MAP == null)
                {
                    Map<String, String> nameMap = new HashMap<>();
                    // Twelve entries; during renaming, a JSON key that is not among them is
                    // dropped.
                    nameMap.put(StringDecoder.decode(17672), StringDecoder.decode(17673));
                    nameMap.put(StringDecoder.decode(17674), StringDecoder.decode(17675));
                    nameMap.put(StringDecoder.decode(17676), StringDecoder.decode(17677));
                    nameMap.put(StringDecoder.decode(17678), StringDecoder.decode(17679));
                    nameMap.put(StringDecoder.decode(17680), StringDecoder.decode(17681));
                    nameMap.put(StringDecoder.decode(17682), StringDecoder.decode(17683));
                    nameMap.put(StringDecoder.decode(17684), StringDecoder.decode(17685));
                    nameMap.put(StringDecoder.decode(17686), StringDecoder.decode(17687));
                    nameMap.put(StringDecoder.decode(17688), StringDecoder.decode(17689));
                    nameMap.put(StringDecoder.decode(17690), StringDecoder.decode(17691));
                    nameMap.put(StringDecoder.decode(17692), StringDecoder.decode(17693));
                    nameMap.put(StringDecoder.decode(17694), StringDecoder.decode(17695));
                    ABBR_NAME_MAP = nameMap;
                }
            }
        }
        return ABBR_NAME_MAP;
    }

    public static DynamicModel jsonObject2DynamicModel(JSONObject jsonobject)
    {
        // Null or empty input yields null without touching the name map.
        if(jsonobject == null || jsonobject.size() == 0)
            return null;
        try
        {
            // This key marks the full-key form, which binds directly through the field
            // annotations.
            if(jsonobject.containsKey(StringDecoder.decode(17696)))
                return jsonobject.toJavaObject(DynamicModel.class);
            // Otherwise this key marks the abbreviated form: each key found in the map is renamed
            // to its full name, other keys are skipped, and the rebuilt object is bound. With
            // neither marker key present, the result is null.
            if(jsonobject.containsKey(StringDecoder.decode(17697)))
            {
                JSONObject jsonobject1 = new JSONObject();
                Map<String, String> map = getNameMap();
                for(Map.Entry<String, Object> entry : jsonobject.entrySet())
                {
                    if(map.containsKey(entry.getKey()))
                        jsonobject1.put(map.get(entry.getKey()), entry.getValue());
                }
                return jsonobject1.toJavaObject(DynamicModel.class);
            }
            return null;
        }
        catch(Exception exception)
        {
            // Any failure during binding is logged quietly and returned as null, so callers see
            // the same result as for unrecognized input.
            String s = (new StringBuilder()).append(StringDecoder.decode(17698)).append(exception).toString();
            Logger.logErrorQuiet(StringDecoder.decode(17699), s);
            return null;
        }
    }

    public DynamicModel()
    {
    }

    public String getAppName()
    {
        return appName;
    }

    public int getCmd()
    {
        // 0 is passed as the default; when it is returned, the command equals neither 3 nor 6 in
        // isApdidUpload.
        return StringUtils.parseIntOrDefault(dynamicCmd, 0);
    }

    public String getCmdString()
    {
        return StringUtils.nullToDefault(dynamicCmd);
    }

    public int getExpire()
    {
        // -1 is passed as the default here, as in getInterval and getSwitch; the upload checks
        // need an interval of at least 0 and a switch above 0, so a result of -1 fails them.
        return StringUtils.parseIntOrDefault(dynamicExpire, -1);
    }

    public int getInterval()
    {
        return StringUtils.parseIntOrDefault(dynamicInterval, -1);
    }

    public JSONArray getOperationTypes()
    {
        // Returns the bound JSONArray itself, so changes made through it show up in this model.
        return operationTypes;
    }

    public String getOs()
    {
        return StringUtils.nullToDefault(os);
    }

    public int getSwitch()
    {
        return StringUtils.parseIntOrDefault(aDynamicSwi, -1);
    }

    public String getTrace()
    {
        return StringUtils.nullToDefault(dynamicTrace);
    }

    public boolean isApdidUpload()
    {
        // A null resultType, or one equal to the decoded value, passes the first test; the command
        // must then be 3 or 6, e.g. a null resultType with a dynamicCmd that parses to 6 gives
        // true.
        return (resultType == null || StringDecoder.decode(17700).equals(resultType)) && (getCmd() == 3 || getCmd() == 6);
    }

    public boolean isDynUpload()
    {
        // equals is called on the decoded constants, so a null resultType gives false rather than
        // throwing.
        return getSwitch() > 0 && getInterval() >= 0 && (StringDecoder.decode(17701).equals(resultType) || StringDecoder.decode(17702).equals(resultType));
    }

    public boolean isDynamicCheck()
    {
        // Tests the raw string rather than the int from getCmd.
        return !StringUtils.isBlank(dynamicCmd);
    }

    public boolean isMapsUpload()
    {
        // Needs an interval of at least 0 and a non-blank dynamicConfig; isVmUpload applies the
        // identical test, so the two always agree for the same model.
        return getInterval() >= 0 && !StringUtils.isBlank(dynamicConfig);
    }

    public boolean isVmUpload()
    {
        return getInterval() >= 0 && !StringUtils.isBlank(dynamicConfig);
    }

    public void setAppName(String s)
    {
        appName = s;
    }
}
