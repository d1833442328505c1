package com.mm.android.direct.commonmodule.utility;

/**
 * The OEM module helpers under the name the country screen uses: the same methods as
 * CommonUtils3 (configureOemModule: cloud storage on or off for the chosen country).
 */
public class OemModuleUtils extends CommonUtils3 {
}
