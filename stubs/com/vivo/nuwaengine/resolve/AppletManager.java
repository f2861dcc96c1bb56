package com.vivo.nuwaengine.resolve;

/*
 * Stand-in for vivo's Nuwa card engine (com.vivo.nuwaengine, not to be had off a vivo device): keeps the cards
 * the vipc consumer hands it, by id. Only vipc's NuwaApiImpl calls it.
 */

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AppletManager {
    private static final AppletManager sInstance = new AppletManager();

    private final Map<Long, ResolvedCard> mCards = new HashMap<>();

    public static AppletManager getInstance() {
        return sInstance;
    }

    public synchronized void setResolvedCard(long id, ResolvedCard card) {
        mCards.put(id, card);
    }

    public synchronized ResolvedCard getResolvedCard(long id) {
        return mCards.get(id);
    }

    public synchronized void releaseResolvedCard(long id) {
        mCards.remove(id);
    }

    public synchronized void releaseOtherCardsExcept(long id) {
        Iterator<Long> ids = mCards.keySet().iterator();
        while (ids.hasNext()) {
            if (ids.next() != id) {
                ids.remove();
            }
        }
    }

    public synchronized void releaseAllCards() {
        mCards.clear();
    }
}
