/*
 * Holds two fixed integer identifiers, one for a banner layout and one for a dialog layout.
 */
package resources;

public final class LayoutIds {
  public static final int bannerLayoutId = 2131558433;

  public static final int dialogLayoutId = 2131558631;
}
