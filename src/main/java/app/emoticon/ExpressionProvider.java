package app.emoticon;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.LinkedHashMap;
import java.util.Map;

import util.ResourceIds;

/** The chat's expressions in picker order: the key that goes into the text, and its picture. */
public class ExpressionProvider {
    /**
     * The index picks the picture: KEYS[i] uses fs_expression_i, so inserting a key shifts every
     * picture after it.
     */
    public static final String[] KEYS = {"[smile]", "[laugh]", "[sad]", "[angry]", "[ok]", "[clap]"};

    public static Map<String, Drawable> getExpressions(Context context) {
        // LinkedHashMap keeps the KEYS order for the picker.
        Map<String, Drawable> map = new LinkedHashMap<>();
        for (int i = 0; i < KEYS.length; i++) {
            map.put(KEYS[i], context.getResources().getDrawable(ResourceIds.getDrawableId("fs_expression_" + i)));
        }
        return map;
    }
}
