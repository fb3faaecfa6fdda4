// Stand-in for the colour-picker dialog library that the code names by its minified name (not
// served by the registry): a dialog with red, green and blue sliders over a preview of the colour;
// OK hands the colour to the listener `s`.
package i.b.a.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.view.View;

public class b extends AlertDialog implements SeekBar.OnSeekBarChangeListener, DialogInterface.OnClickListener {

	/** Told of the picked colour. */
	public interface b_2 {
		void a(int color);
	}

	public b_2 s;

	private final View preview;
	private final SeekBar[] channels = new SeekBar[3];

	public b(Context context, int color) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		preview = new View(context);
		layout.addView(preview, LinearLayout.LayoutParams.MATCH_PARENT, (int) (64 * context.getResources().getDisplayMetrics().density));
		int[] values = {Color.red(color), Color.green(color), Color.blue(color)};
		for (int i = 0; i < 3; i++) {
			channels[i] = new SeekBar(context);
			channels[i].setMax(255);
			channels[i].setProgress(values[i]);
			channels[i].setOnSeekBarChangeListener(this);
			layout.addView(channels[i]);
		}
		preview.setBackgroundColor(getColor());
		setView(layout);
		setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
		setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
	}

	private int getColor() {
		return Color.rgb(channels[0].getProgress(), channels[1].getProgress(), channels[2].getProgress());
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		preview.setBackgroundColor(getColor());
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (s != null) s.a(getColor());
	}
}
