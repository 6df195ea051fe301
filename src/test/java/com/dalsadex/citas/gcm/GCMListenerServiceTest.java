/*
 * Tests how pushes are handled by GCMListenerService and how their notifications are opened. push
 * starts the service with a JSON message. tapNotification replays a posted notification through
 * NotificationIntentService and returns the activity it started. appInBackground makes the app
 * look like it is not running. Message pushes are stored, up to 30. Cita and treatment pushes are
 * reported RECIBIDO to the server. A cancelled cita (estado B) is removed from the Usuario
 * singleton only while the app is running.
 */
package com.dalsadex.citas.gcm;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dalsadex.citas.ClinicServerTestBase;
import com.dalsadex.citas.R;
import com.dalsadex.citas.fragments.DetalleCitaFragment;
import com.dalsadex.citas.fragments.ListadoMensajesFragment;
import com.dalsadex.citas.login.LoginActivity;
import com.dalsadex.citas.model.Mensaje;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.model.citas.Cita;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;
import com.dalsadex.citas.util.SerializationUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GCMListenerServiceTest extends ClinicServerTestBase {

	private final Context app = RuntimeEnvironment.getApplication();

	/** A push as the push service delivers it: the service started with "from" and "message". */
	public static void push(String json) {
		// The service reads the "from" and "message" extras. create followed by startCommand(0, 1)
		// runs it in the same way the system would, with start id 1.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GCMListenerService.class);
		intent.putExtra("from", "sender");
		intent.putExtra("message", json);
		Robolectric.buildService(GCMListenerService.class, intent).create().startCommand(0, 1);
	}

	/** Taps the notification of that id: its PendingIntent runs NotificationIntentService. */
	private Intent tapNotification(int id) {
		// Looks up the notification posted under this id. The notification id equals the pushed
		// id, as the calls with 901, 31 and 111 show.
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent tap = shadowOf(shadowOf(nm).getNotification(id).contentIntent).getSavedIntent();
		assertEquals(NotificationIntentService.class.getName(), tap.getComponent().getClassName());
		// handleIntent runs the intent service synchronously, so the activity it starts is already
		// queued when getNextStartedActivity is read.
		Robolectric.buildIntentService(NotificationIntentService.class, tap).handleIntent();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private void appInBackground() {
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		// An empty process list is how these tests make the app count as in the background.
		shadowOf(am).setProcesses(Collections.<ActivityManager.RunningAppProcessInfo>emptyList());
	}

	private static boolean hasCita(long id) {
		for (Cita c : Usuario.getInstance(RuntimeEnvironment.getApplication()).getCitas())
			if (c.getId() == id)
				return true;
		return false;
	}

	/**
	 * Builds the main activity from the forwarded intent and checks that it lands on the messages
	 * fragment with its title.
	 */
	private static void assertOnMessages(Intent mainIntent) {
		TopNavigationDrawerActivity main = Robolectric.buildActivity(TopNavigationDrawerActivity.class, mainIntent).setup().get();
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ListadoMensajesFragment);
		assertEquals(main.getString(R.string.tit_mensaje), ((TextView) main.findViewById(R.id.toolbar_title)).getText().toString());
	}

	@Test
	public void messagePushIsStoredAndItsNotificationOpensMessagesThroughLogin() {
		// A type M push is saved to mensajes.mecitas, and message 901 gets status R on the server.
		push("{\"tipo\":\"M\",\"id\":\"901\",\"mensaje\":\"La clinica cierra\"}");
		waitUntil(() -> "R".equals(server.getMensajeStatus("901")));
		ArrayList<Mensaje> stored = SerializationUtil.loadArrayList(app, "mensajes.mecitas");
		assertEquals("La clinica cierra", stored.get(0).getContenido());

		appInBackground();
		// With the app in the background, the tap leads to LoginActivity. Logging in from there
		// forwards to the messages screen.
		Intent login = tapNotification(901);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((EditText) activity.findViewById(R.id.email_editText)).setText(ANA);
		((EditText) activity.findViewById(R.id.password_editText)).setText(ANA_PASSWORD);
		activity.findViewById(R.id.entrar_btn).performClick();
		assertOnMessages(nextStartedActivity(activity));
	}

	@Test
	public void rememberedLoginKeepsTheNotificationTargetAndAtMost30MessagesAreKept() {
		nextStartedActivity(submitLogIn(ANA, ANA_PASSWORD, true));
		// Pushes 31 messages, but only 30 are kept. The oldest, id 1, is dropped, so the first
		// stored message is id 2.
		for (int i = 1; i <= 31; i++)
			push("{\"tipo\":\"M\",\"id\":\"" + i + "\",\"mensaje\":\"m" + i + "\"}");
		ArrayList<Mensaje> stored = SerializationUtil.loadArrayList(app, "mensajes.mecitas");
		assertEquals(30, stored.size());
		assertEquals("2", stored.get(0).getId());

		appInBackground();
		Intent login = tapNotification(31);
		// The remembered user is logged in again from onCreate, which on a device skips onResume
		// once finish() is called there.
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class, login).create().get();
		assertOnMessages(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void citaPushIsReportedReceivedItsNotificationOpensItAndCancelledOnesGoWhileRunning() {
		logIn(ANA, ANA_PASSWORD);
		// A cita push with estado ENVIADO is reported RECIBIDO. Tapping its notification opens
		// DetalleCitaFragment with cita 111 as the active one.
		push("{\"tipo\":\"C\",\"id\":\"111\",\"estado\":\"ENVIADO\",\"mensaje\":\"Nueva cita\"}");
		waitUntil(() -> "RECIBIDO".equals(server.getCitaEstado(111)));
		Intent mainIntent = tapNotification(111);
		TopNavigationDrawerActivity main = Robolectric.buildActivity(TopNavigationDrawerActivity.class, mainIntent).setup().get();
		waitUntil(() -> main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DetalleCitaFragment);
		assertEquals(111, Usuario.getInstance(main).getCitaActiva().getId());

		// A type T push reports the treatment as RECIBIDO.
		push("{\"tipo\":\"T\",\"id\":\"301\",\"mensaje\":\"Nuevo tratamiento\"}");
		waitUntil(() -> "RECIBIDO".equals(server.getTratamientoEstado(301)));

		// With the app running, estado B removes cita 104 at once. After appInBackground, the same
		// push for 105 leaves it in the list. Either way 104 is still reported RECIBIDO.
		push("{\"tipo\":\"C\",\"id\":\"104\",\"estado\":\"B\",\"mensaje\":\"Cita anulada\"}");
		assertFalse(hasCita(104));
		appInBackground();
		push("{\"tipo\":\"C\",\"id\":\"105\",\"estado\":\"B\",\"mensaje\":\"Cita anulada\"}");
		assertTrue(hasCita(105));
		waitUntil(() -> "RECIBIDO".equals(server.getCitaEstado(104)));
	}
}
