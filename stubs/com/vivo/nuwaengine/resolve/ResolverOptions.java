package com.vivo.nuwaengine.resolve;

/*
 * Stand-in for vivo's Nuwa card engine: the options the resolver is set up with.
 */

import android.content.Context;

import com.vivo.nuwaengine.update.OnCardContentChangeListener;

public class ResolverOptions {
    final Context context;
    final String appletStoragePath;
    final boolean interceptClickEvent;
    final OnCardContentChangeListener listener;

    ResolverOptions(Builder builder) {
        context = builder.context;
        appletStoragePath = builder.appletStoragePath;
        interceptClickEvent = builder.interceptClickEvent;
        listener = builder.listener;
    }

    public static class Builder {
        private final Context context;
        private String appletStoragePath;
        private boolean interceptClickEvent;
        private OnCardContentChangeListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setAppletStoragePath(String path) {
            appletStoragePath = path;
            return this;
        }

        public Builder setInterceptClickEvent(boolean intercept) {
            interceptClickEvent = intercept;
            return this;
        }

        public Builder setOnCardContentChangeListener(OnCardContentChangeListener listener) {
            this.listener = listener;
            return this;
        }

        public ResolverOptions build() {
            return new ResolverOptions(this);
        }
    }
}
