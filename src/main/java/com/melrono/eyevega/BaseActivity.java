package com.melrono.eyevega;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the public part's screens that host fragments.
 */
public class BaseActivity extends FragmentActivity {
}
