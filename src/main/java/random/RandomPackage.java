/*
 * Registers RNGetRandomValuesModule as the only React Native native module of this package, with
 * no view managers. Each createNativeModules call builds a new module instance bound to the given
 * context, inside a fixed-size list.
 */
package random;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.linusu.RNGetRandomValuesModule;

public class RandomPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactApplicationContext) {
        return Arrays.<NativeModule>asList(new RNGetRandomValuesModule(reactApplicationContext));
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactApplicationContext) {
        return Collections.emptyList();
    }
}
