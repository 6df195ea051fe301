package com.dalsadex.citas.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dalsadex.citas.R;
import com.dalsadex.citas.gcm.SendStatusMensajeTask;
import com.dalsadex.citas.model.EstadoCitaTask;
import com.dalsadex.citas.model.Paciente;
import com.dalsadex.citas.model.Tratamiento;
import com.dalsadex.citas.model.citas.Cita;

import java.util.ArrayList;
import java.util.List;

/**
 * Clase que hace un adapter que contiene citas, tratamientos o pacientes.
 * @param <T> Tipo de objeto de la lista.
 */
public class CitaPacienteTratamientoListAdapter<T> extends ArrayAdapter<T> {

    private Activity mActivity;
    private int mLayout;
    private ArrayList<T> mItems;

    /**
     * Metodo constructor de la clase.
     * @param context de la lista.
     * @param resource layout del item de la lista.
     * @param objects items de la lista.
     */
    public CitaPacienteTratamientoListAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        mActivity = (Activity) context;
        // Copies the items into its own list, so updateList can clear it without touching the
        // caller's list.
        mItems = new ArrayList<>();
        mItems.addAll(objects);
        mLayout = resource;
    }

    @Override
    public View getView(int position, View convertView,ViewGroup parent) {

        if(convertView == null)
            convertView = mActivity.getLayoutInflater().inflate(mLayout, null);

        T data = mItems.get(position);
        TextView tvIC = (TextView) convertView.findViewById(R.id.ic_textView);
        TextView tvTitulo = (TextView) convertView.findViewById(R.id.detalle_textView);

        // A new oval for each bind. Its color depends on the row type, and it becomes the
        // background of the initials view.
        ShapeDrawable oval = new ShapeDrawable(new OvalShape());
        oval.getPaint().setAntiAlias(true);

        if(data instanceof Cita) {
            Cita item = (Cita) data;
            // getView runs on every bind, including scrolling. The task starts again each time
            // this row is drawn while the state still reads ENVIADO.
            if(item.getEstado().equalsIgnoreCase("ENVIADO"))
                new EstadoCitaTask(mActivity, item, "RECIBIDO").execute();

            oval.getPaint().setColor(item.getColor());
            tvIC.setText(item.getIniciales().toUpperCase());
            tvTitulo.setText(item.getDetalle());
        }
        else if(data instanceof Tratamiento){
            Tratamiento item = (Tratamiento) data;
            // Marked RECIBIDO locally once sent, so a later redraw does not send it again over a
            // LEIDO already reported by the detail.
            if(item.getEstado().equalsIgnoreCase("ENVIADO")) {
                new SendStatusMensajeTask(mActivity, SendStatusMensajeTask.TYPE_TRATAMIENTO)
                        .execute(String.valueOf(item.getId()), "RECIBIDO");
                item.setEstado("RECIBIDO");
            }

            oval.getPaint().setColor(item.getColor());
            tvIC.setText(item.getAliasPaciente().toUpperCase());
            tvTitulo.setMaxLines(1);
            tvTitulo.setText(item.getTexto());
        }
        else{
            Paciente item = (Paciente) data;
            oval.getPaint().setColor(mActivity.getResources().getColor(R.color.gris_primario));
            tvIC.setText(item.getAlias().toUpperCase());
            tvIC.setTextColor(mActivity.getResources().getColor(android.R.color.white));
            tvTitulo.setText(item.getNombre() + " " + item.getApellidos());
        }

        tvIC.setBackgroundDrawable(oval);

        return convertView;
    }

    @Override
    public int getCount() { return mItems.size(); }

    /**
     * Metodo para actualizar los items de la lista.
     * @param items nuevos items.
     */
    public void updateList(ArrayList<T> items) {
        // Replaces the contents in place and redraws the list.
        mItems.clear();
        mItems.addAll(items);
        notifyDataSetChanged();
    }

}
