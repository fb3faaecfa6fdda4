/*
 * Declares an empty final class with no members or behavior.
 */
package app.ads.loader;

public final class PlaceholderMarker {}
