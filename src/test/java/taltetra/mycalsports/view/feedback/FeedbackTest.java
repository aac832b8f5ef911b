/*
 * Checks that the Feedback activity returns the rating chosen on its first rating bar: after Done,
 * the result is RESULT_OK, with the rating as a float extra under Feedback.RATING.
 */
package taltetra.mycalsports.view.feedback;

import android.app.Activity;
import android.widget.RatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import taltetra.mycalsports.AppTest;
import taltetra.mycalsports.R;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class FeedbackTest extends AppTest {

    @Test
    public void handsBackTheChosenRating() {
        Feedback feedback = Robolectric.buildActivity(Feedback.class).setup().get();
        ((RatingBar) feedback.findViewById(R.id.ratingbar_1)).setRating(4);
        feedback.findViewById(R.id.done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        // A delta of 0 demands an exact match, and 4 is held exactly as a float.
        assertEquals(4f, shadowOf(feedback).getResultIntent().getFloatExtra(Feedback.RATING, 0), 0);
    }
}
