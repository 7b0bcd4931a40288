/*
 * One step of collecting a scanned page. Each collect counts the fragment's latch down once.
 */
package com.drabelio.android.phone.zdoc.task;

import com.drabelio.android.phone.zdoc.fragment.ZdocAlgorithmFragment;

public interface CollectBlobInfoTask {
    void collect(ZdocAlgorithmFragment fragment);
}
