/*
 * Adapter for the menu list: each row shows an AppMenuItem's icon and title in a row layout that
 * is inflated once and then reused.
 */
package com.dalsadex.citas.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsadex.citas.R;
import com.dalsadex.citas.model.menu.AppMenuItem;

import java.util.ArrayList;
import java.util.List;

public class MenuListAdapter extends ArrayAdapter<AppMenuItem> {

    private Activity mActivity;
    private int mLayout;
    private ArrayList<AppMenuItem> mAppMenuItems;

    public MenuListAdapter(Context context, int resource, List<AppMenuItem> objects) {
        super(context, resource, objects);
        mActivity = (Activity) context;
        // The caller's list is kept, not copied; passing a List that is not an ArrayList makes
        // this cast throw ClassCastException.
        mAppMenuItems = (ArrayList) objects;
        mLayout = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A row that the list recycles is reused; a new one is inflated, with no parent, only when
        // none is given.
        if(convertView == null)
            convertView = mActivity.getLayoutInflater().inflate(mLayout, null);

        ImageView icon = (ImageView) convertView.findViewById(R.id.menu_item_imageView);
        TextView titulo = (TextView) convertView.findViewById(R.id.menu_item_textView);

        icon.setImageResource(mAppMenuItems.get(position).getIconId());
        titulo.setText(mAppMenuItems.get(position).getTitulo());

        return convertView;
    }

}
