package com.vivo.nuwaengine.resolve;

/*
 * Stand-in for vivo's Nuwa card engine (com.vivo.nuwaengine, not to be had off a vivo device): keeps the cards
 * the vipc consumer hands it, by id. Only vipc's NuwaApiImpl calls it.
 */

public class AppletManager extends CardStore {
    private static final AppletManager sInstance = new AppletManager();

    public static AppletManager getInstance() {
        return sInstance;
    }

    public synchronized void setResolvedCard(long id, ResolvedCard card) {
        mCards.put(id, card);
    }
}
