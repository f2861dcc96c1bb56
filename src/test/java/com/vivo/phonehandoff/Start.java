package com.vivo.phonehandoff;

import android.app.Application;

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
        System.out.println("stand-ins: sps_rms=" + StandIns.spRms.getClass().getName());
        System.out.println("stand-ins: vcode=" + StandIns.vcode.getClass().getName());
    }
}
