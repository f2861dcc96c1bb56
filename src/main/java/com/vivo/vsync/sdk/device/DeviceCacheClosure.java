/*
 * Declares an empty class with no fields or methods.
 */
package com.vivo.vsync.sdk.device;

public class DeviceCacheClosure {
}
