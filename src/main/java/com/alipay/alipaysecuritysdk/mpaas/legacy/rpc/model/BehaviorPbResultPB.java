/*
 * Message with a success flag, a result-code string and a nested MapStringString of configuration
 * entries, bound to tags 1 to 3. When decoding, fillTagValue sets these fields.
 * ConvertUtil.convertBehaviorResult later flattens conf into a plain map. equals and hashCode
 * cover all three fields, and hashCode is cached in the inherited field the same way as in the
 * request message.
 */
package com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model;

import com.alipay.alipaysecuritysdk.modules.core.ProtoMessage;
import com.alipay.alipaysecuritysdk.modules.core.ProtoField;

import hienvt.StringDecoder;

public final class BehaviorPbResultPB extends ProtoMessage {
    public static final int TAG_CONF = 0;
    public static final int TAG_RESULTCODE = 0;
    public static final int TAG_SUCCESS = 0;

    @ProtoField(tag = 3)
    public MapStringString conf;

    @ProtoField(type = ProtoMessage.FieldType.STRING, tag = 2)
    public String resultCode;

    @ProtoField(type = ProtoMessage.FieldType.BOOL, tag = 1)
    public Boolean success;
    /**
     * DEFAULT_SUCCESS is FALSE, but the success field itself starts out null, not this default.
     */
    public static final Boolean DEFAULT_SUCCESS = Boolean.FALSE;
    public static final String DEFAULT_RESULTCODE = null;

    static {
        StringDecoder.registerClass(BehaviorPbResultPB.class, 312);
    }

    public BehaviorPbResultPB() {
    }

    /**
     * conf is assigned by reference, so the copy and the source share one MapStringString
     * instance.
     */
    public BehaviorPbResultPB(BehaviorPbResultPB behaviorPbResultPB) {
        super(behaviorPbResultPB);
        if (behaviorPbResultPB != null) {
            this.success = behaviorPbResultPB.success;
            this.resultCode = behaviorPbResultPB.resultCode;
            this.conf = behaviorPbResultPB.conf;
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return obj instanceof BehaviorPbResultPB ? equals(this.success, ((BehaviorPbResultPB) obj).success) && equals(this.resultCode, ((BehaviorPbResultPB) obj).resultCode) && equals(this.conf, ((BehaviorPbResultPB) obj).conf) : false;
    }

    /**
     * Tag 1 expects a Boolean, tag 2 a String and tag 3 a MapStringString. A mismatched value
     * throws ClassCastException, and any other tag is ignored.
     */
    public final BehaviorPbResultPB fillTagValue(int i, Object obj) {
        switch (i) {
            case 1:
                this.success = (Boolean) obj;
                break;
            case 2:
                this.resultCode = (String) obj;
                break;
            case 3:
                this.conf = (MapStringString) obj;
                break;
        }
        return this;
    }

    @Override
    public final int hashCode() {
        int i = 0;
        // A cached value of 0 counts as "not computed", so an all-null message is rehashed on each
        // call.
        int i2 = this.hashCode;
        if (i2 != 0) {
            return i2;
        }
        // Hash is (success·37 + resultCode)·37 + conf, with null counting as 0. With only success
        // set to TRUE (hash 1231), the result is 1231·1369 = 1685239.
        int hashCode2 = (this.success != null ? this.success.hashCode() : 0) * 37;
        if (this.resultCode != null) {
            i = this.resultCode.hashCode();
        }
        int i3 = (hashCode2 + i) * 37;
        int i4 = i3 + (this.conf != null ? this.conf.hashCode() : 0);
        this.hashCode = i4;
        return i4;
    }
}
