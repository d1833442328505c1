/*
 * Hands out one shared Gson instance, created lazily on first call by the holder-class pattern.
 */
package com.mm.android.mobilecommon.dmss.util;

import com.google.gson.Gson;

public class GsonProvider {

    public static Gson getGson(){
        return GsonHolder.gson;
    }

    private static class GsonHolder{
        private static final Gson gson=new Gson();
    }
}
