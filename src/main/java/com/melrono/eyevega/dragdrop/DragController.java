package com.melrono.eyevega.dragdrop;

import android.view.View;

/**
 * Keeps the drag in progress: the source that a long press picked up, until it is dropped on a
 * view or cancelled. A drop succeeds only on an empty ImageCell.
 */
public class DragController {

	private DragSource mDragSource;

	/**
	 * Starts dragging the source when it allows it.
	 */
	public boolean startDrag(DragSource source) {
		if (mDragSource != null || !source.allowDrag())
			return false;
		mDragSource = source;
		source.setDragController(this);
		return true;
	}

	public boolean isDragging() {
		return mDragSource != null;
	}

	/**
	 * Ends the drag on target (null: nowhere) and tells the source.
	 * @return true when the target took the dragged item
	 */
	public boolean drop(View target) {
		if (mDragSource == null)
			return false;
		boolean success = target instanceof ImageCell && target != mDragSource && ((ImageCell) target).mEmpty;
		DragSource source = mDragSource;
		mDragSource = null;
		source.onDropCompleted(target, success);
		return success;
	}

	public void cancelDrag() {
		drop(null);
	}
}
