package com.vivo.nuwaengine.resolve;

/*
 * Stand-in for vivo's Nuwa card engine: the cards kept by id until released, as AppletManager and AppletViewResolver
 * each keep them.
 */

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

abstract class CardStore {
    final Map<Long, ResolvedCard> mCards = new HashMap<>();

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
