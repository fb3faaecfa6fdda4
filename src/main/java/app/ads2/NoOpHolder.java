/*
 * Declares a class with no members or behavior.
 */
package app.ads2;

public class NoOpHolder {
}
