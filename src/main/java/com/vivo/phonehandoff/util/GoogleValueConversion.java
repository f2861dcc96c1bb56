package com.vivo.phonehandoff.util;

import android.util.Log;

public class GoogleValueConversion {
    private static final String TAG = "GoogleValueConversion";
    /**
     * Shared by every caller: written by stiffnessFromAfterEffect and read by the one-argument
     * dampingRatioFromAfterEffect, so call order matters.
     */
    public static double stiffness = 0;

    /**
     * Below method converts AfterEffect value to rebound value
     * @param frequencyResponse frequencyResponse
     * @param bounce bounce
     * @return double return stiffness value
     * @class GoogleValueConversion
     * @method stiffnessFromAfterEffect
     */
    public static double stiffnessFromAfterEffect(double frequencyResponse, double bounce) {
        bounce = bounce * 2.2;
        // With frequencyResponse 1 and bounce 1: (5π)² + 2.2² ≈ 246.74 + 4.84 = 251.58, rounded to
        // float precision.
        stiffness = (float) (Math.pow((frequencyResponse * 2.5 * 2 * Math.PI), 2.0) + bounce * bounce);
        return stiffness;
    }

    /**
     * Below method converts springMass, bounce value to damping ratio.
     * @param bounce bounce
     * @param springMass springMass
     * @return double return dampingRatio
     * @class GoogleValueConversion
     * @method dampingRatioFromAfterEffect
     */
    public static double dampingRatioFromAfterEffect(double bounce, double springMass) {
        return (float) (bounce * 2.2 / Math.sqrt(springMass));
    }

    /**
     * Below method converts bounce value to damping ratio.
     * @param bounce bounce
     * @return double return dampingRatio
     * @class GoogleValueConversion
     * @method dampingRatioFromAfterEffect
     */
    public static double dampingRatioFromAfterEffect(double bounce) {
        // With stiffness still 0 only a log is written. The division then yields Infinity, or NaN
        // for a bounce of 0.
        if (stiffness == 0) {
            Log.e(TAG, "Please get stiffness first!!");
        }
        return (float) (bounce * 2.2 / Math.sqrt(stiffness));
    }

    /**
     * Below method converts creates dampingRatio
     * @param tension tension
     * @param friction friction
     * @return double return dampingRatio
     * @class GoogleValueConversion
     * @method dampingRatioFromRebound
     */
    public static double dampingRatioFromRebound(double tension, double friction) {
        // Tension 176 and friction 28 give 28 / (2 * 13.27) ≈ 1.06.
        return friction / (2 * Math.sqrt(tension));
    }


    /**
     * Below method creates stiffness
     * @param tension tension
     * @return double return stiffness
     * @class GoogleValueConversion
     * @method stiffnessFromRebound
     */
    public static double stiffnessFromRebound(double tension) {
        return tension;
    }
}
