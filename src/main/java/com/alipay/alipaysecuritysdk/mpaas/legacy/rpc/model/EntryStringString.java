/*
 * One key-value pair of a MapStringString, under tags 1 and 2.
 */
package com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model;

import com.alipay.alipaysecuritysdk.modules.core.ProtoField;
import com.alipay.alipaysecuritysdk.modules.core.ProtoMessage;

public final class EntryStringString extends ProtoMessage {
    @ProtoField(type = ProtoMessage.FieldType.STRING, tag = 1)
    public String key;

    @ProtoField(type = ProtoMessage.FieldType.STRING, tag = 2)
    public String value;

    public EntryStringString() {
    }

    public EntryStringString(EntryStringString other) {
        super(other);
        if (other != null) {
            this.key = other.key;
            this.value = other.value;
        }
    }

    public final EntryStringString fillTagValue(int tag, Object value) {
        switch (tag) {
            case 1:
                this.key = (String) value;
                break;
            case 2:
                this.value = (String) value;
                break;
        }
        return this;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return obj instanceof EntryStringString && equals(key, ((EntryStringString) obj).key)
                && equals(value, ((EntryStringString) obj).value);
    }

    @Override
    public final int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = (key != null ? key.hashCode() : 0) * 37 + (value != null ? value.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }
}
