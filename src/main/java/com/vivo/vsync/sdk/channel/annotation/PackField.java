package com.vivo.vsync.sdk.channel.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so the packing code can read order and type from fields by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PackField {

    public static final int TYPE_AUTO = 0;

    public static final int TYPE_FILE = 3;

    public static final int TYPE_URI_TO_FILE = 4;

    /**
     * Field order when pack.
     * @return order
     */
    int order();

    /**
     * Field type, one of the TYPE_ constants.
     */
    int type() default 0;
}
