/*
 * Declares error-code strings initialized to null. Since null is not a compile-time constant,
 * reads are not inlined; the static block passes the class to StringDecoder.a.
 */
package com.drabelio.android.phone.zdoc.constant;

import hienvt.StringDecoder;

public class DocZCodeConstant {
    public static final String ALGO_INIT_FAIL = null;
    public static final String CAMERA_INIT_ERROR = null;
    public static final String CAMERA_OPEN_ERROR = null;
    public static final String UNKNOWN_RET_CODE = null;

    static {
        StringDecoder.a(DocZCodeConstant.class, 255);
    }
}
