/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.sp.sdk.proc;

class SpProcessManagerClosure {
}
