package com.dalsadex.citas.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsadex.citas.R;
import com.dalsadex.citas.model.Mensaje;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase que hace un adapter que contiene los ultimos mensajes enviados por un usuario.
 */
public class MensajesListAdapter extends ArrayAdapter<Mensaje> {

    private Activity mActivity;
    private int mLayout;
    private ArrayList<Mensaje> mMensajes;

    /**
     * Metodo constructor de la clase.
     * @param context de la lista.
     * @param resource layout del item de la lista.
     * @param objects items de la lista.
     */
    public MensajesListAdapter(Context context, int resource, List<Mensaje> objects) {
        super(context, resource, objects);
        mActivity = (Activity) context;
        // Keeps the caller's list object rather than a copy. It must be an ArrayList or the cast
        // throws.
        mMensajes = (ArrayList) objects;
        mLayout = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(convertView == null)
            convertView = mActivity.getLayoutInflater().inflate(mLayout, null);

        LinearLayout container = (LinearLayout) convertView.findViewById(R.id.mensaje_container);
        TextView fecha = (TextView)convertView.findViewById(R.id.fecha_text);
        TextView contenido = (TextView)convertView.findViewById(R.id.content_text);

        fecha.setText(mMensajes.get(position).getFecha());
        contenido.setText(mMensajes.get(position).getContenido());
        // Both branches set the background, so a recycled row never keeps the previous message's
        // read/unread color. Unread rows use selector_azul_secundario.
        if(!mMensajes.get(position).isLeido())
            container.setBackgroundResource(R.drawable.selector_azul_secundario);
        else
            container.setBackgroundResource(R.drawable.selector_default);

        return convertView;
    }

}
