/*
 * Checks under Robolectric that the running application is an App (a subclass passes too), that
 * App.getContext returns that same object, and that its package name is com.vivo.phonehandoff.
 */
package com.vivo.phonehandoff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @Test
    public void applicationStartsFromTheManifest() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        assertSame(RuntimeEnvironment.getApplication(), App.getContext());
        assertEquals("com.vivo.phonehandoff", App.getContext().getPackageName());
    }
}
