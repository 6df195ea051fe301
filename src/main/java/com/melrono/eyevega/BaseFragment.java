package com.melrono.eyevega;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;

/**
 * Base of the public part's fragments.
 */
public class BaseFragment extends Fragment {

	/**
	 * The default shared preferences, where the language (SharedLanguageStored) is kept.
	 */
	protected SharedPreferences getPrefs() {
		return PreferenceManager.getDefaultSharedPreferences(getActivity());
	}
}
