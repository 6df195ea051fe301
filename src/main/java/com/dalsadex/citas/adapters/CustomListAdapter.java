/*
 * Adapter that shows every item as the same icon beside the text of the item's toString.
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

import java.util.ArrayList;
import java.util.List;

public class CustomListAdapter<T> extends ArrayAdapter<T> {

    private Activity mActivity;
    private int mLayout;
    private int mIconId;
    private ArrayList<Object> mItems;

    public CustomListAdapter(Context context, int resource, int iconId, List<T> objects) {
        super(context, resource, objects);
        mActivity = (Activity) context;
        // The caller's list is kept, not copied, so later changes to it show in getView; passing a
        // List that is not an ArrayList makes this cast throw ClassCastException.
        mItems = (ArrayList) objects;
        mLayout = resource;
        mIconId = iconId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Any exception while filling the row is printed, and getView returns null instead of a
        // row.
        try {
            if (convertView == null) {
                convertView = mActivity.getLayoutInflater().inflate(mLayout, null);
            }

            Object item = mItems.get(position);

            ImageView imageView = (ImageView) convertView.findViewById(R.id.ic_item);
            imageView.setImageResource(mIconId);

            TextView titulo = (TextView) convertView.findViewById(R.id.item_textView);
            // The row text comes only from toString, so each item type decides what is shown.
            titulo.setText(item.toString());

        } catch (Exception e){
            e.printStackTrace();
            return null;
        }

        return convertView;
    }

}
