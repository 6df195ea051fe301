package com.melrono.eyevega.dragdrop;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

/**
 * A cell of the home grid. A full cell can be dragged; dropped on an empty cell, it hands its
 * image and its MenuApp (the tag) over and becomes empty.
 */
public class ImageCell extends ImageView implements DragSource {

	public int mCellNumber = -1;
	public GridView mGrid;
	public boolean mEmpty = true;

	private DragController mDragController;

	public ImageCell(Context context) {
		super(context);
	}

	@Override
	public void setDragController(DragController controller) {
		mDragController = controller;
		// The cell being dragged shows its selected image.
		setSelected(controller != null);
	}

	@Override
	public void onDropCompleted(View target, boolean success) {
		mDragController = null;
		setSelected(false);
		if (success) {
			ImageCell destino = (ImageCell) target;
			destino.setImageDrawable(getDrawable());
			destino.setTag(getTag());
			destino.mEmpty = false;
			setImageDrawable(null);
			setTag(null);
			mEmpty = true;
		}
	}

	@Override
	public boolean allowDrag() {
		return !mEmpty;
	}
}
