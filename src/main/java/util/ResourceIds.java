/*
 * Turns resource names into integer ids with Resources.getIdentifier, searching the package of the
 * context given to init. The many short and long method names for each resource kind all call one
 * private lookup, passing that kind's type name.
 */
package util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Resource ids looked up by name, in the package of the context given to init. The short and long
 * names the screens use for one kind of resource are the same lookup.
 */
public class ResourceIds {
    private static final ResourceIds INSTANCE = new ResourceIds();
    /**
     * Filled by init, which is an instance method reached through getInstance even though it sets
     * these static fields.
     */
    private static Resources resources;
    private static String packageName;
    private static boolean useDefault;

    public static ResourceIds getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        resources = context.getResources();
        packageName = context.getPackageName();
    }

    /** Set for the default (student) role; the lookups are the same for every role. */
    public static void setUseDefault(boolean value) {
        useDefault = value;
    }

    private static int lookup(String name, String type) {
        // Returns 0 both before init has run and when no resource of that name and type exists, so
        // a caller can't tell the two apart. For example, getId("fs_list_lv") asks for
        // packageName:id/fs_list_lv.
        return resources == null ? 0 : resources.getIdentifier(name, type, packageName);
    }

    public static int getId(String name) { return lookup(name, "id"); }
    public static int getViewId(String name) { return lookup(name, "id"); }
    public static int findId(String name) { return lookup(name, "id"); }
    public static int id(String name) { return lookup(name, "id"); }

    /**
     * The type is part of the lookup, so the same name used as both a view id and a layout gives
     * two different ids.
     */
    public static int getLayoutId(String name) { return lookup(name, "layout"); }
    public static int findLayout(String name) { return lookup(name, "layout"); }
    public static int layout(String name) { return lookup(name, "layout"); }

    public static int getStringId(String name) { return lookup(name, "string"); }
    public static int getString(String name) { return lookup(name, "string"); }
    public static int findString(String name) { return lookup(name, "string"); }
    public static int string(String name) { return lookup(name, "string"); }

    public static int getColorId(String name) { return lookup(name, "color"); }
    public static int getColorRes(String name) { return lookup(name, "color"); }
    public static int color(String name) { return lookup(name, "color"); }

    public static int getDimenId(String name) { return lookup(name, "dimen"); }

    public static int getDrawableId(String name) { return lookup(name, "drawable"); }
    public static int getDrawable(String name) { return lookup(name, "drawable"); }
    public static int getDrawableRes(String name) { return lookup(name, "drawable"); }
    public static int drawable(String name) { return lookup(name, "drawable"); }

    public static int getStyleId(String name) { return lookup(name, "style"); }
}
