/*
 * Base of the protobuf messages of the RPC models: fields carry @ProtoField with their tag, type
 * and label; subclasses cache their hash in hashCode and compare fields with equals.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class ProtoMessage {
    protected transient int hashCode;

    protected ProtoMessage() {
    }

    protected ProtoMessage(ProtoMessage other) {
    }

    protected static boolean equals(Object first, Object second) {
        return first == second || (first != null && first.equals(second));
    }

    protected static <T> List<T> copyOf(List<T> list) {
        return list == null ? null : new ArrayList<>(list);
    }

    protected static <T> List<T> immutableCopyOf(List<T> list) {
        if (list == null) {
            return null;
        }
        return Collections.unmodifiableList(new ArrayList<>(list));
    }

    /** The scalar types of the wire format; MESSAGE is a nested message. */
    public enum FieldType {
        BOOL,
        INT32,
        INT64,
        STRING,
        BYTES,
        ENUM,
        MESSAGE
    }

    public enum FieldLabel {
        OPTIONAL,
        REQUIRED,
        REPEATED
    }
}
