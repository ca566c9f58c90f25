package com.eldetix.qus.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Loads fonts from the assets once and keeps them by path.
 */
public class TypefaceUtils {

    private static final String FONTS_FOLDER = "fonts/";

    private static final HashMap<String, Typeface> sTypefaces = new HashMap<>();

    /**
     * Accepts a path with or without the "fonts/" prefix (FONT_FILE_DEFAULT has none). A null
     * path or a font that cannot be loaded gives Typeface.DEFAULT.
     */
    public static Typeface getTypeface(String assetPath, Context context) {
        if (assetPath == null) {
            return Typeface.DEFAULT;
        }
        if (!assetPath.startsWith(FONTS_FOLDER)) {
            assetPath = FONTS_FOLDER + assetPath;
        }
        synchronized (sTypefaces) {
            Typeface typeface = sTypefaces.get(assetPath);
            if (typeface == null) {
                try {
                    typeface = Typeface.createFromAsset(context.getAssets(), assetPath);
                } catch (RuntimeException e) {
                    return Typeface.DEFAULT;
                }
                sTypefaces.put(assetPath, typeface);
            }
            return typeface;
        }
    }

    public static void setTypeface(String assetPath, TextView textView) {
        textView.setTypeface(getTypeface(assetPath, textView.getContext()));
    }
}
