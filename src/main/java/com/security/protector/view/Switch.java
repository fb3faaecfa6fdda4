/*
 * A two-state toggle widget drawn as a track with a sliding thumb, placed at the right edge of a
 * CompoundButton, with any label text to its left. onMeasure sizes the track and thumb and builds
 * the on/off text layouts. onLayout fixes the track rectangle and snaps thumbPosition from the
 * checked state. onDraw paints the track, the thumb and the on/off label centred on the thumb.
 * onTouchEvent moves thumbPosition while dragging and, on release, commits a checked state from
 * fling velocity or thumb position; setChecked snaps the thumb back to an end.
 */
package com.security.protector.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

import com.security.protector.applocker.R;

public class Switch extends CompoundButton {
	
	public final Drawable trackDrawable;
	public final Drawable thumbDrawable;
	/**
	 * Set in onMeasure to the same value as switchHeight, so the thumb is as wide as it is tall.
	 */
	public int thumbWidth;
	
	/**
	 * Merged into the drawable state while checked, so both drawables pick their checked look.
	 */
	public static final int[] checkedState = new int[]{android.R.attr.state_checked};

	public final int switchMinWidth;

	public int switchHeight;

	public final int thumbTextPadding;

	/**
	 * Track rectangle in view coordinates, computed in onLayout and read by onDraw and by the
	 * thumb hit test in onTouchEvent.
	 */
	public int trackTop;
	public int trackRight;
	public int trackBottom;
	public int trackLeft;

	/**
	 * Thumb offset in pixels from the track's left edge: 0 when unchecked, getThumbScrollRange()
	 * when checked, and anything in between while dragging.
	 */
	public float thumbPosition;

	public int trackWidth;

	public final int touchSlop;
	public final int minFlingVelocity;

