/*
 * Hands out one shared Gson, built lazily through the holder class, that leaves HTML characters
 * such as < unescaped.
 */
package com.android.dahua.dhplaycomponent.common;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonSingle {

    public static Gson getGsonInstance() {
        return GsonHolder.INSTANCE;
    }


    private static class GsonHolder {
        private static final Gson INSTANCE = new GsonBuilder().disableHtmlEscaping().create();
    }

}
