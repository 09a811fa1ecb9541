/*
 * Holds a single fixed resource id constant, exposed as resId.
 */
package resources;

public abstract class AppResourceIds {
    public static final int resId = 2131886155;
}
