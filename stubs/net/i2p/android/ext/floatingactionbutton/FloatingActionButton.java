// Stand-in for the i2p floating action button library (not served by the registry): a round
// button with a plus sign that shows and clicks like any button.
package net.i2p.android.ext.floatingactionbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public FloatingActionButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		// Colour is fixed; the library reads colours from attributes, ignored here.
		circle.setColor(Color.rgb(0x15, 0x65, 0xC0));
		setBackground(circle);
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = getWidth() / 2f, y = getHeight() / 2f, arm = Math.min(x, y) / 2;
		canvas.drawLine(x - arm, y, x + arm, y, paint);
		canvas.drawLine(x, y - arm, x, y + arm, paint);
	}
}
