/*
 * Lists the atlas topics that GestorBD holds for languageCodeActual and opens WebActivity with the
 * tapped topic's package id. The database is opened and closed inside onCreate, so the list is a
 * snapshot that doesn't refresh while the screen stays open.
 */
package com.melrono.eyevega;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melrono.eyevega.objects.Atlas;

import java.util.ArrayList;

/**
 * The atlas: the stored topics in the current language; a topic opens its page in WebActivity.
 */
public class AtlasActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_activity);
		findViewById(R.id.img_atras).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		GestorBD gestorBD = GestorBD.newInstance(this);
		ArrayList<Atlas> atlas = gestorBD.leerAtlas(GestorApp.languageCodeActual);
		gestorBD.close();
		// A null result from leerAtlas becomes an empty list, so the adapter and the click handler
		// always index a real list.
		final ArrayList<Atlas> temas = atlas != null ? atlas : new ArrayList<Atlas>();

		ListView lista = (ListView) findViewById(R.id.list_menu);
		lista.setAdapter(new ArrayAdapter<Atlas>(this, R.layout.menu_fila, R.id.tv_menu, temas) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View fila = super.getView(position, convertView, parent);
				((TextView) fila.findViewById(R.id.tv_menu)).setText(temas.get(position).getTitulo());
				// Rows reuse the menu row layout with its icon hidden.
				fila.findViewById(R.id.img_menu).setVisibility(View.GONE);
				return fila;
			}
		});
		lista.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AtlasActivity.this, WebActivity.class);
				// The id extra is always -1; only the int extra changes with the topic.
				intent.putExtra(Util.EXTRA_ID, -1);
				intent.putExtra(Util.EXTRA_INT, temas.get(position).getPaqueteId());
				startActivity(intent);
			}
		});
	}
}
