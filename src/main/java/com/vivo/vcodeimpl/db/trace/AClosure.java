/*
 * Declares an empty package-private class with no members.
 */
package com.vivo.vcodeimpl.db.trace;

class AClosure {
}
