/*
 * Shows a feedback screen with a star rating bar and a done button. Pressing done returns the
 * chosen rating as a float extra under RATING with RESULT_OK, then closes the screen. Before that,
 * onCreate tints the rating bar's filled stars white. It does this only when the progress drawable
 * is a LayerDrawable, either directly or wrapped in a DrawableWrapper.
 */
package taltetra.mycalsports.view.feedback;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.graphics.drawable.DrawableWrapper;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;

import taltetra.mycalsports.R;

public class Feedback extends AppCompatActivity {
    public static final String RATING = "rating";
    private long mLogTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.feedback);
        final RatingBar ratingBar = findViewById(R.id.ratingbar_1);
        LayerDrawable stars = null;
        if(ratingBar.getProgressDrawable() instanceof LayerDrawable) {
            stars = (LayerDrawable) ratingBar.getProgressDrawable();
        } else if(ratingBar.getProgressDrawable() instanceof DrawableWrapper) {
            DrawableWrapper drawableWrapper = (DrawableWrapper)ratingBar.getProgressDrawable();
            if(drawableWrapper.getWrappedDrawable() instanceof LayerDrawable) {
                stars = (LayerDrawable) drawableWrapper.getWrappedDrawable();
            }
        }
        if(stars != null) {
            // Layer 2 of a RatingBar's layer list is the filled-star progress layer, so only the
            // selected stars turn white.
            stars.getDrawable(2).setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }

        Button button = findViewById(R.id.done);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                log("feedback click with rating "+ratingBar.getRating());
                Intent data = new Intent();
                data.putExtra(RATING, ratingBar.getRating());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    private void log(String log) {
        // Prefixes each message with the milliseconds since the previous log call; mLogTime starts
        // at 0, so the first prefix is the full current epoch time.
        Log.w("FEEDBACK_LOG", " {"+(System.currentTimeMillis()-mLogTime)+"} "+log);
        mLogTime = System.currentTimeMillis();
    }
}
