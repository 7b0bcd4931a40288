/*
 * Describes the single module this verification feature contributes: getModules builds a new
 * one-element list on each call, holding a module with a decoded name, index 54 and version 1.
 */
package com.alipay.zoloz.videoverify.bean;

import android.content.Context;

import com.alipay.mobile.security.bio.service.BioMetaInfo;
import com.alipay.mobile.security.bio.service.ZLZModule;

import hienvt.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public class WillingVerificationMetaInfo extends BioMetaInfo {

    @Override
    public List<ZLZModule> getModules(Context context) {
        List<ZLZModule> bioModules = new ArrayList<>();
        ZLZModule willingVerification = new ZLZModule();
        willingVerification.setName(StringDecoder.decode(19010));
        willingVerification.setIndex(54);
        willingVerification.setVersion(1);
        bioModules.add(willingVerification);
        return bioModules;
    }
}
