/*
 * Shared settings: page size 20 and the route-extras key for a catalog id.
 */
package com.mm.android.messagemodule.alarmtext;

public class MessageConfig {
    public static int PAGE_SIZE = 20;
    public static String CATALOG_NAME = "Message_Catalog";
}
