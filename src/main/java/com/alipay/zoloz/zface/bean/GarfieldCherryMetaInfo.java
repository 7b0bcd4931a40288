/*
 * Registers an app entry for bio type 100 and action 1993 whose name and interface name are both
 * GarfieldActivity's class name, and reports the single module that entry needs.
 */
package com.alipay.zoloz.zface.bean;

import android.content.Context;

import com.alipay.mobile.security.bio.service.BioAppDescription;
import com.alipay.mobile.security.bio.service.BioMetaInfo;
import com.alipay.mobile.security.bio.service.ZLZModule;
import com.alipay.zoloz.zface.ui.GarfieldActivity;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class GarfieldCherryMetaInfo extends BioMetaInfo {

    public GarfieldCherryMetaInfo() {
        BioAppDescription appTl = new BioAppDescription();
        appTl.setBioType(100);
        appTl.setBioAction(1993);
        appTl.setAppName(GarfieldActivity.class.getName());
        appTl.setAppInterfaceName(GarfieldActivity.class.getName());
        addApplication(appTl);
    }


    @Override
    public List<ZLZModule> getModules(Context context) {

        List<ZLZModule> mls = new ArrayList<ZLZModule>();

        // Each call builds a new list holding one module with index 5 and version 1; the context
        // argument is not used.
        ZLZModule module = new ZLZModule();
        module.setName(StringDecoder.decode(12367));
        module.setIndex(5);
        module.setVersion(1);

        mls.add(module);

        return mls;
    }
}
