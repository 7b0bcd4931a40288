/*
 * Gives the verification screens their colours, images and texts: the app's resource of the
 * key's name when there is one, else the resource of the given id.
 */
package com.ap.drabelio.hot.reload;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.alipay.mobile.security.bio.service.BioService;

public class ViewLoadService extends BioService {
    private int resolve(String key, String type, int fallbackId) {
        // Only a resource name is looked up: Resources.getIdentifier takes a number for the id itself.
        if (key != null && !key.isEmpty() && (Character.isLetter(key.charAt(0)) || key.charAt(0) == '_')) {
            int id = mContext.getResources().getIdentifier(key, type, mContext.getPackageName());
            if (id != 0) {
                return id;
            }
        }
        return fallbackId;
    }

    public int getColor(String key, int id) {
        return mContext.getColor(resolve(key, "color", id));
    }

    public Drawable getDrawable(String key, int id) {
        try {
            return mContext.getDrawable(resolve(key, "drawable", id));
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    public String getString(String key, int id) {
        return mContext.getString(resolve(key, "string", id));
    }
}
