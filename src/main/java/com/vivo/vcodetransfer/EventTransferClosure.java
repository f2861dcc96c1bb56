/*
 * Empty package-private class declaring no fields or methods.
 */
package com.vivo.vcodetransfer;

class EventTransferClosure {
}
