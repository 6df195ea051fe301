/*
 * Tests the linked-patients screen: the list, a patient's detail, and unlinking through a confirm
 * dialog. Drawer row 9 opens the list, a row click opens the detail, and desasociar_button asks
 * for confirmation. The tests check both the server's link state and the Usuario singleton's
 * patient list. One test recreates the activity right after the confirm, and the unlink must still
 * finish and show its toast.
 */
package com.dalsadex.citas.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsadex.citas.ClinicServerTestBase;
import com.dalsadex.citas.R;
import com.dalsadex.citas.model.Usuario;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PacientesFragmentTest extends ClinicServerTestBase {

	/**
	 * Builds a new row view from the adapter (no convertView) rather than reading a laid-out
	 * child, so it works even though the list was never measured.
	 */
	private static String rowText(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.detalle_textView))
				.getText().toString();
	}

	@Test
	public void patientDetailThenUnlinkAfterConfirm() {
		TopNavigationDrawerActivity main = logIn(ANA, ANA_PASSWORD);
		openDrawerRow(main, 9);
		ListView list = (ListView) main.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the second linked patient; the detail opened from it shows that patient's
		// DNI and phone.
		assertEquals("Pablo Martín García", rowText(list, 1));

		// Passes a freshly built row view, with position and id both 1.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		waitUntil(() -> main.findViewById(R.id.dni_field) != null);
		assertEquals("87654321X", ((TextView) main.findViewById(R.id.dni_field)).getText().toString());
		assertEquals("985 222 333", ((TextView) main.findViewById(R.id.telefono_field)).getText().toString());

		main.findViewById(R.id.desasociar_button).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming the dialog sends the unlink; the screen then goes back to the list, which the
		// test waits for.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> main.findViewById(R.id.listView) != null);

		assertFalse(server.isPacienteLinked(ANA, 2));
		ListView after = (ListView) main.findViewById(R.id.listView);
		// The rebuilt list keeps only the remaining patient, so its single row is Ana's.
		assertEquals(1, after.getAdapter().getCount());
		assertEquals("Ana García López", rowText(after, 0));
	}

	@Test
	public void unlinkEndsWhenTheScreenIsRecreated() {
		TopNavigationDrawerActivity main = logIn(ANA, ANA_PASSWORD);
		openDrawerRow(main, 9);
		ListView list = (ListView) main.findViewById(R.id.listView);
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		waitUntil(() -> main.findViewById(R.id.desasociar_button) != null);
		main.findViewById(R.id.desasociar_button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Recreates the activity while the unlink is in progress. The toast, the server state and
		// the singleton's list dropping to one patient show the request still completed.
		main.recreate();

		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals(main.getString(R.string.paciente_desasociado), ShadowToast.getTextOfLatestToast());
		assertFalse(server.isPacienteLinked(ANA, 2));
		assertEquals(1, Usuario.getInstance(main).getPacientes().size());
	}

	@Test
	public void cancelledConfirmKeepsPatient() {
		TopNavigationDrawerActivity main = logIn(ANA, ANA_PASSWORD);
		openDrawerRow(main, 9);
		ListView list = (ListView) main.findViewById(R.id.listView);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		waitUntil(() -> main.findViewById(R.id.desasociar_button) != null);

		main.findViewById(R.id.desasociar_button).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// The condition is already true, so this call returns without waiting for anything new
		// before the asserts.
		waitUntil(() -> true);

		assertTrue(server.isPacienteLinked(ANA, 1));
		// The detail screen stays open after cancelling, so its unlink button is still there.
		assertTrue(main.findViewById(R.id.desasociar_button) != null);
	}
}
