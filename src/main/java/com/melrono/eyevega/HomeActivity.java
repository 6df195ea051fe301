package com.melrono.eyevega;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dalsadex.citas.login.LoginActivity;
import com.melrono.eyevega.dragdrop.DragController;
import com.melrono.eyevega.dragdrop.ImageCell;
import com.melrono.eyevega.dragdrop.ImageCellAdapter;
import com.melrono.eyevega.objects.MenuApp;

import java.util.ArrayList;

/**
 * Launcher: the grid of shortcut tiles. A tap opens the tile's section; a long press on a stored
 * shortcut drags it, and dropping it on an empty cell moves it there for good.
 */
public class HomeActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener, View.OnLongClickListener {

	public static final int TIEMPO = -2, ATLAS = -1, JUEGOS = -4, IDIOMAS = -7, TRASTORNOS = -8, ZONA_PRIVADA = -9;
	// Preferred cells of the two tiles that are no stored shortcut (the next free one if taken).
	private static final int CELDA_TRASTORNOS = 2, CELDA_ZONA_PRIVADA = 3;

	private GridView gridHome;
	private GestorBD gestorBD;
	private DragController dragController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		gridHome = (GridView) findViewById(R.id.grid_home);
		gestorBD = GestorBD.newInstance(this);
		dragController = new DragController();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt each time: the language or the forecast may have changed meanwhile.
		cargarGrid();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		gestorBD.close();
	}

	private void cargarGrid() {
		ArrayList<MenuApp> menus = gestorBD.leerAccesosDirectos(GestorApp.languageCodeActual);
		int alturaGrid = Util.getScreenSize(this)[1] - getResources().getDimensionPixelSize(R.dimen.eyevega_height_cabecera);
		ImageCellAdapter adapter = new ImageCellAdapter(this, menus, alturaGrid);
		anadirTile(menus, TRASTORNOS, CELDA_TRASTORNOS, adapter.getCount());
		anadirTile(menus, ZONA_PRIVADA, CELDA_ZONA_PRIVADA, adapter.getCount());
		gridHome.setAdapter(adapter);
	}

	private void anadirTile(ArrayList<MenuApp> menus, int paqueteId, int celda, int numCeldas) {
		for (int i = 0; i < numCeldas; i++) {
			int posicion = (celda + i) % numCeldas;
			boolean libre = true;
			for (MenuApp m : menus)
				if (m.getPosicion() == posicion)
					libre = false;
			if (libre) {
				MenuApp tile = new MenuApp();
				tile.setPaquete_id(paqueteId);
				tile.setPosicion(posicion);
				menus.add(tile);
				return;
			}
		}
	}

	@Override
	public void onClick(View v) {
		MenuApp menu = (MenuApp) v.getTag();
		if (menu == null)
			return;

		Intent intent;
		switch (menu.getPaquete_id()) {
		case TIEMPO:
			intent = new Intent(this, TiempoActivity.class);
			break;
		case TRASTORNOS:
			intent = new Intent(this, TrastornosActivity.class);
			break;
		case IDIOMAS:
			intent = new Intent(this, IdiomasActivity.class);
			break;
		case ZONA_PRIVADA:
			intent = new Intent(this, LoginActivity.class);
			break;
		case ATLAS:
			intent = new Intent(this, AtlasActivity.class);
			break;
		case JUEGOS:
			intent = new Intent(this, WebActivity.class);
			intent.putExtra(Util.EXTRA_INT, JUEGOS);
			intent.putExtra(Util.EXTRA_BOOLEAN, true);
			break;
		default:
			// A fixed web package: Eye_Vega/<paquete_id>/<lang>/index.html
			intent = new Intent(this, WebActivity.class);
			intent.putExtra(Util.EXTRA_INT, menu.getPaquete_id());
			break;
		}
		startActivity(intent);
	}

	@Override
	public boolean onLongClick(View v) {
		MenuApp menu = (MenuApp) v.getTag();
		// Only stored shortcuts move.
		if (menu == null || menu.getAcceso_directo() != 1)
			return false;
		return dragController.startDrag((ImageCell) v);
	}

	/**
	 * While a drag is on, the finger's events go to the cell it started on: on release, the cell
	 * under the finger is the drop target.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (!dragController.isDragging())
			return false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			int posicion = gridHome.pointToPosition(v.getLeft() + (int) event.getX(), v.getTop() + (int) event.getY());
			View destino = posicion == AdapterView.INVALID_POSITION ? null
					: gridHome.getChildAt(posicion - gridHome.getFirstVisiblePosition());
			if (dragController.drop(destino)) {
				MenuApp menu = (MenuApp) destino.getTag();
				menu.setPosicion(((ImageCell) destino).mCellNumber);
				ArrayList<MenuApp> movido = new ArrayList<MenuApp>();
				movido.add(menu);
				gestorBD.modificarAccesosDirectos(movido);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			dragController.cancelDrag();
			return true;
		default:
			return true;
		}
	}
}
