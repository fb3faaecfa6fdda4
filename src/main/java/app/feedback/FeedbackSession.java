/*
 * Empty object, made once per feedback dialog and passed to its listeners' constructors.
 */
package app.feedback;

public class FeedbackSession {
}
