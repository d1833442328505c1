package com.mm.android.direct.commonmodule.utility;

/**
 * The start-up environment helpers under the name the splash uses: the same methods as
 * CommonUtils3 (initAppEnvironment: language and storage folders of the app).
 */
public class AppEnvironmentUtils extends CommonUtils3 {
}
