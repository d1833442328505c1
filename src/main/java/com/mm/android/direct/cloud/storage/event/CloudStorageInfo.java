/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.mm.android.direct.cloud.storage.event;

public class CloudStorageInfo {
}
