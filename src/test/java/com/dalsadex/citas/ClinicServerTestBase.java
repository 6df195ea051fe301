package com.dalsadex.citas;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.dalsadex.citas.login.LoginActivity;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;
import com.melrono.eyevega.HttpClientRobolectricRunner;

import clinicserver.ClinicServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs each test against a fresh clinic server stand-in on 127.0.0.1:8089, the address the
 * url_* strings name.
 */
@RunWith(HttpClientRobolectricRunner.class)
public abstract class ClinicServerTestBase {

	public static final String ANA = "ana@example.com";
	public static final String ANA_PASSWORD = "ana123";

	protected ClinicServer server;

	@Before
	public void startServer() throws Exception {
		server = ClinicServer.start(8089, "stubs/clinic-data.json");
	}

	@After
	public void stopServer() {
		server.stop();
		Usuario.removeInstance();
	}

	/** Runs the main looper until the condition holds, while AsyncTasks work on their threads. */
	public static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("Timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the activity to start another one and returns that intent. */
	public static Intent nextStartedActivity(Activity activity) {
		ShadowActivity shadow = shadowOf(activity);
		waitUntil(() -> shadow.peekNextStartedActivity() != null);
		return shadow.getNextStartedActivity();
	}

	/** Types the credentials on a new login screen, ticks "remember" if asked, and taps Entrar. */
	public static LoginActivity submitLogIn(String mail, String password, boolean remember) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.email_editText)).setText(mail);
		((EditText) login.findViewById(R.id.password_editText)).setText(password);
		if (remember) {
			login.findViewById(R.id.remember_checkBox).performClick();
		}
		login.findViewById(R.id.entrar_btn).performClick();
		return login;
	}

	/** Logs in from the login screen as a user would and opens the main screen it starts. */
	protected TopNavigationDrawerActivity logIn(String mail, String password) {
		Intent main = nextStartedActivity(submitLogIn(mail, password, false));
		return Robolectric.buildActivity(TopNavigationDrawerActivity.class, main).setup().get();
	}

	/** Taps a row of the drawer's list, as a user does. */
	public static void openDrawerRow(TopNavigationDrawerActivity main, int row) {
		ListView drawer = (ListView) main.findViewById(R.id.navigation_drawer);
		drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
		waitUntil(() -> true);
	}
}
