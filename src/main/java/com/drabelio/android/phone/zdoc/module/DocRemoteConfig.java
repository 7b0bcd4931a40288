/*
 * A document scan's config, read with fastjson from the verification's config: its pages.
 */
package com.drabelio.android.phone.zdoc.module;

import java.util.ArrayList;
import java.util.List;

public class DocRemoteConfig {
    public List<DocModule> modules = new ArrayList<>();

    public List<DocModule> getModules() {
        return modules;
    }
}
