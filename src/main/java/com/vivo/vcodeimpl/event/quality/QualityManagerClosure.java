/*
 * Declares an empty package-private class with no fields, methods or constructors.
 */
package com.vivo.vcodeimpl.event.quality;

class QualityManagerClosure {
}
