/*
 * Registers the group activity for bio type 100 and action 1994 and lists the modules it needs.
 * getModules builds a fixed set of modules, each with a decoded name, an index and a version. The
 * module with index 36 is added only when the device reports NDK camera support. Versions differ
 * by module: 39 is at 7, 50 is at 3, and 27, 13, 23 and 53 are at 2, while all others are at 1.
 */
package com.alipay.zoloz.zface.group;

import android.content.Context;

import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioMetaInfo;
import com.alipay.mobile.security.bio.service.ZLZModule;
import com.alipay.zoloz.hardware.camera2.NDKCameraUtil;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class ZFaceGroupMetaInfo extends BioMetaInfo {

    public ZFaceGroupMetaInfo() {
        BioAppDescription appTl = new BioAppDescription();
        appTl.setBioType(100);
        appTl.setBioAction(1994);
        appTl.setAppName(ZFaceGroupActivity.class.getName());
        appTl.setAppInterfaceName(ZFaceGroupActivity.class.getName());
        addApplication(appTl);
    }

    @Override
    public List<ZLZModule> getModules(Context context) {
        // A new list is built on every call, so callers never share or mutate a cached list.
        List<ZLZModule> mls = new ArrayList<ZLZModule>();



        ZLZModule module27 = new ZLZModule();
        module27.setName(StringDecoder.decode(8892));
        module27.setIndex(27);
        module27.setVersion(2);

        ZLZModule module13 = new ZLZModule();
        module13.setName(StringDecoder.decode(8893));
        module13.setIndex(13);
        module13.setVersion(2);

        ZLZModule module23 = new ZLZModule();
        module23.setName(StringDecoder.decode(8894));
        module23.setIndex(23);
        module23.setVersion(2);


        ZLZModule module34 = new ZLZModule();
        module34.setName(StringDecoder.decode(8895));
        module34.setIndex(34);
        module34.setVersion(1);

        ZLZModule module35 = new ZLZModule();
        module35.setName(StringDecoder.decode(8896));
        module35.setIndex(35);
        module35.setVersion(1);

        ZLZModule module39 = new ZLZModule();
        module39.setName(StringDecoder.decode(8897));
        module39.setIndex(39);
        module39.setVersion(7);

        // NDK support is checked against the given context on every call. When supported, module
        // 36 is added before all the others, because this block runs before the appends below.
        if (NDKCameraUtil.isSupportNdk(context).isSupport) {
            ZLZModule module36 = new ZLZModule();
            module36.setName(StringDecoder.decode(8898));
            module36.setIndex(36);
            module36.setVersion(1);

            mls.add(module36);
        }

        ZLZModule module42 = new ZLZModule();
        module42.setName(StringDecoder.decode(8899));
        module42.setIndex(42);
        module42.setVersion(1);

        ZLZModule module43 = new ZLZModule();
        module43.setName(StringDecoder.decode(8900));
        module43.setIndex(43);
        module43.setVersion(1);


        ZLZModule module46 = new ZLZModule();
        module46.setName(StringDecoder.decode(8901));
        module46.setIndex(46);
        module46.setVersion(1);

        ZLZModule module47 = new ZLZModule();
        module47.setName(StringDecoder.decode(8902));
        module47.setIndex(47);
        module47.setVersion(1);

        ZLZModule module50 = new ZLZModule();
        module50.setName(StringDecoder.decode(8903));
        module50.setIndex(50);
        module50.setVersion(3);


        ZLZModule module52 = new ZLZModule();
        module52.setName(StringDecoder.decode(8904));
        module52.setIndex(52);
        module52.setVersion(1);

        ZLZModule module51 = new ZLZModule();
        module51.setName(StringDecoder.decode(8905));
        module51.setIndex(51);
        module51.setVersion(1);

        ZLZModule module53 = new ZLZModule();
        module53.setName(StringDecoder.decode(8906));
        module53.setIndex(53);
        module53.setVersion(2);


        // Modules are appended in this fixed order (34, 27, 13, 23, 35, 39, 43, 46, 47, 50, 51,
        // 42, 52, 53), which differs from the order they are built above.
        mls.add(module34);
        mls.add(module27);
        mls.add(module13);
        mls.add(module23);
        mls.add(module35);
        mls.add(module39);
        mls.add(module43);
        mls.add(module46);
        mls.add(module47);
        mls.add(module50);
        mls.add(module51);
        mls.add(module42);
        mls.add(module52);
        mls.add(module53);

        return mls;
    }


}
