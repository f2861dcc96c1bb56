/*
 * Turns an Activity's component class name into a short display name, stripping the leading dot
 * that marks a class inside the app's own package.
 */
package com.vivo.vcodecommon;

import android.app.Activity;
import android.content.ComponentName;

public class UiNameUtil {

    /**
     * "unknown" is returned for a null activity or component; a class outside the package keeps
     * its full dotted name.
     */
    public static String getShortName(Activity activity) {
        if (activity != null) {
            ComponentName componentName = activity.getComponentName();
            if (componentName != null) {
                String shortClassName = componentName.getShortClassName();
                String className = removeFirstDot(shortClassName);
                if (null != className) {
                    return className;
                }
            }
        }

        return "unknown";
    }

    public static String removeFirstDot(String className) {
        if (className != null && className.startsWith(".")) {
            return className.substring(1);
        }
        return className;
    }
}
