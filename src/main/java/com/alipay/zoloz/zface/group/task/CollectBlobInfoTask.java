/*
 * One step of the collection that follows face detection. Each collect counts the presenter's
 * countDownLatch down once, on every path.
 */
package com.alipay.zoloz.zface.group.task;

import com.alipay.zoloz.zface.group.ZFaceGroupPresenter;

public interface CollectBlobInfoTask {
    void collect(ZFaceGroupPresenter presenter);
}
