package com.melrono.eyevega;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalsadex.citas.login.LoginActivity;
import com.melrono.eyevega.dragdrop.ImageCell;
import com.melrono.eyevega.objects.MenuApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The launcher's grid, its tiles and moving a shortcut. */
@RunWith(HttpClientRobolectricRunner.class)
public class HomeActivityTest {

	/** The cell each tile takes on first run (-8 and -9 in the first free cells from 2). */
	static final int[] TILES = {3, -3, -8, -9, -7, -2, -1, 0, 0, 0, -4, -6, 4, 0, 0};

	static HomeActivity abrirInicio() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	static View celda(Activity home, int n) {
		return ((GridView) home.findViewById(R.id.grid_home)).getChildAt(n);
	}

	/** Taps a cell as a user would and returns the intent it started. */
	static Intent tocar(Activity home, int n) {
		celda(home, n).performClick();
		return shadowOf(home).getNextStartedActivity();
	}

	/** The tile's picture as drawn (needs NATIVE graphics to hold its labels). */
	static Bitmap imagen(Activity home, int n) {
		return ((BitmapDrawable) ((ImageView) celda(home, n)).getDrawable().getCurrent()).getBitmap();
	}

	private static int paquete(View cell) {
		MenuApp menu = (MenuApp) cell.getTag();
		return menu == null ? 0 : menu.getPaquete_id();
	}

	@Test
	public void gridOpensEachTilesSection() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) home.findViewById(R.id.grid_home);
		assertEquals(15, grid.getChildCount());

		Class<?>[] pantallas = {WebActivity.class, WebActivity.class, TrastornosActivity.class, LoginActivity.class,
				IdiomasActivity.class, TiempoActivity.class, AtlasActivity.class, null, null, null,
				WebActivity.class, WebActivity.class, WebActivity.class, null, null};
		for (int i = 0; i < 15; i++) {
			assertEquals("cell " + i, TILES[i], paquete(celda(home, i)));
			Intent intent = tocar(home, i);
			if (pantallas[i] == null) {
				assertNull("cell " + i, intent);
				continue;
			}
			assertEquals("cell " + i, pantallas[i].getName(), intent.getComponent().getClassName());
			if (pantallas[i] == WebActivity.class) {
				assertEquals(TILES[i], intent.getIntExtra(Util.EXTRA_INT, 0));
				assertEquals(TILES[i] == HomeActivity.JUEGOS, intent.getBooleanExtra(Util.EXTRA_BOOLEAN, false));
			}
		}
	}

	/** A long press, a move and a release, as the host delivers them to the pressed cell. */
	private static void arrastrar(HomeActivity home, int desde, int hasta) {
		View origen = celda(home, desde), destino = celda(home, hasta);
		long t = SystemClock.uptimeMillis();
		origen.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 50));
		float x = destino.getLeft() - origen.getLeft() + 5, y = destino.getTop() - origen.getTop() + 5;
		origen.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, y, 0));
		origen.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void longPressMovesShortcutToEmptyCellForGood() {
		HomeActivity home = abrirInicio();
		arrastrar(home, 0, 7);
		assertEquals(0, paquete(celda(home, 0)));
		assertEquals(3, paquete(celda(home, 7)));
		assertTrue(((ImageCell) celda(home, 0)).mEmpty);
		// The moved tile still opens its section.
		assertEquals(3, tocar(home, 7).getIntExtra(Util.EXTRA_INT, 0));

		RuntimeEnvironment.getApplication().onCreate();
		HomeActivity otra = abrirInicio();
		assertEquals(0, paquete(celda(otra, 0)));
		assertEquals(3, paquete(celda(otra, 7)));
	}

	@Test
	public void onlyStoredShortcutsMoveAndOnlyOntoEmptyCells() {
		HomeActivity home = abrirInicio();
		arrastrar(home, 1, 4); // onto a full cell
		arrastrar(home, 2, 8); // Trastornos is no stored shortcut
		arrastrar(home, 8, 9); // an empty cell has nothing to drag
		for (int i = 0; i < 15; i++)
			assertEquals("cell " + i, TILES[i], paquete(celda(home, i)));
		// A release after a drag is no tap; the next tap still opens its tile.
		assertNull(shadowOf(home).getNextStartedActivity());
		assertEquals(TrastornosActivity.class.getName(), tocar(home, 2).getComponent().getClassName());
	}
}
