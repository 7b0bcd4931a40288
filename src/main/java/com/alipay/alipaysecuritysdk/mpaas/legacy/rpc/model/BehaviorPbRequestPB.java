/*
 * Protobuf-style message holding eleven string fields (app, SDK, OS, device, ids and features),
 * each bound to a wire tag by @ProtoField. When decoding, fillTagValue fills the fields one tag
 * number at a time. ConvertUtil.convertBehaviorRequest fills the same fields directly from a
 * BehaviorRequest instead. equals and hashCode cover all eleven fields, and hashCode keeps its
 * result in the inherited hashCode field so later calls skip the work. Adding a field means
 * updating the annotation, the copy constructor, fillTagValue, equals and hashCode together.
 */
package com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model;

import com.alipay.alipaysecuritysdk.modules.core.ProtoMessage;
import com.alipay.alipaysecuritysdk.modules.core.ProtoField;

import hienvt.StringDecoder;

public final class BehaviorPbRequestPB extends ProtoMessage {
    public static final int TAG_APDID = 0;
    public static final int TAG_APDIDTOKEN = 0;
    public static final int TAG_APPNAME = 0;
    public static final int TAG_APPVERSION = 0;
    public static final int TAG_BRAND = 0;
    public static final int TAG_FEATURES = 0;
    public static final int TAG_MODEL = 0;
    public static final int TAG_OSTYPE = 0;
    public static final int TAG_OSVERSION = 0;
    public static final int TAG_SDKVERSION = 0;
    public static final int TAG_USERID = 0;

    @ProtoField(type = ProtoMessage.FieldType.STRING, tag = 9)
    public String apdid;

    @ProtoField(type = ProtoMessage.FieldType.STRING, tag = 8)
    public String apdidToken;

    @ProtoField(type = ProtoMessage.FieldType.STRING, tag = 1)
    public String appName;

    @ProtoField(type = ProtoMessage.FieldType.STRING, tag = 2)
    public String appVersion;

    @ProtoField(type = ProtoMessage.FieldType.STRING, tag = 6)
    public String brand;

    @ProtoField(type = ProtoMessage.FieldType.STRING, tag = 11)
    public String features;

    @ProtoField(type = ProtoMessage.FieldType.STRING, tag = 7)
    public String model;

    @ProtoField(type = ProtoMessage.FieldType.STRING, tag = 4)
    public String osType;

    @ProtoField(type = ProtoMessage.FieldType.STRING, tag = 5)
    public String osVersion;

    @ProtoField(type = ProtoMessage.FieldType.STRING, tag = 3)
    public String sdkVersion;

    @ProtoField(type = ProtoMessage.FieldType.STRING, tag = 10)
    public String userId;
    /**
     * Every default is null, so an unset field and its default read the same.
     */
    public static final String DEFAULT_APPNAME = null;
    public static final String DEFAULT_APPVERSION = null;
    public static final String DEFAULT_SDKVERSION = null;
    public static final String DEFAULT_OSTYPE = null;
    public static final String DEFAULT_OSVERSION = null;
    public static final String DEFAULT_BRAND = null;
    public static final String DEFAULT_MODEL = null;
    public static final String DEFAULT_APDIDTOKEN = null;
    public static final String DEFAULT_APDID = null;
    public static final String DEFAULT_USERID = null;
    public static final String DEFAULT_FEATURES = null;

    static {
        // Runs once when the class is initialised, so the registration happens before any instance
        // is used.
        StringDecoder.registerClass(BehaviorPbRequestPB.class, 145);
    }

    public BehaviorPbRequestPB() {
    }

