/*
 * Lists a fixed set of six condition names and opens a viewer screen for the one tapped. onCreate
 * fills mTrastornos and attaches the inner adapter, which reads that list directly. A tap launches
 * VisorTrastornoActivity with the tapped row's position as the "trastorno" extra, so the viewer
 * has to map positions 0 to 5 in the same order as the adds.
 */
package com.melrono.eyevega;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

public class TrastornosActivity extends Activity{

	public ArrayList<String> mTrastornos;
    private ListView mListView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_activity);
        ImageView img_atras = (ImageView) findViewById(R.id.img_atras);
        img_atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
		// Order matters: the list position, not the text, is sent to the viewer, so inserting or
		// reordering entries shifts what each index means there.
		mTrastornos = new ArrayList<String>();
		mTrastornos.add("Astigmastismo");
		mTrastornos.add("Cataratas");
		mTrastornos.add("DMAE");
		mTrastornos.add("Glaucoma");
		mTrastornos.add("Hipermetropía");
		mTrastornos.add("Miopía");
		
		mListView = (ListView) findViewById(R.id.list_menu);
        mListView.setAdapter(new ListadoTrastornosAdapter(getApplicationContext()));
        //Al hacer click sobre una opción de la lista
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int posicion, long id) {
                Intent intent = new Intent(TrastornosActivity.this,VisorTrastornoActivity.class);
                // Position 0 is "Astigmastismo" and position 5 is "Miopía".
                intent.putExtra("trastorno",posicion);
                startActivity(intent);
            }
        });
	}
	
	/**
	 * Inner, non-static class so that getCount and getView can read mTrastornos from the enclosing
	 * activity.
	 */
	public class ListadoTrastornosAdapter extends BaseAdapter {
        @Override
        public Object getItem(int arg0) {
            return null;
        }
        @Override
        public long getItemId(int arg0) {
            return 0;
        }
        private LayoutInflater mInflator;
        private Context mContext;
        public ListadoTrastornosAdapter(Context c) {
            mContext = c;
            mInflator = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        @Override
        public int getCount() {
            // Six here, the number of names added in onCreate.
            return mTrastornos.size();
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses convertView when one is given and inflates a new row only when none is
            // available.
            if(view == null){
                view = mInflator.inflate(R.layout.menu_fila, parent, false);
            }
            TextView tvOpcion = (TextView)view.findViewById(R.id.tv_menu);
            tvOpcion.setText((mTrastornos.get(position)));
            ImageView img_menu=(ImageView)view.findViewById(R.id.img_menu);
            // Hidden on every call, including recycled rows, so no row in this list shows the menu
            // icon.
            img_menu.setVisibility(View.GONE);
            return view;
        }
    }

}
