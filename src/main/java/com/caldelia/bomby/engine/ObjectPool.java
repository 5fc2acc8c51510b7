package com.caldelia.bomby.engine;

import java.util.ArrayList;
import java.util.List;

/**
 * Reuses objects to spare the garbage collector. Callers put objects they are done with back into
 * freeObjects while it holds fewer than maxSize.
 */
public class ObjectPool<T> {

    /** Makes a new object when the pool is empty. */
    public interface PoolFactory<T> {
        T createObject();
    }

    private final PoolFactory<T> factory;

    /** Objects ready for reuse. */
    public final List<T> freeObjects = new ArrayList<T>();

    /** How many free objects the pool keeps. */
    public int maxSize = 100;

    public ObjectPool(PoolFactory<T> factory) {
        this.factory = factory;
    }

    /** Takes a free object, or makes a new one when none is free. */
    public T newObject() {
        return freeObjects.isEmpty() ? factory.createObject() : freeObjects.remove(freeObjects.size() - 1);
    }
}
