/*
 * Buffers touch input for one view as pooled TouchEvent objects, with coordinates multiplied by
 * the given scale factors. onTouch runs as the view's listener and turns each MotionEvent into
 * press (type 0), release (type 1) or move (type 2) events. It appends them to a pending list and
 * records per-slot state for up to ten pointers. drainEvents is called by the consumer; it offers
 * previously returned events back to the pool, then moves pending events into the ready list and
 * returns it. Both methods lock the instance, so the lists are only changed under that lock.
 */
package com.caldelia.bomby.animation;

import android.view.MotionEvent;
import android.view.View;

import com.caldelia.bomby.engine.ObjectPool;
import com.caldelia.bomby.framework.input.TouchEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps tracks of touch events by buffering motion events from Android.
 */
final class TouchTracker implements TouchEventSource {

    /** Whether primary/other pointers are down. */
    private boolean[] pointerDown = new boolean[10];

    /** Last X location of primary/other pointers. */
    private int[] pointerX = new int[10];

    /** Last Y location of primary/other pointers. */
    private int[] pointerY = new int[10];

    /** IDs of the primary/other pointers. */
    private int[] pointerIds = new int[10];

    /**
     * Events handed out by the last drainEvents call; the same list object is returned each time,
     * and its contents are recycled and replaced on the next drain.
     */
    private List<TouchEvent> readyEvents = new ArrayList<TouchEvent>();

    /**
     * Events recorded by onTouch since the last drain.
     */
    private List<TouchEvent> pendingEvents = new ArrayList<TouchEvent>();

    /**
     * Supplies TouchEvent instances through newObject; drained events are put back into its free
     * list.
     */
    private ObjectPool<TouchEvent> eventPool;

    /**
     * Multiplier for raw view X coordinates; for example, raw 200 with scale 0.5 is stored as 100.
     */
    private float scaleX;

    private float scaleY;

    TouchTracker(View view, float scaleX, float scaleY) {
        ObjectPool.PoolFactory factory = new ObjectPool.PoolFactory() {
            @Override
            public final Object createObject() {
                return new TouchEvent();
            }
        };
        eventPool = new ObjectPool<TouchEvent>(factory);

        // Registers this tracker as the view's touch listener, so onTouch receives the view's
        // motion events.
        view.setOnTouchListener(this);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    @Override
    public final List<TouchEvent> drainEvents() {
        synchronized (this) {
            int len = readyEvents.size();
            for (int i = 0; i < len; i++) {
                // Hand consumed events back to the pool while it has room
                ObjectPool<TouchEvent> pool = eventPool;
                TouchEvent consumed = readyEvents.get(i);
                // Once the free list reaches maxSize, further consumed events are not kept and are
                // dropped when the list is cleared.
                if (pool.freeObjects.size() < pool.maxSize) {
                    pool.freeObjects.add(consumed);
                }
            }
            readyEvents.clear();
            // Events arriving after this point stay pending until the next drain.
            readyEvents.addAll(pendingEvents);
            pendingEvents.clear();
            return readyEvents;
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        synchronized (this) {
            // The masks split the action code into its kind and the index of the pointer it
            // concerns; for ACTION_DOWN, ACTION_UP and ACTION_MOVE the index part is 0.
            final int type = event.getAction() & MotionEvent.ACTION_MASK;
            final int index =
                    (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            int pointerCount = event.getPointerCount();

            // Slots at or past the pointer count are reset on every call, so the arrays describe
            // only pointers present in this event.
            for (int i = 0; i < 10; i++) {
                if (i >= pointerCount) {
                    pointerDown[i] = false;
                    pointerIds[i] = -1;
                    continue;
                }

                int pointerId = event.getPointerId(i);
                // A move reports every active pointer; other actions only produce an event for the
                // pointer at the action index.
                if (event.getAction() == MotionEvent.ACTION_MOVE || i == index) {
                        TouchEvent curr;

                        switch (type) {
                            // Pointer released or gesture cancelled: event type 1
                            case MotionEvent.ACTION_UP:
                            case MotionEvent.ACTION_POINTER_UP:
                            case MotionEvent.ACTION_CANCEL:
                                curr = eventPool.newObject();
                                curr.type = 1;
                                curr.pointerId = pointerId;
                                // The int cast truncates the scaled value toward zero.
                                pointerX[i] = (int)(event.getX(i) * scaleX);
                                curr.x = pointerX[i];
                                pointerY[i] = (int)(event.getY(i) * scaleY);
                                curr.y = pointerY[i];
                                pointerDown[i] = false;
                                pointerIds[i] = -1;
                                pendingEvents.add(curr);
                                break;
                            // Pointer pressed: event type 0
                            case MotionEvent.ACTION_DOWN:
                            case MotionEvent.ACTION_POINTER_DOWN:
                                curr = eventPool.newObject();
                                curr.type = 0;
                                curr.pointerId = pointerId;
                                pointerX[i] = (int)(event.getX(i) * scaleX);
                                curr.x = pointerX[i];
                                pointerY[i] = (int)(event.getY(i) * scaleY);
                                curr.y = pointerY[i];
                                pointerDown[i] = true;
                                pointerIds[i] = pointerId;
                                pendingEvents.add(curr);
                                break;
                            // Pointer moved: event type 2
                            case MotionEvent.ACTION_MOVE:
                                curr = eventPool.newObject();
                                curr.type = 2;
                                curr.pointerId = pointerId;
                                pointerX[i] = (int)(event.getX(i) * scaleX);
                                curr.x = pointerX[i];
                                pointerY[i] = (int)(event.getY(i) * scaleY);
                                curr.y = pointerY[i];
                                pointerDown[i] = true;
                                pointerIds[i] = pointerId;
                                pendingEvents.add(curr);
                                break;
                        }
                    }
                }
            return true;
        }
    }
}
