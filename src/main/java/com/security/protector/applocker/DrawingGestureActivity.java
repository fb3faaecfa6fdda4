package com.security.protector.applocker;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import app.listeners.DrawingCancelListener;
import app.listeners.DrawingCloseListener;
import app.listeners.GestureSaveListener;

/**
 * Records a gesture and a picture of it. Saving (GestureSaveListener) returns them as
 * EXTRA_GESTURE and EXTRA_GESTURE_BITMAP_FILE_NAME; a new stroke replaces the last one.
 */
public class DrawingGestureActivity extends BaseActivity implements GestureOverlayView.OnGesturePerformedListener {
    public Gesture gesture;
    public Bitmap gestureBitmap;
    public TextView infoText;
    public Button saveButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.drawing_gesture_main);
        infoText = (TextView) findViewById(R.id.drawing_gesture_info_text);
        GestureOverlayView gestureView = (GestureOverlayView) findViewById(R.id.gesture_view);
        // The same stroke colour as the gesture test and the lock screen preview.
        gestureView.setGestureColor(Color.parseColor("#FFFFD506"));
        gestureView.addOnGesturePerformedListener(this);
        saveButton = (Button) findViewById(R.id.drawing_gesture_save_btn);
        saveButton.setOnClickListener(new GestureSaveListener(this));
        // Nothing can be saved until a stroke is recorded; onGesturePerformed turns the button on.
        saveButton.setEnabled(false);
        findViewById(R.id.drawing_gesture_cancel_btn).setOnClickListener(new DrawingCancelListener(this));
        findViewById(R.id.drawing_gesture_close_btn).setOnClickListener(new DrawingCloseListener(this));
    }

    @Override
    public void onGesturePerformed(GestureOverlayView overlay, Gesture gesture) {
        this.gesture = gesture;
        // The picture has the drawing area's size; the gesture test shows it behind its own
        // drawing area. A view not laid out yet gives no picture.
        gestureBitmap = null;
        if (overlay.getWidth() > 0 && overlay.getHeight() > 0) {
            // An inset of 0 lets the stroke fill the whole picture at the overlay's size, so a
            // 1080 by 900 view gives a 1080 by 900 bitmap in the stroke colour set above.
            gestureBitmap = gesture.toBitmap(overlay.getWidth(), overlay.getHeight(), 0, overlay.getGestureColor());
        }
        infoText.setText(R.string.drawing_gesture_recorded);
        saveButton.setEnabled(true);
    }
}
