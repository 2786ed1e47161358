// Replacement of the outside library's IPresenter, written from this app's callers.
package com.common.ui.base.presenter;

public interface IPresenter {
    void onCreate();

    void onPause();

    void onResume();

    void onDestroy();
}
