/*
 * Describes the document-scan feature to the bio service framework. The constructor registers one
 * application entry tied to FalconCardNativeActivityNew and one extension service backed by
 * ZdocRecordService. getModules builds a fresh list on every call, so a caller may change it
 * without affecting later calls.
 */
package com.drabelio.android.phone.zdoc.bean;

import android.content.Context;

import com.alipay.biometrics.common.proguard.INotProguard;
import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioMetaInfo;
import com.alipay.mobile.security.bio.service.BioServiceDescription;
import com.alipay.mobile.security.bio.service.ZLZModule;
import com.drabelio.android.phone.zdoc.activities.FalconCardNativeActivityNew;
import com.drabelio.android.phone.zdoc.service.ZdocRecordService;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class ZdocScanMetaInfo extends BioMetaInfo implements INotProguard {
    public ZdocScanMetaInfo() {
        BioAppDescription bioAppDescription = new BioAppDescription();
        bioAppDescription.setBioType(110);
        bioAppDescription.setBioAction(0);
        // The app name and the interface name are both the activity's fully qualified class name,
        // read at run time.
        bioAppDescription.setAppName(FalconCardNativeActivityNew.class.getName());
        bioAppDescription.setAppInterfaceName(FalconCardNativeActivityNew.class.getName());
        addApplication(bioAppDescription);
        BioServiceDescription bioServiceDescription = new BioServiceDescription();
        bioServiceDescription.setClazz(ZdocRecordService.class);
        bioServiceDescription.setInterfaceName(ZdocRecordService.class.getName());
        addExtService(bioServiceDescription);
    }

    @Override // com.alipay.mobile.security.bio.service.BioMetaInfo
    public List<ZLZModule> getModules(Context context) {
        // List order is fixed: the two newModule entries come first, and the hand-built module is
        // appended last.
        List<ZLZModule> arrayList = new ArrayList<>();
        arrayList.add(newModule(StringDecoder.a(2034), 6, 1));
        arrayList.add(newModule(StringDecoder.a(2035), 9, 1));
        ZLZModule zLZModule = new ZLZModule();
        zLZModule.setName(StringDecoder.a(2036));
        zLZModule.setIndex(44);
        zLZModule.setVersion(5);
        arrayList.add(zLZModule);
        return arrayList;
    }
}
