/*
 * Checks the month calendar shown after login: the dots drawn per cita and coloured by entity, the
 * day list filled on tap, month changes by arrow and by swipe, and the fallback colour when a cita
 * has no colour. Helpers find the month page whose left edge matches the pager's scroll offset.
 * They also step the pager's scroller by advancing looper time, and find a day's cell by its
 * number in the calendar grid, moving one month forward when the date is not on the shown page.
 */
package com.dalsadex.citas.fragments;

import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalsadex.citas.ClinicServerTestBase;
import com.dalsadex.citas.R;
import com.dalsadex.citas.calendar.AgendaCalendarView;
import com.dalsadex.citas.model.Tratamiento;
import com.dalsadex.citas.model.citas.Cita;
import com.dalsadex.citas.topnavigationdrawer.TopNavigationDrawerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AgendaFragmentTest extends ClinicServerTestBase {

	private TopNavigationDrawerActivity main;
	private AgendaCalendarView pager;

	@Test
	public void gridShowsCitaDotsAndTappedDayListsItsCitas() {
		openAgenda();
		// Every date in the test is taken relative to the server's start day, which the test
		// treats as today.
		LocalDate today = server.getStartDay();

		// today: 104 (entity 1) and 105 (entity 2), listed at once
		ViewGroup cell = dayCell(today);
		assertEquals(Color.parseColor("#1E88E5"), dotColor(cell, 1));
		assertEquals(Color.parseColor("#43A047"), dotColor(cell, 2));
		// Child 0 holds the day number and children 1 to 3 are dot slots. With two citas, the
		// third slot stays invisible.
		assertEquals(View.INVISIBLE, cell.getChildAt(3).getVisibility());
		ListView list = main.findViewById(R.id.citas_listView);
		assertEquals(2, list.getAdapter().getCount());

		((View) dayCell(today.plusDays(1)).getParent()).performClick();
		assertEquals(main.getString(R.string.no_citas), dayTitle());
		assertEquals(0, list.getAdapter().getCount());

		// five citas: a "+" on text_cita2 instead of the dots
		cell = dayCell(today.plusDays(2));
		TextView plus = cell.findViewById(R.id.text_cita2);
		assertEquals(View.VISIBLE, plus.getVisibility());
		assertEquals("+", plus.getText().toString());
		// With five citas, the first dot slot is hidden and the "+" in text_cita2 stands in its
		// place.
		assertEquals(View.INVISIBLE, cell.getChildAt(1).getVisibility());
		((View) cell.getParent()).performClick();
		assertEquals(5, list.getAdapter().getCount());

		// setSelection scrolls row 3 into view and idling lays it out. Its child index is the
		// position minus the first visible position.
		list.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		View rowView = list.getChildAt(3 - list.getFirstVisiblePosition());
		String row = ((TextView) rowView.findViewById(R.id.detalle_textView)).getText().toString();
		list.performItemClick(rowView, 3, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof DetalleCitaFragment);
		// The detail fragment must show the same text as the row that was tapped.
		assertEquals(row, ((TextView) main.findViewById(R.id.detalle_cita_textView)).getText().toString());
	}

	@Test
	public void arrowsAndSwipesChangeMonth() {
		openAgenda();
		LocalDate today = server.getStartDay();
		// title() builds the expected text: the locale's full month name upper-cased, a space, and
		// the year.
		assertEquals(title(today), shownTitle());

		shown().findViewById(R.id.next).performClick();
		settle();
		assertEquals(title(today.plusMonths(1)), shownTitle());
		shown().findViewById(R.id.prev).performClick();
		settle();
		// Two prev taps starting from next month land one month before today's month.
		shown().findViewById(R.id.prev).performClick();
		settle();
		assertEquals(title(today.minusMonths(1)), shownTitle());

		// Ten drags of -20 pixels, 200 pixels in all, with 10 ms of looper time between them. They
		// move the pager toward the next page, which takes it from last month back to today's
		// month once settled.
		pager.beginFakeDrag();
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			pager.fakeDragBy(-20);
		}
		pager.endFakeDrag();
		settle();
		assertEquals(title(today), shownTitle());
		// the month rebuilt by the swipe still draws today's dots
		assertEquals(View.VISIBLE, dayCell(today).getChildAt(1).getVisibility());
	}

	@Test
	public void citaOrTratamientoOfNoEntityColourIsTheDefaultBlue() throws Exception {
		int azul = RuntimeEnvironment.getApplication().getResources().getColor(R.color.azul_primario);
		Cita cita = new Cita(0, "AG", "Ana", "01/02/2027", "10:00");
		// A null colour makes getColor return azul_primario, for a Cita and for a Tratamiento
		// alike.
		cita.setColor(null);
		assertEquals(azul, cita.getColor());
		Tratamiento tratamiento = new Tratamiento(new JSONObject("{\"id\": 1}"), 1, "AG");
		tratamiento.setColor(null);
		assertEquals(azul, tratamiento.getColor());
	}

	private void openAgenda() {
		main = logIn(ANA, ANA_PASSWORD);
		shadowOf(Looper.getMainLooper()).idle();
		pager = main.findViewById(R.id.calendarView);
	}

	/** Lets the pager's scroll run to its end, as the frames drawn on a device would. */
	private void settle() {
		// Fifty rounds of 20 ms, one second of looper time, each followed by computeScroll so the
		// scroller advances once per round.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			pager.computeScroll();
		}
	}

	private ViewGroup shown() {
		// The shown page is the child whose left edge equals the pager's scroll offset. If no
		// child matches, for example mid-scroll, the helper throws.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (pager.getChildAt(i).getLeft() == pager.getScrollX())
				return (ViewGroup) pager.getChildAt(i);
		throw new AssertionError("no month on screen");
	}

	private String shownTitle() {
		return ((TextView) shown().findViewById(R.id.month)).getText().toString();
	}

	private static String title(LocalDate date) {
		return date.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()).toUpperCase() + " " + date.getYear();
	}

	private String dayTitle() {
		return ((TextView) main.findViewById(R.id.citas_dia_textView)).getText().toString();
	}

	/** The inner RelativeLayout of the date's cell, going on to the next month when needed. */
	private ViewGroup dayCell(LocalDate date) {
		// At most one step forward is taken, so the date must be in the shown month or the one
		// after it.
		if (!shownTitle().equals(title(date))) {
			shown().findViewById(R.id.next).performClick();
			settle();
		}
		GridView grid = shown().findViewById(R.id.calendar);
		// Searches from index 7 on, so the first seven grid children are never matched. Each grid
		// child's first child is the inner layout, whose child 0 holds the day number.
		for (int i = 7; i < grid.getChildCount(); i++) {
			ViewGroup cell = (ViewGroup) ((ViewGroup) grid.getChildAt(i)).getChildAt(0);
			if (((TextView) cell.getChildAt(0)).getText().toString().equals(String.valueOf(date.getDayOfMonth())))
				return cell;
		}
		throw new AssertionError("no cell for " + date);
	}

	private static int dotColor(ViewGroup cell, int dot) {
		View view = cell.getChildAt(dot);
		// The dot must be visible before the colour of its ShapeDrawable background is read.
		assertEquals(View.VISIBLE, view.getVisibility());
		return ((ShapeDrawable) view.getBackground()).getPaint().getColor();
	}
}
