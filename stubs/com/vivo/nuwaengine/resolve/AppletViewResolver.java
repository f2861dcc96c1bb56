package com.vivo.nuwaengine.resolve;

/*
 * Stand-in for vivo's Nuwa card engine: "resolves" a card as a plain TextView that shows the card's JSON content
 * (the real engine renders the JSON template at the layout path). Cards are kept by id until released.
 */

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

public class AppletViewResolver extends CardStore {
    private static final AppletViewResolver sInstance = new AppletViewResolver();

    private ResolverOptions mOptions;

    public static AppletViewResolver getInstance() {
        return sInstance;
    }

    public void setResolveOptions(ResolverOptions options) {
        mOptions = options;
    }

    public synchronized ResolvedCard getResolvedCard(long id, String path, Context context, ViewGroup parent) {
        ResolvedCard card = mCards.get(id);
        if (card == null) {
            card = new ResolvedCard(new TextView(context), path);
            mCards.put(id, card);
        }
        return card;
    }
}
