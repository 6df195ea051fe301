/*
 * Adds IdiomasFragment as the content only on a fresh start, because after recreation the fragment
 * manager restores it.
 */
package com.melrono.eyevega;

import android.os.Bundle;

/**
 * Language screen: hosts IdiomasFragment.
 */
public class IdiomasActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new IdiomasFragment())
					.commit();
		}
	}
}
