/*
 * Lets components hear about network type changes through one shared broadcast receiver. The
 * receiver registers for connectivity broadcasts when the first listener is added and compares the
 * type each broadcast reports with the last one seen. Only on a change does it hand every
 * listener, on a pool thread, a bundle with the new type under network_type. The listener set's
 * own monitor guards both adding and notifying.
 */
package com.vivo.vcodeimpl.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodecommon.net.NetworkUtils;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.core.VCodeThreadPool;

import java.util.HashSet;

public interface NetworkListener {
    void onNetworkChanged(@NonNull final Bundle bundle);

    class NetworkReceiver extends BroadcastReceiver {
        private static final String TAG = RuleUtil.genTag(NetworkReceiver.class);
        final HashSet<NetworkListener> listeners = new HashSet<>();
        private static NetworkReceiver INSTANCE = new NetworkReceiver();
        /**
         * The starting type is read when the receiver is built, so a first broadcast that reports
         * this same type notifies nobody.
         */
        private int networkType = NetworkUtils.getNetWorkType(
                TrackerConfigImpl.getInstance().getContext());
        private boolean registered;

        private NetworkReceiver() {
        }

        static NetworkReceiver getInstance() {
            return INSTANCE;
        }

        private void registerReceiver2() {
            registered = true;
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            filter.setPriority(1000);
            TrackerConfigImpl.getInstance().getContext().registerReceiver(this, filter);
        }

        boolean addListener(NetworkListener listener) {
            synchronized (listeners) {
                final boolean ret = listeners.add(listener);
                // Adding a listener that is already in the set returns false, and registration
                // with the context happens once, on the first successful add.
                if (ret && !registered) {
                    registerReceiver2();
                }
                return ret;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            int lastType = networkType;
            final int newType = NetworkUtils.getNetWorkType(
                    TrackerConfigImpl.getInstance().getContext());
            if (newType == lastType) {
                return;
            }
            lastType = newType;
            networkType = lastType;
            LogUtil.i(TAG, "on connectivity changed " + lastType);
            // Listeners are called off onReceive's thread and all receive the same bundle. A
            // listener that blocks holds the set's monitor, which delays addListener.
            VCodeThreadPool.getInstance().submit(new Runnable() {
                @Override
                public void run() {
                    Bundle bundle = new Bundle(1);
                    bundle.putInt("network_type", newType);
                    synchronized (listeners) {
                        for (NetworkListener listener : listeners) {
                            listener.onNetworkChanged(bundle);
                        }
                    }
                }
            });
        }
    }
}
