package com.vivo.phonehandoff;

import android.app.Application;
import android.content.pm.ProviderInfo;

import com.vivo.tipssdk.TipsSdk;
import com.vivo.tipssdk.util.EnvConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: boots PhoneHandoff in Robolectric, its host, with the stand-ins registered, and prints what came up.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("PhoneHandoff started: " + app.getClass().getSuperclass().getName()
                + " (" + app.getPackageName() + "), context " + (App.getContext() == app ? "set" : "missing"));
        System.out.println("tipssdk: initialized for " + TipsSdk.getAppContext().getPackageName()
                + ", Tips installed " + EnvConfig.isTipsAvailable(app) + ", feature server " + EnvConfig.getHost());
        System.out.println("stand-ins: sps_rms=" + StandIns.spRms.getClass().getName()
                + ", connbase=" + StandIns.connbase.getClass().getName() + " (device id " + StandIns.connbase.deviceId + ")"
                + ", handoff=" + StandIns.handoff.getClass().getName()
                + ", settings=" + StandIns.handoffSettings.getClass().getName() + " " + StandIns.handoffSettings.switches.keySet()
                + ", Tips smart notifications=" + StandIns.tips.getClass().getName()
                + ", " + StandIns.ASSISTANT_VIPC + "=" + StandIns.assistant.getClass().getName()
                + ", vcode=" + StandIns.vcode.getClass().getName());
        ProviderInfo vipc = app.getPackageManager().resolveContentProvider("com.vivo.phonehandoff.vipc", 0);
        System.out.println("vipc provider: " + (vipc != null ? vipc.authority + " (" + vipc.name + ")" : "missing"));
    }
}
