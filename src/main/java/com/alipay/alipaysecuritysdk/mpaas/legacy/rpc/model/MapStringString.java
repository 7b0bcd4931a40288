/*
 * Carries a string-to-string map on the wire as a repeated list of EntryStringString under tag 1,
 * with no map structure of its own. The copy constructor copies entries with copyOf, while
 * decoding through fillTagValue stores the result of immutableCopyOf. ConvertUtil walks entries in
 * list order to build a HashMap. equals and hashCode depend only on the list.
 */
package com.alipay.alipaysecuritysdk.mpaas.legacy.rpc.model;

import com.alipay.alipaysecuritysdk.modules.core.ProtoMessage;
import com.alipay.alipaysecuritysdk.modules.core.ProtoField;

import hienvt.StringDecoder;

import java.util.Collections;
import java.util.List;

public final class MapStringString extends ProtoMessage {
    public static final int TAG_ENTRIES = 0;

    @ProtoField(label = ProtoMessage.FieldLabel.REPEATED, tag = 1)
    public List<EntryStringString> entries;
    /**
     * DEFAULT_ENTRIES is an empty list, but the entries field itself starts out null.
     */
    public static final List<EntryStringString> DEFAULT_ENTRIES = Collections.emptyList();

    static {
        StringDecoder.registerClass(MapStringString.class, 711);
    }

    public MapStringString() {
    }

    public MapStringString(MapStringString mapStringString) {
        super(mapStringString);
        if (mapStringString != null) {
            // The list is copied through copyOf rather than shared by plain assignment as the
            // scalar fields are in the other messages.
            this.entries = copyOf(mapStringString.entries);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        return obj instanceof MapStringString ? equals(this.entries, ((MapStringString) obj).entries) : false;
    }

    public final MapStringString fillTagValue(int i, Object obj) {
        switch (i) {
            case 1:
                // The raw List cast is unchecked, so element types are not verified at this point.
                this.entries = immutableCopyOf((List) obj);
                break;
        }
        return this;
    }

    @Override
    public final int hashCode() {
        int i = this.hashCode;
        if (i != 0) {
            return i;
        }
        // A null list hashes to 1 rather than 0, so the result is still cached. This matches the
        // List contract value for an empty list, so null and empty entries share hash 1.
        int hashCode2 = this.entries != null ? this.entries.hashCode() : 1;
        this.hashCode = hashCode2;
        return hashCode2;
    }
}
