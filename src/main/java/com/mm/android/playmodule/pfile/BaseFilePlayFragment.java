/*
 * Abstract base that joins a play fragment, typed by a playback view, with the playback presenter
 * contract; it adds no members.
 */
package com.mm.android.playmodule.pfile;

import com.mm.android.playmodule.base.BasePlayFragment;
import com.mm.android.playmodule.mvp.contract.PlaybackContracts;

public abstract class BaseFilePlayFragment<T extends PlaybackContracts.PlaybackView> extends BasePlayFragment<T> implements PlaybackContracts.PlaybackPresenter {

}
