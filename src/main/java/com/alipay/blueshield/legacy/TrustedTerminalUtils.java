/*
 * Holds two process-wide settings read from GlobalConfig: a switch that picks which trusted
 * modules to warm up in the background, and a success sampling rate for initialization reports.
 * preInit lets one warm-up proceed at a time, posting a task to TaskExecutor that builds the
 * TrustedTerminalManager singleton and requests the modules whose bits are set.
 */
package com.alipay.blueshield.legacy;

import android.content.Context;

import com.alipay.alipaysecuritysdk.common.legacy.config.GlobalConfig;
import com.alipay.alipaysecuritysdk.modules.core.Logger;
import com.alipay.alipaysecuritysdk.modules.core.TaskExecutor;

import hienvt.StringDecoder;

import java.util.concurrent.atomic.AtomicBoolean;

public class TrustedTerminalUtils {

    private static AtomicBoolean isPreInited;
    private static int sampleRate;

    public static void preInit(Context context){
        // getAndSet lets only the first of concurrent callers proceed; a zero switch resets the
        // flag so a later call can try again.
        if(!isPreInited.getAndSet(true)){
            int swi= GlobalConfig.getGlobalSwitchInt(StringDecoder.get(9623),0);
            if(swi == 0 || !preInitInternal(context,swi)){
                isPreInited.set(false);
            }
        }
    }

    private  static boolean preInitInternal(final Context context,final int swi){
        try {
            Runnable task=new Runnable() {
                @Override
                public final void run() {
                    TrustedTerminalManager mgr=TrustedTerminalManager.getInstance(context, StringDecoder.get(8607));
                    if(mgr!=null) {
                        // Bit 0x1 loads the signature module, 0x2 the envelope crypto module and
                        // 0x4 the dynamic crypto module; a switch of 5 loads the first and third.
                        if ((swi & 0x1) == 0x1) {
                            mgr.getModule(ITrustedSignatureModule.class);
                        }
                        if ((swi & 0x2) == 0x2) {
                            mgr.getModule(IEvelopeCryptoModule.class);
                        }
                        if ((swi & 0x4) == 0x4) {
                            mgr.getModule(IDynamicCryptoModule.class);
                        }
                    }
                }
            };
            // The task runs on the executor, so the catch below only sees failures to submit it,
            // not errors inside the task.
            TaskExecutor.getInstance().execute(task);
            return true;
        }catch (Throwable e){
            Logger.logErrorWithException(StringDecoder.get(9624),StringDecoder.get(9625),e);
        }
        return false;
    }


    /**
     * Nonzero codes are always sampled. For 0, sampleRate counts in ten-thousandths: 0 never,
     * 10000 always, and 250 samples when a random draw in 0..9999 is below 250, about 2.5% of
     * calls.
     */
    public static boolean shouldSample(int code){
        boolean result=false;
        try {
        if(code != 0){
            result=true;
        }else {
            if(sampleRate==0){
                result=false;
            }else if(sampleRate==10000){
                result=true;
            }else{
                int mod=(int)((Math.random()*10000d));
                result=mod<sampleRate;
            }
        }
        }catch (Exception e){
            Logger.logThrowable(StringDecoder.get(9626),e);
        }
        return result;
    }

    static {
        isPreInited=new AtomicBoolean(false);
        // Read once at class load, so later config changes do not alter sampling in this process.
        sampleRate= GlobalConfig.getGlobalSwitchInt(StringDecoder.get(9622),0);
    }
}
