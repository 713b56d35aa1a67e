/*
 * Extends BaseFragment only with debug logging around onCreate and onActivityCreated, keeping all
 * the base setup, including the keyboard hiding.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.os.Bundle;

import timber.log.Timber;

public class BaseSettingsSubFragment extends BaseFragment{


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Timber.d("onCreate");
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Timber.d("onActivityCreated - hide keyboard");

        super.onActivityCreated(savedInstanceState);

    }

}
