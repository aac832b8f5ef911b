/*
 * Declares an empty class with no fields or methods.
 */
package taltetra.mycalsports.view.feedback;

public class FeedbackManager {
}
