/*
 * Tests the main activity's drawer and bottom tabs. The toolbar button opens the drawer, each
 * drawer row or tab puts its fragment in the container with its toolbar title, row 8 starts
 * InfoActivity and row 6 logs out. assertScreen waits for the fragment class and then checks the
 * title. The logout test follows the push token: it is cleared and dropped from the server, and a
 * fresh token is registered on the next login.
 */
package com.dalsadex.citas.topnavigationdrawer;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsadex.citas.ClinicServerTestBase;
import com.dalsadex.citas.InfoActivity;
import com.dalsadex.citas.R;
import com.dalsadex.citas.fragments.AgendaFragment;
import com.dalsadex.citas.fragments.AsociarPacienteFragment;
import com.dalsadex.citas.fragments.ListadoCitasFragment;
import com.dalsadex.citas.fragments.ListadoEntidadesFragment;
import com.dalsadex.citas.fragments.ListadoMensajesFragment;
import com.dalsadex.citas.fragments.ListadoPacientesFragment;
import com.dalsadex.citas.fragments.ListadoTratamientosFragment;
import com.dalsadex.citas.fragments.PerfilUsuarioFragment;
import com.dalsadex.citas.login.LoginActivity;
import com.dalsadex.citas.util.AppPreferences;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TopNavigationDrawerActivityTest extends ClinicServerTestBase {

	/**
	 * Waits until the container holds an instance of the class, because fragment swaps are not
	 * immediate, and then compares the toolbar title.
	 */
	private static void assertScreen(TopNavigationDrawerActivity main, Class<? extends Fragment> screen, int title) {
		waitUntil(() -> screen.isInstance(main.getSupportFragmentManager().findFragmentById(R.id.container)));
		assertEquals(main.getString(title), ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
	}

	/**
	 * The cast of row[1] to a Fragment class is unchecked.
	 */
	@SuppressWarnings("unchecked")
	@Test
	public void drawerRowsAndTabsOpenTheirScreens() {
		TopNavigationDrawerActivity main = logIn(ANA, ANA_PASSWORD);
		Toolbar toolbar = main.findViewById(R.id.toolbar);
		// Clicks every ImageButton child of the toolbar; the drawer toggle is one of them.
		for (int i = 0; i < toolbar.getChildCount(); i++)
			if (toolbar.getChildAt(i) instanceof ImageButton)
				toolbar.getChildAt(i).performClick();
		DrawerLayout layout = main.findViewById(R.id.drawer_layout);
		// Idles the main looper for a second so the drawer animation can advance; computeScroll
		// then applies its position, and only after that does isDrawerVisible report true.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		layout.computeScroll();
		assertTrue(layout.isDrawerVisible(GravityCompat.START));
		ListView drawer = main.findViewById(R.id.navigation_drawer);
		assertEquals(11, drawer.getAdapter().getCount());
		// Each entry holds the drawer position, the expected fragment class and the title string.
		// Rows 6 and 8 are left out because they do not swap fragments. Row 0 comes last to check
		// the way back to the agenda.
		Object[][] rows = {
				{1, ListadoCitasFragment.class, R.string.tit_citas},
				{2, AgendaFragment.class, R.string.tit_agenda},
				{3, ListadoTratamientosFragment.class, R.string.tit_tratamientos},
				{4, ListadoMensajesFragment.class, R.string.tit_mensaje},
				{5, PerfilUsuarioFragment.class, R.string.tit_perfil},
				{7, AsociarPacienteFragment.class, R.string.tit_enlazar_paciente},
				{9, ListadoPacientesFragment.class, R.string.tit_pacientes},
				{10, ListadoEntidadesFragment.class, R.string.tit_entidades},
				{0, AgendaFragment.class, R.string.tit_agenda}};
		for (Object[] row : rows) {
			// Passes a null view and uses the position as the id.
			drawer.performItemClick(null, (Integer) row[0], (Integer) row[0]);
			assertScreen(main, (Class<? extends Fragment>) row[1], (Integer) row[2]);
		}
		drawer.performItemClick(null, 8, 8);
		assertEquals(InfoActivity.class.getName(), nextStartedActivity(main).getComponent().getClassName());

		main.findViewById(R.id.left_tab).performClick();
		assertScreen(main, ListadoCitasFragment.class, R.string.tit_citas);
		main.findViewById(R.id.right_tab).performClick();
		assertScreen(main, ListadoMensajesFragment.class, R.string.tit_mensaje);
		main.findViewById(R.id.center_tab).performClick();
		assertScreen(main, AgendaFragment.class, R.string.tit_agenda);
	}

	@Test
	public void desconectarUnregistersPushAndOpensLogin() {
		TopNavigationDrawerActivity main = logIn(ANA, ANA_PASSWORD);
		// Waits until the registration id is stored and keeps it, to compare after the next login.
		waitUntil(() -> !AppPreferences.getGcmRegistrationId(main).isEmpty());
		String token = AppPreferences.getGcmRegistrationId(main);
		assertTrue(server.isDeviceAssociated(ANA, ""));
		ListView drawer = main.findViewById(R.id.navigation_drawer);
		// Row 6 starts LoginActivity, finishes the main activity, clears the stored registration
		// id and removes the device association on the server.
		drawer.performItemClick(null, 6, 6);
		Intent login = nextStartedActivity(main);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(main.isFinishing());
		waitUntil(() -> AppPreferences.getGcmRegistrationId(main).isEmpty());
		assertFalse(server.isDeviceAssociated(ANA, ""));

		// the push token was revoked, so the next log-in registers a new one
		logIn(ANA, ANA_PASSWORD);
		waitUntil(() -> !AppPreferences.getGcmRegistrationId(main).isEmpty());
		// The id after logging in again must differ from the revoked one.
		assertNotEquals(token, AppPreferences.getGcmRegistrationId(main));
	}
}
