/*
 * Told how a chip read goes: 1 idle, 2 reading, 3 done with what was read, 2002 access refused,
 * 2003 connection lost.
 */
package com.drabelio.builder.nfc;

import java.util.HashMap;

public interface StateCallback {
    void onStateChanged(int state, HashMap params);
}