    /**
     * The source goes to the superclass first, then each field reference is copied. A null source
     * leaves every field null, the same as the no-argument constructor.
     */
    public BehaviorPbRequestPB(BehaviorPbRequestPB behaviorPbRequestPB) {
        super(behaviorPbRequestPB);
        if (behaviorPbRequestPB != null) {
            this.appName = behaviorPbRequestPB.appName;
            this.appVersion = behaviorPbRequestPB.appVersion;
            this.sdkVersion = behaviorPbRequestPB.sdkVersion;
            this.osType = behaviorPbRequestPB.osType;
            this.osVersion = behaviorPbRequestPB.osVersion;
            this.brand = behaviorPbRequestPB.brand;
            this.model = behaviorPbRequestPB.model;
            this.apdidToken = behaviorPbRequestPB.apdidToken;
            this.apdid = behaviorPbRequestPB.apdid;
            this.userId = behaviorPbRequestPB.userId;
            this.features = behaviorPbRequestPB.features;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        // Identity shortcut: it skips the eleven field comparisons when both references are the
        // same object.
        if (obj == this) {
            return true;
        }
        // A null or foreign object fails instanceof and gives false. Otherwise each field pair
        // goes through the inherited two-argument equals, and && stops at the first mismatch.
        return obj instanceof BehaviorPbRequestPB ? equals(this.appName, ((BehaviorPbRequestPB) obj).appName) && equals(this.appVersion, ((BehaviorPbRequestPB) obj).appVersion) && equals(this.sdkVersion, ((BehaviorPbRequestPB) obj).sdkVersion) && equals(this.osType, ((BehaviorPbRequestPB) obj).osType) && equals(this.osVersion, ((BehaviorPbRequestPB) obj).osVersion) && equals(this.brand, ((BehaviorPbRequestPB) obj).brand) && equals(this.model, ((BehaviorPbRequestPB) obj).model) && equals(this.apdidToken, ((BehaviorPbRequestPB) obj).apdidToken) && equals(this.apdid, ((BehaviorPbRequestPB) obj).apdid) && equals(this.userId, ((BehaviorPbRequestPB) obj).userId) && equals(this.features, ((BehaviorPbRequestPB) obj).features) : false;
    }

    public final BehaviorPbRequestPB fillTagValue(int i, Object obj) {
        switch (i) {
            case 1:
                this.appName = (String) obj;
                break;
            case 2:
                this.appVersion = (String) obj;
                break;
            case 3:
                this.sdkVersion = (String) obj;
                break;
            case 4:
                this.osType = (String) obj;
                break;
            case 5:
                this.osVersion = (String) obj;
                break;
            case 6:
                this.brand = (String) obj;
                break;
            case 7:
                this.model = (String) obj;
                break;
            case 8:
                this.apdidToken = (String) obj;
                break;
            case 9:
                this.apdid = (String) obj;
                break;
            case 10:
                this.userId = (String) obj;
                break;
            case 11:
                this.features = (String) obj;
                break;
        }
        return this;
    }

    @Override
    public final int hashCode() {
        // Zero means not yet computed. A message whose fields all hash to 0, such as one with
        // every field null, therefore recomputes on every call.
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // Each later step multiplies the running value by 37 before adding the next field, with
        // null counting as 0. With only appName set to "a" (hash 97), the result is 97 times 37 to
        // the tenth power, wrapped to int.
        int result = this.appName != null ? this.appName.hashCode() : 0;
        result = (result * 37) + (this.appVersion != null ? this.appVersion.hashCode() : 0);
        result = (result * 37) + (this.sdkVersion != null ? this.sdkVersion.hashCode() : 0);
        result = (result * 37) + (this.osType != null ? this.osType.hashCode() : 0);
        result = (result * 37) + (this.osVersion != null ? this.osVersion.hashCode() : 0);
        result = (result * 37) + (this.brand != null ? this.brand.hashCode() : 0);
        result = (result * 37) + (this.model != null ? this.model.hashCode() : 0);
        result = (result * 37) + (this.apdidToken != null ? this.apdidToken.hashCode() : 0);
        result = (result * 37) + (this.apdid != null ? this.apdid.hashCode() : 0);
        result = (result * 37) + (this.userId != null ? this.userId.hashCode() : 0);
        result = (result * 37) + (this.features != null ? this.features.hashCode() : 0);
        // The cached value is not cleared when a public field is assigned later, so fields need to
        // be set before the first hashCode call.
        this.hashCode = result;
        return result;
    }
}
