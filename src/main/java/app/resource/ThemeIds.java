/*
 * Holds one theme id as a constant that callers compile inline.
 */
package app.resource;

public abstract class ThemeIds {
  public static final int THEME_ID = 2131952167;
}
