/*
 * Keys of the web container's shared data.
 */
package com.drabelio.webcontainer;

public final class WConstants {
    /** Where a closed popup leaves its params for the page under it. */
    public static final String H5_SESSION_POP_PARAM = "h5SessionPopParam";

    private WConstants() {
    }
}
