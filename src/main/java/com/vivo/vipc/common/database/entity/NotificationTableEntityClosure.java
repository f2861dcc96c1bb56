/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.vivo.vipc.common.database.entity;

class NotificationTableEntityClosure {
}
