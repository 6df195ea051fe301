package com.dalsadex.citas.login;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.dalsadex.citas.R;
import com.melrono.eyevega.HttpClientRobolectricRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(HttpClientRobolectricRunner.class)
public class LoginActivityTest {

	@Test
	public void emptyLoginShowsCamposVacios() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

		activity.findViewById(R.id.entrar_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.campos_vacios),
				((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
	}
}
