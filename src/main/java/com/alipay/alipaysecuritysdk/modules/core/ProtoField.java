/*
 * Binds a message field to its wire tag, type and label.
 */
package com.alipay.alipaysecuritysdk.modules.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ProtoField {
    int tag();

    ProtoMessage.FieldType type() default ProtoMessage.FieldType.MESSAGE;

    ProtoMessage.FieldLabel label() default ProtoMessage.FieldLabel.OPTIONAL;
}
