/*
 * Click listener that finishes the DrawingPatternActivity it holds, so any view it is set on
 * closes that screen.
 */
package app.listeners;

import android.view.View;

import com.security.protector.applocker.DrawingPatternActivity;

public class FinishOnClickListener
    implements android.view.View.OnClickListener
{

    public FinishOnClickListener(DrawingPatternActivity drawingPatternActivity)
    {
        activity = drawingPatternActivity;
    }

    @Override
    public void onClick(View view)
    {
        activity.finish();
    }

    public final DrawingPatternActivity activity;
}
