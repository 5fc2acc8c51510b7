package com.caldelia.bomby.animation;

import android.view.View;

import com.caldelia.bomby.framework.input.TouchEvent;

import java.util.List;

/**
 * Interface to get touch information from the screen buffered.
 */
interface TouchEventSource extends View.OnTouchListener {

    /**
     * Gets all touch events that have occurred since the last call to the method.
     * @return all touch events that have occurred since the last call to the method
     */
    List<TouchEvent> drainEvents();
}
