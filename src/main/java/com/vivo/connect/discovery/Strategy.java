/*
 * Integer codes for the scan strategy: MESH, STAR and PTP.
 */
package com.vivo.connect.discovery;

public @interface Strategy {

    int MESH = 1;

    int STAR = 2;

    int PTP = 3;
}
