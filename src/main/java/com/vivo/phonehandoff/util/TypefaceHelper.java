/*
 * Builds variable-font Typefaces from two system font files and memoizes each one it creates in
 * one static map. The same map also caches typefaces loaded from assets or arbitrary files. The
 * int overload turns weight and width into a font-variation string, the string overload picks the
 * font file, and the private overload does the cache lookup and construction. Failures return null
 * and are not cached, so the next call retries.
 */
package com.vivo.phonehandoff.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.widget.TextView;

public class TypefaceHelper {
    private static final String HAN_YI_TTF = "system/fonts/DroidSansFallbackMonster.ttf";
    private static final String HAN_YI_Hei_TTF = "system/fonts/HYLiLiangHeiJ.ttf";

    private static final ArrayMap<String, Typeface> TYPEFACE_CACHE = new ArrayMap<>();
    /**
     * Weight is scaled by 10 and width by 100: weight 70 with width 0 gives "'wght' 700", and
     * weight 50 with width 1 gives "'wght' 500,'wdth' 100". Zero for both means no variation
     * settings.
     */
    public static Typeface getHanYiTypeface(int weight, int width) {
        Typeface typeface;
        if (weight == 0 && width == 0) {
            typeface = getHanYiTypeface("");
        } else if (width == 0) {
            typeface = getHanYiTypeface("'wght' " + (weight * 10));
        } else if (weight == 0) {
            typeface = getHanYiTypeface("'wdth' " + width * 100);
        } else {
            typeface = getHanYiTypeface("'wght' " + weight * 10 + ",'wdth' " + 100 * width);
        }
        return typeface;
    }

    public static Typeface getHanYiTypeface(String fontVariationSettings) {
        Typeface typeface;
        // An empty setting selects the second font file with no variations; any other string goes
        // to the first file.
        if (TextUtils.isEmpty(fontVariationSettings)) {
            typeface = getHanYiTypeface(HAN_YI_Hei_TTF, "");
        } else {
            typeface = getHanYiTypeface(HAN_YI_TTF, fontVariationSettings);
        }
        return typeface;
    }

    private static Typeface getHanYiTypeface(String pathName, String fontVariationSettings) {
        // The key concatenates path and settings, so each path and settings pair gets its own
        // cached Typeface.
        String key = pathName + fontVariationSettings;
        if (TYPEFACE_CACHE.containsKey(key)) return TYPEFACE_CACHE.get(key);
        try {
            Typeface typeface = new Typeface.Builder(pathName).setFontVariationSettings(fontVariationSettings).build();
            TYPEFACE_CACHE.put(key, typeface);
            return typeface;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Null views are skipped; the typeface is applied as given, even when it is null.
     */
    public static void setViewTypeFace(Typeface typeface, TextView... views) {
        for (TextView view : views) {
            if (view != null) {
                view.setTypeface(typeface);
            }
        }
    }

    /**
     * Cache keys here are bare file names in the map shared with the other loaders. A name already
     * cached by any loader returns that earlier Typeface.
     */
    public static Typeface getTypefaceFromResourcesAsset(Resources resources, String fileName) {
        try {
            if (!TYPEFACE_CACHE.containsKey(fileName)) {
                TYPEFACE_CACHE.put(fileName,
                    Typeface.createFromAsset(resources.getAssets(), fileName));
            }
            return TYPEFACE_CACHE.get(fileName);
        } catch (Exception e) {
            return null;
        }
    }

    public static Typeface getTypefaceFromAsset(Context context, String fileName) {
        try {
            if (!TYPEFACE_CACHE.containsKey(fileName)) {
                TYPEFACE_CACHE.put(fileName,
                    Typeface.createFromAsset(context.getAssets(), fileName));
            }
            return TYPEFACE_CACHE.get(fileName);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same caching as the asset loaders, keyed by the path string; a failed load stores nothing.
     */
    public static Typeface getTypefaceFromFile(String path) {
        try {
            if (!TYPEFACE_CACHE.containsKey(path)) {
                TYPEFACE_CACHE.put(path, Typeface.createFromFile(path));
            }
            return TYPEFACE_CACHE.get(path);
        } catch (Exception e) {
            return null;
        }
    }

}
