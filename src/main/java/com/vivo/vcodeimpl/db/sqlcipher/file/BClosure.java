/*
 * Declares an empty, package-private class with no members or behavior.
 */
package com.vivo.vcodeimpl.db.sqlcipher.file;

class BClosure {
}
