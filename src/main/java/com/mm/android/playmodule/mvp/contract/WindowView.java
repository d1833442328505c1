package com.mm.android.playmodule.mvp.contract;

/**
 * The presenter side of the play window as the play strategies (presenter package) see it.
 * WindowContracts.WindowView, which the play presenters implement, extends it.
 */
public interface WindowView {
}
