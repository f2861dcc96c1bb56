/*
 * Supplies executor services for I/O work and for computation work.
 */
package com.vivo.vipc.databus.interfaces;

import java.util.concurrent.ExecutorService;

public interface Scheduler {
    ExecutorService io();
    ExecutorService calculate();
}
