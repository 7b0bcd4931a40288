/*
 * Collects, by reflection over a message class, its ProtoField-annotated fields labelled REQUIRED
 * and REPEATED. It later normalises the repeated ones on a message instance. The constructor does
 * the scanning once per class, and checkRepeatedFields() is then run on each message.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import com.alipay.alipaysecuritysdk.modules.core.ProtoMessage.FieldLabel;

import hienvt.StringDecoder;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class ProtoRequiredFields<M extends ProtoMessage> {
    private static final Comparator<Field> byName = new Comparator<Field>() {
        @Override
        public final int compare(Field field, Field field2) {
            return field.getName().compareTo(field2.getName());
        }
    };
    /**
     * Package-visible and sorted by field name, so callers that walk it see a stable order.
     */
    final List<Field> requiredFields = new ArrayList();
    /**
     * Kept in the order getDeclaredFields() reports them; it is not sorted.
     */
    private final List<Field> repeatedFields = new ArrayList();

    public ProtoRequiredFields(Class<M> cls) {
        for (Field field : cls.getDeclaredFields()) {
            ProtoField protoField = (ProtoField) field.getAnnotation(ProtoField.class);
            if (protoField != null) {
                String str = StringDecoder.decode(22336);
                if (protoField.label() == FieldLabel.REQUIRED) {
                    try {
                        // getField finds public fields only, so an annotated field that isn't
                        // public fails here with an AssertionError that names the field.
                        this.requiredFields.add(cls.getField(field.getName()));
                    } catch (NoSuchFieldException e) {
                        throw new AssertionError(str + field.getName());
                    }
                }
                if (protoField.label() == FieldLabel.REPEATED) {
                    try {
                        this.repeatedFields.add(cls.getField(field.getName()));
                    } catch (NoSuchFieldException e2) {
                        throw new AssertionError(str + field.getName());
                    }
                }
            }
        }
        // Sorted by name through the byName comparator, for example "amount" before "id".
        Collections.sort(this.requiredFields, byName);
    }

    /**
     * Replaces each null repeated field with the shared empty list and rejects lists that contain
     * null elements.
     */
    protected final void checkRepeatedFields(M m) {
        String str = StringDecoder.decode(22337);
        for (Field field : this.repeatedFields) {
            try {
                List list = (List) field.get(m);
                if (list != null) {
                    if (!list.isEmpty()) {
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            // For a list [a, null], this throws NullPointerException whose message
                            // carries index 1 and the field name.
                            if (list.get(i) == null) {
                                throw new NullPointerException(String.format(StringDecoder.decode(22338), new Object[]{Integer.valueOf(i), field.getName()}));
                            }
                        }
                    }
                    continue;
                }
                // A null list becomes Collections.EMPTY_LIST, a single shared list that can't be
                // changed, so callers must not add to it.
                field.set(m, Collections.EMPTY_LIST);
            } catch (IllegalArgumentException e) {
                throw new AssertionError(str);
            } catch (IllegalAccessException e2) {
                throw new AssertionError(str);
            }
        }
    }
}