	/**
	 * 0 is idle, 1 is pressed on the thumb but not yet past the slop, and 2 is dragging.
	 */
	public int touchMode;
	/**
	 * Reference x for drag offsets; it moves forward only when the thumb actually moves.
	 */
	public float touchX;
	public float touchY;
	public final VelocityTracker velocityTracker = VelocityTracker.obtain();
	public final Rect paddingRect = new Rect();
	public final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);

	public Layout onTextLayout;
	public Layout offTextLayout;
	public CharSequence textOn;
	public CharSequence textOff;
	public ColorStateList textColors;

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs, 0);

		final Resources res = getResources();
		textPaint.density = res.getDisplayMetrics().density;

		thumbDrawable = getResources().getDrawable(R.drawable.switch_inner_holo_dark);
		trackDrawable = getResources().getDrawable(R.drawable.switch_track_holo_dark);

		textOn = res.getString(R.string.switch_on);
		textOff = res.getString(R.string.switch_off);
		
		switchMinWidth = dpToPx(50);

		thumbTextPadding = dpToPx(16);
		

		setSwitchTextAppearance(context);

		final ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();

		// Refresh display with current params
		refreshDrawableState();
		// Re-applies the current checked state to set thumbPosition and redraw; onLayout sets the
		// position again once sizes are measured.
		setChecked(isChecked());
		
		// Reads android:clickable from the XML attributes, defaulting to true when it is absent.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.clickable});
		setClickable(a.getBoolean(0, true));
		a.recycle();
		
		// Replaces the colors chosen in setSwitchTextAppearance: white when checked, gray when
		// enabled. States matching neither entry use getDefaultColor() in onDraw.
		textColors = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {android.R.attr.state_enabled}}, new int[]{Color.WHITE, Color.GRAY});
	}
	
	/**
	 * Maps typeface index 1, 2 and 3 to sans-serif, serif and monospace; any other index leaves tf
	 * null, meaning the default face. For style bits the chosen face lacks, it fakes them on the
	 * paint. Example: styleIndex 3 (bold and italic) with a face whose style is 1 gives need = 2,
	 * so only a -0.25 skew is applied.
	 */
	public final void applyTextStyle(int typefaceIndex, int styleIndex) {
		Typeface tf = null;
		switch (typefaceIndex) {
		case 1:
			tf = Typeface.SANS_SERIF;
			break;

		case 2:
			tf = Typeface.SERIF;
			break;

		case 3:
			tf = Typeface.MONOSPACE;
			break;
		}

		// A missing attribute (-1) or 0 takes the else branch, which clears any fake bold or skew
		// left from before.
		if (styleIndex > 0) {
			if (tf == null) {
				tf = Typeface.defaultFromStyle(styleIndex);
			} else {
				tf = Typeface.create(tf, styleIndex);
			}

			setSwitchTypeface(tf);
			// now compute what (if any) algorithmic styling is needed
			int typefaceStyle = tf != null ? tf.getStyle() : 0;
			int need = styleIndex & ~typefaceStyle;
			textPaint.setFakeBoldText((need & Typeface.BOLD) != 0);
			textPaint.setTextSkewX((need & Typeface.ITALIC) != 0 ? -0.25f : 0f);
		} else {
			textPaint.setFakeBoldText(false);
			textPaint.setTextSkewX(0);
			setSwitchTypeface(tf);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Every event feeds the tracker, so the velocity read at ACTION_UP covers the whole
		// gesture; non-drag gestures clear it at the end.
		velocityTracker.addMovement(ev);
		final int action = ev.getAction();
		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			switch (touchMode) {
			case 1: {
				// Start dragging once the touch moves past the slop.
				final float x = ev.getX();
				final float y = ev.getY();
				// Movement past touchSlop on either axis starts a drag, and the parent is told not
				// to intercept so a scrolling container keeps the gesture here.
				if (Math.abs(x - touchX) > touchSlop || Math.abs(y - touchY) > touchSlop) {
					touchMode = 2;
					getParent().requestDisallowInterceptTouchEvent(true);
					touchX = x;
					touchY = y;
					return true;
				}
			}

				//noinspection fallthrough
			case 2: {
				// User is scrolling.
				final float x = ev.getX();

				// Below the slop, mode 1 falls into this case, so the thumb already follows small
				// moves.
				final int thumbScrollRange = getThumbScrollRange();
				final float thumbScrollOffset = x - touchX;
				// Clamped to the track. Example: range 40, thumbPosition 35 and offset +10 give
				// 40.
				float thumbPos = Math.max(0, Math.min(thumbPosition + thumbScrollOffset, thumbScrollRange));
				if(thumbPos != thumbPosition) {
					thumbPosition = thumbPos;
					// When the thumb is clamped at an end, touchX stays put, so the finger must
					// come back past that point before the thumb moves again.
					touchX = x;
					invalidate();
				}
				return true;
			}
			}
			break;
		}

		case MotionEvent.ACTION_DOWN: {
			final float x = ev.getX();
			final float y = ev.getY();
			boolean hitThumb = false;
			
			if (isEnabled()) {
				// Start scrolling if the touch event occurs within the
				// thumb's
				// bounds
				thumbDrawable.getPadding(paddingRect);
				// The hit box is the track's height and the thumb's width plus its drawable's side
				// padding, widened by touchSlop on every side.
				final int thumbTop = trackTop - touchSlop;

				// Adding 0.5f before the cast rounds thumbPosition to the nearest pixel.
				final int thumbLeft = trackLeft + (int) (thumbPosition + 0.5f) - touchSlop;
				final int thumbRight = thumbLeft + thumbWidth + paddingRect.left + paddingRect.right
						+ touchSlop;
				final int thumbBottom = trackBottom + touchSlop;

				hitThumb = x > thumbLeft && x < thumbRight && y > thumbTop && y < thumbBottom;
			} else {
				hitThumb = false;
			}

			if (hitThumb) {
				touchMode = 1;
				touchX = x;
				touchY = y;
				// The press still reaches CompoundButton so its pressed state and click tracking
				// begin.
				return super.onTouchEvent(ev);
			}

			// A press outside the thumb resets the drag state like a release.
		}

			//noinspection fallthrough
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			if (touchMode == 2) {
				// A drag ending in ACTION_CANCEL, or while disabled, does not commit a new state.
				final boolean commitChange = ev.getAction() == MotionEvent.ACTION_UP
						&& isEnabled();

				// Free drag. Commit the current state.
				touchMode = 0;

				// A synthetic CANCEL clears the pressed state in the superclass without a click,
				// so the drag does not also toggle through performClick.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();

				if (commitChange) {
					// Units of 1000 give pixels per second. A fast fling to the right checks and
					// one to the left unchecks; slower releases use the thumb's position.
					velocityTracker.computeCurrentVelocity(1000);
					final float xvel = velocityTracker.getXVelocity();
					boolean newState;
					if (Math.abs(xvel) > minFlingVelocity) {
						newState = xvel > 0;
					} else {
						newState = getTargetCheckedState();
					}
					setChecked(newState);
				} else {
					// Snaps the thumb back to the end matching the unchanged state.
					setChecked(isChecked());
				}

				return true;
			}
			touchMode = 0;
			velocityTracker.clear();
			break;
		}
		}

		return super.onTouchEvent(ev);
	}

	private boolean getTargetCheckedState() {
		// Integer division rounds the midpoint down: range 41 gives 20, so a thumb at 20 counts as
		// checked.
		return thumbPosition >= getThumbScrollRange() / 2;
	}

	/**
	 * Horizontal travel of the thumb: track width minus thumb width minus the track's side
	 * padding. Example: 100 - 40 - 4 - 4 = 52.
	 */
	private int getThumbScrollRange() {
		if (trackDrawable == null) {
			return 0;
		}

		// paddingRect is shared scratch space, overwritten by every getPadding call in this class.
		trackDrawable.getPadding(paddingRect);
		return trackWidth - thumbWidth - paddingRect.left - paddingRect.right;
	}

	public final int dpToPx(int dpValue) {
		// Rounds to the nearest pixel. Example: density 1.5 and 50 dp give 75.5, so 75.
		return (int) (getResources().getDisplayMetrics().density * dpValue + 0.5f);
	}

	public final Layout makeTextLayout(CharSequence text) {
		// Single-line layout at the text's desired width with the default alignment.
		return new StaticLayout(text, textPaint, (int) Math.ceil(Layout.getDesiredWidth(text,
				textPaint)), Layout.Alignment.ALIGN_NORMAL, 1.f, 0, true);
	}

	@Override
	public void drawableStateChanged() {
		super.drawableStateChanged();

		// Forwards the view's state to both drawables so they show their checked, pressed and
		// enabled looks.
		final int[] myDrawableState = getDrawableState();

		// Set the state of the Drawable
		// Drawable may be null when checked state is set from XML, from super
		// constructor
		if (thumbDrawable != null)
			thumbDrawable.setState(myDrawableState);
		if (trackDrawable != null)
			trackDrawable.setState(myDrawableState);
		invalidate();
	}

	@Override
	public int getCompoundPaddingRight() {
		// Reserves the track's width on the right so the button's text stops short of the switch,
		// plus thumbTextPadding as a gap when there is text.
		int padding = super.getCompoundPaddingRight() + trackWidth;
		if (!TextUtils.isEmpty(getText())) {
			padding += thumbTextPadding;
		}
		return padding;
	}

	/**
	 * Returns the text displayed when the button is in the unchecked state.
	 */
	public CharSequence getTextOff() {
		return textOff;
	}

	/**
	 * Returns the text displayed when the button is in the checked state.
	 */
	public CharSequence getTextOn() {
		return textOn;
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// Asks for one extra slot so the checked state fits when merged.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, checkedState);
		}
		return drawableState;
	}

	@Override
	public void onDraw(Canvas c) {
		super.onDraw(c);

		final int switchLeft = trackLeft;
		final int switchTop = trackTop;
		final int switchRight = trackRight;
		final int switchBottom = trackBottom;

		// The track is drawn inset 8 dp top and bottom and 12 dp left and right, while the thumb
		// fills the full height.
		final int switchInnerTop = dpToPx(8);
		final int switchInnerWidth = dpToPx(12);

		trackDrawable.setBounds(switchLeft + switchInnerWidth, switchTop + switchInnerTop,
				switchRight - switchInnerWidth, switchBottom - switchInnerTop);
		trackDrawable.draw(c);

		c.save();

		trackDrawable.getPadding(paddingRect);

		final int switchInnerLeft = switchLeft + paddingRect.left;
		final int switchPaddedTop = switchTop + paddingRect.top;
		final int switchInnerRight = switchRight - paddingRect.right;
		final int switchInnerBottom = switchBottom - paddingRect.bottom;

		thumbDrawable.getPadding(paddingRect);

		// Starts the thumb left of the track's inner edge by the thumb's own padding, so its
		// visible body lines up with that edge.
		final int thumbInitialLeft = switchInnerLeft - paddingRect.left;

		final int thumbLeft = thumbInitialLeft + (int) (thumbPosition);
		final int thumbRight = switchInnerLeft + (int) (thumbPosition) + thumbWidth + paddingRect.right;

		thumbDrawable.setBounds(thumbLeft, switchTop, thumbRight, switchBottom);
		thumbDrawable.draw(c);

		if (textColors != null) {
			textPaint.setColor(textColors.getColorForState(getDrawableState(), textColors.getDefaultColor()));
		}

		textPaint.drawableState = getDrawableState();

		// The label follows the thumb's position, not isChecked(), so it flips at the midpoint
		// during a drag.
		Layout switchText = getTargetCheckedState() ? onTextLayout : offTextLayout;

		// Centres the label on the thumb's horizontal middle and on the vertical middle of the
		// track's padded area.
		int xPadding = (thumbLeft + thumbRight) / 2 - switchText.getWidth() / 2;
		int yPadding = (switchInnerBottom + switchPaddedTop) / 2 - switchText.getHeight() / 2;

		c.translate(xPadding, yPadding);
		switchText.draw(c);

		c.restore();
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Sizes from onMeasure are known here, so the thumb is snapped to the end for the current
		// state.
		thumbPosition = isChecked() ? getThumbScrollRange() : 0;

		final int switchRight = getWidth() - getPaddingRight();
		final int switchLeft = switchRight - trackWidth;

		int switchTop = 0;
		int switchBottom = 0;
		// Unknown vertical gravity falls to TOP. Example for CENTER_VERTICAL: padding 0, height 60
		// and switchHeight 40 give top 10 and bottom 50.
		switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
		default:
		case Gravity.TOP:
			switchTop = getPaddingTop();
			switchBottom = switchTop + switchHeight;
			break;

		case Gravity.CENTER_VERTICAL:
			switchTop = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2
					- switchHeight / 2;
			switchBottom = switchTop + switchHeight;
			break;

		case Gravity.BOTTOM:
			switchBottom = getHeight() - getPaddingBottom();
			switchTop = switchBottom - switchHeight;
			break;
		}

		trackLeft = switchLeft;
		trackTop = switchTop;
		trackBottom = switchBottom;
		trackRight = switchRight;
		
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);

		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);

		if (onTextLayout == null) {
			onTextLayout = makeTextLayout(textOn);
		}

		if (offTextLayout == null) {
			offTextLayout = makeTextLayout(textOff);
		}

		thumbDrawable.getPadding(paddingRect);
		
		// The track always has the fixed width switchMinWidth.
		final int switchWidth = switchMinWidth;
		
		// The height is the thumb image's intrinsic height plus 3 dp.
		final int switchHeight = thumbDrawable.getIntrinsicHeight()
				+ dpToPx(3);

		thumbWidth = switchHeight;

		switch (widthMode) {
		case MeasureSpec.AT_MOST:

			widthSize = Math.min(widthSize, switchWidth);
			break;
		}

		switch (heightMode) {
		case MeasureSpec.AT_MOST:

			heightSize = Math.min(heightSize, switchHeight);
			break;
		}

		trackWidth = switchWidth;
		this.switchHeight = switchHeight;

		// The superclass measures with the original specs; the height is then raised to at least
		// switchHeight so the switch is never clipped.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (getMeasuredHeight() < switchHeight) {
			setMeasuredDimension(getMeasuredWidth(), switchHeight);
		}
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);

		// Snaps the thumb to the end matching the new state.
		thumbPosition = checked ? getThumbScrollRange() : 0;

		invalidate();
	}

	public void setSwitchTextAppearance(Context context) {
		try {
			// Reads the platform's small text appearance. Indexes follow the attribute array: 0
			// size, 1 typeface, 2 style, 3 color.
			TypedArray appearance = context.obtainStyledAttributes(android.R.style.TextAppearance_Small, new int[]{android.R.attr.textSize, android.R.attr.typeface, android.R.attr.textStyle, android.R.attr.textColor});

			
			ColorStateList colors = appearance.getColorStateList(3);
			
			if (colors != null) {
				textColors = colors;
			} else {
				textColors = getTextColors();
			}
			
			final int ts = appearance.getDimensionPixelSize(0, 0);
			// A size of 0 means the attribute was not found. The paint is changed, and layout
			// requested, only when the size differs.
			if (ts != 0) {
				if (ts != textPaint.getTextSize()) {
					textPaint.setTextSize(ts);
					requestLayout();
				}
			}
			
			int typefaceIndex = appearance.getInt(1, -1);
			
	        int styleIndex = appearance.getInt(2, -1);
	        applyTextStyle(typefaceIndex, styleIndex);
	        
	        appearance.recycle();
		} catch (Exception e) {
			textColors = getTextColors();
			textPaint.setTextSize(28);
			applyTextStyle(-1, 0);
		}
	}

	public void setSwitchTypeface(Typeface tf) {
		// Compares by reference, so layout and redraw happen only when a different Typeface object
		// is given.
		if (textPaint.getTypeface() != tf) {
			textPaint.setTypeface(tf);

			requestLayout();
			invalidate();
		}
	}

	public void setTextOff(CharSequence textOff) {
		this.textOff = textOff;
		requestLayout();
	}

	public void setTextOn(CharSequence textOn) {
		this.textOn = textOn;
		requestLayout();
	}

	@Override
	public boolean verifyDrawable(Drawable who) {
		// Lets invalidation requests from the thumb and track drawables redraw this view.
		return super.verifyDrawable(who) || who == thumbDrawable || who == trackDrawable;
	}
}
