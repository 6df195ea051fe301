package com.melrono.eyevega.dragdrop;

import android.view.View;

/**
 * Interface defining an object that can be the source of a drag. In order for a View to be draggable,
 * it needs to implement this interface. The DragController uses these methods in providing drag and
 * drop.
 */
public interface DragSource {

    /**
     * Set your DragController as the controller of the entire drag or drop.
     */
    void setDragController(DragController controller);

    /**
     * This method is called to notify the source that a drag has been completed at a drop target.
     * This method does not get called if the drag has been cancelled.
     * @param target The target of the drop or null if dropped onto an unknown
     * external activity.
     * @param success Indicates whether or not the drop was successful.
     */
    void onDropCompleted(View target, boolean success);

    /**
     * Check if draggable is allowed.
     */
	boolean allowDrag();
}
