/*
 * Base class for a list of observers that a subclass notifies. Registering, unregistering and
 * clearing all lock on mObservers, so a subclass that iterates the list should take the same lock.
 * Each method returns this cast to O so that calls can be chained on the subclass type.
 */
package com.vivo.vipc.internal.manager;

import java.util.ArrayList;

public abstract class Observable<O extends Observable, T> {
    protected final ArrayList<T> mObservers = new ArrayList<T>();

    /**
     * A null observer throws IllegalArgumentException; an observer that is already present is not
     * added again.
     */
    public O registerObserver(T observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (mObservers) {
            if (mObservers.contains(observer)) {
                return (O) this;
            }
            mObservers.add(observer);
            return (O) this;
        }
    }

    /**
     * Removing an observer that is absent is a no-op; equality is decided by equals, through
     * indexOf.
     */
    public O unregisterObserver(T observer) {
        if (observer == null) {
            throw new IllegalArgumentException("The observer is null.");
        }
        synchronized (mObservers) {
            int index = mObservers.indexOf(observer);
            if (index == -1) {
                return (O) this;
            }
            mObservers.remove(index);
            return (O) this;
        }
    }

    public O unregisterAllObservers() {
        synchronized (mObservers) {
            mObservers.clear();
            return (O) this;
        }
    }
}
