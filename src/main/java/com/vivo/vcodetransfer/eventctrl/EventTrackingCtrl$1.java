/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.vivo.vcodetransfer.eventctrl;

class EventTrackingCtrl$1 {
}
