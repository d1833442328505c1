/*
 * Listener callbacks: onPrgress receives total and current sizes, plus finish and error events.
 */
package com.mm.easy4IpApi;

public interface IAppListener {
    void onUpgradeFinshed();

    void onPrgress(int iTotalSize, int iCurSize);

    void onError(int iErr, int iParam);
}
