/*
 * Builds the search screen's contract on the device contracts: the presenter side takes the search
 * lifecycle (start, apply a query, finish, reset), picks, removes or enables results by position,
 * and switches visibility, focus, expansion and order, while the view adds nothing.
 */
package com.mm.android.playmodule.mvp.contract;

public class SearchContracts {
    public interface SearchPresenter extends DeviceContracts.DevicePresenter{

        void canShowProgress();

        void selectSearchResult(int position);

        void removeResult(int position);

        void startSearch();

        void applySearch(String query, boolean isVisible);

        void setSearchVisible(boolean isVisible);

        void setResultEnabled(int position, boolean isChecked);

        void setSearchFocus(boolean hasFocus);

        void setSearchExpanded(boolean isExpanded);

        void finishSearch();

        void setSearchReverse(boolean isChecked);

        void resetSearch();

        /** Leaves the preview screen. */
        void finishPage();
    }

    public interface SearchView extends DeviceContracts.DeviceView{
    }
}
