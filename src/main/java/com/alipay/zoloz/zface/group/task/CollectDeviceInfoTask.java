/*
 * Adds device info to the presenter's blob elements, counts down the shared latch at once and
 * records a completion event.
 */
package com.alipay.zoloz.zface.group.task;

import com.alipay.zoloz.zface.group.ZFaceGroupPresenter;

import hienvt.StringDecoder;

import java.util.HashMap;

public class CollectDeviceInfoTask implements CollectBlobInfoTask {

    private ZFaceGroupPresenter mFaceGroupPresenter;

    @Override
    public void collect(ZFaceGroupPresenter presenter) {
        this.mFaceGroupPresenter = presenter;
        presenter.addDeviceInfoToBlobElems();
        presenter.countDownLatch.countDown();

        recordDeviceInfoCollectEnd(StringDecoder.decode(17534));
    }

    private void recordDeviceInfoCollectEnd(String reason) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(StringDecoder.decode(17532), reason);
        mFaceGroupPresenter.record(StringDecoder.decode(17533), map);
    }
}
