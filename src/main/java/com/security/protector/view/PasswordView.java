/*
 * Builds a twelve-key numeric keypad inside this layout. The key containers (password_btn_0 to
 * password_btn_9, ok and del) must already exist as children before initKeypad runs. initKeypad
 * sizes and draws the key backgrounds and creates the ten digit text views plus the ok and delete
 * images. settingKeyButton then places these views into the containers, and settingKeyBackground
 * styles those containers. Each digit container holds its KeyItem as a tag, so onClick reports
 * whichever label is placed there now, and shuffling changes the layout without changing what is
 * reported. Clicks and the delete long press go to the single PasswordEventListener, if one is
 * set.
 */
package com.security.protector.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Vibrator;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.security.protector.applocker.R;

import app.lockscreen.ViewUtils;
import app.lock.core.ui.KeypadTouchListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PasswordView extends LinearLayout implements View.OnClickListener, View.OnLongClickListener {

    public Context context;
    /**
     * Pairs the label reported to the listener with the view placed in a container; the ok and
     * delete items use an empty label.
     */
    public class KeyItem {
        public String label;
        public View view;
        public KeyItem(String l, View v) {
            label = l;
            view = v;
        }
    }

    /**
     * Receives keypad events; every callback runs on the click path, after the optional vibration.
     */
    public static abstract class PasswordEventListener {
        public abstract void onOk();
        public abstract void onKey(String s);
        public abstract void onDelete();
        public abstract void onDeleteLongPress();
    }

    public PasswordEventListener keypadListener;
    public int keypadStyle;
    public int keyTextSize;

    /**
     * The ten digit items in display order. Index 0 goes to password_btn_1 and index 9 to
     * password_btn_0, so the unshuffled order "1".."9","0" matches the containers.
     */
    public List<KeyItem> keyItems = new ArrayList<KeyItem>();
    public KeyItem okButton;
    public KeyItem deleteButton;

    /**
     * The three key bitmaps are created only for keypadStyle 1 and stay null otherwise;
     * setKeyBackground reads them only in that style.
     */
    public BitmapDrawable strokeDrawable;
    public BitmapDrawable pressedDrawable;
    public BitmapDrawable fillDrawable;

    public boolean vibrationEnabled = false;
    public boolean keyBackgroundEnabled = true;
    /**
     * Records whether keyItems is currently shuffled, so settingKeyButton(false) knows it must
     * rebuild the natural order.
     */
    public boolean shuffled = false;

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void initKeypad(int keypadStyle, boolean vibrationEnabled, boolean keyBackgroundEnabled, boolean shuffle) {
        this.keypadStyle = keypadStyle;
        this.vibrationEnabled = vibrationEnabled;
        this.keyBackgroundEnabled = keyBackgroundEnabled;

        // Requires the layout params to hold explicit pixel sizes. The key is square, the smaller
        // of a third of the width and a quarter of the height; for example, 900 by 1000 px gives
        // min(300, 250) = 250.
        int estimatedKeyWidth = Math.min(getLayoutParams().width / 3, getLayoutParams().height / 4);
        if (keypadStyle == 1) {
            // Each circle is inset by 7dp from the bitmap edge; with a 250 px key at density 3 the
            // drawn radius is 125 - 21 = 104 px.
            int radius = estimatedKeyWidth / 2;
            int offset = ViewUtils.dpToPx(context, 7);
            int fillColor = Color.parseColor("#55FFFFFF");

            Bitmap tempBitmap;
            Canvas tempCanvas;
            Paint paint;
            Resources res;

            tempBitmap = Bitmap.createBitmap(estimatedKeyWidth, estimatedKeyWidth, Bitmap.Config.ARGB_8888);
            tempCanvas = new Canvas(tempBitmap);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ViewUtils.dpToPx(context, 1.5f));
            paint.setColor(Color.parseColor("#AAFFFFFF"));
            tempCanvas.drawARGB(0, 0, 0, 0);
            tempCanvas.drawCircle(radius, radius, radius - offset, paint);
            res = getResources();
            strokeDrawable = new BitmapDrawable(res, tempBitmap);
            strokeDrawable.setGravity(Gravity.CENTER);

            // The pressed bitmap gets the ring and then the filled disc drawn onto the same
            // bitmap, so it shows both.
            tempBitmap = Bitmap.createBitmap(estimatedKeyWidth, estimatedKeyWidth, Bitmap.Config.ARGB_8888);
            tempCanvas = new Canvas(tempBitmap);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ViewUtils.dpToPx(context, 1.5f));
            paint.setColor(Color.parseColor("#AAFFFFFF"));
            tempCanvas.drawARGB(0, 0, 0, 0);
            tempCanvas.drawCircle(radius, radius, radius - offset, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            tempCanvas.drawARGB(0, 0, 0, 0);
            tempCanvas.drawCircle(radius, radius, radius - offset, paint);
            res = getResources();
            pressedDrawable = new BitmapDrawable(res, tempBitmap);
            pressedDrawable.setGravity(Gravity.CENTER);

            tempBitmap = Bitmap.createBitmap(estimatedKeyWidth, estimatedKeyWidth, Bitmap.Config.ARGB_8888);
            tempCanvas = new Canvas(tempBitmap);
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(fillColor);
            tempCanvas.drawARGB(0, 0, 0, 0);
            tempCanvas.drawCircle(radius, radius, radius - offset, paint);
            res = getResources();
            fillDrawable = new BitmapDrawable(res, tempBitmap);
            fillDrawable.setGravity(Gravity.CENTER);

            // Caps the text at a third of the key width; with a 250 px key at density 3 this gives
            // min(90, 83) = 83 px.
            keyTextSize = Math.min(ViewUtils.dpToPx(context, 30), estimatedKeyWidth / 3);
        } else {
            // Every other style uses a fixed 30dp text size and keeps 25dp clear below the keys.
            setPadding(0, 0, 0, ViewUtils.dpToPx(context, 25));
            keyTextSize = ViewUtils.dpToPx(context, 30);
        }

        // keyTextSize must already be set at this point, because createKeyView reads it when each
        // view is built.
        keyItems.add(new KeyItem("1", createKeyView("1", " ")));
        keyItems.add(new KeyItem("2", createKeyView("2", "ABC")));
        keyItems.add(new KeyItem("3", createKeyView("3", "DEF")));
        keyItems.add(new KeyItem("4", createKeyView("4", "GHI")));
        keyItems.add(new KeyItem("5", createKeyView("5", "JKL")));
        keyItems.add(new KeyItem("6", createKeyView("6", "MNO")));
        keyItems.add(new KeyItem("7", createKeyView("7", "PQRS")));
        keyItems.add(new KeyItem("8", createKeyView("8", "TUV")));
        keyItems.add(new KeyItem("9", createKeyView("9", "WXYZ")));
        keyItems.add(new KeyItem("0", createKeyView("0", "+")));

        ImageView okView = new ImageView(context);
        okView.setImageResource(R.drawable.sym_keyboard_return_holo);
        // ok and delete are kept outside keyItems, so shuffling never moves them and findKey never
        // returns them.
        okButton = new KeyItem("", okView);

        ImageView deleteView = new ImageView(context);
        deleteView.setImageResource(R.drawable.sym_keyboard_delete_jellybean);
        deleteButton = new KeyItem("", deleteView);

        // Views are placed first, because setKeyBackground looks the containers up by id and
        // changes their backgrounds and margins.
        settingKeyButton(shuffle);
        settingKeyBackground(keyBackgroundEnabled);
    }

    /**
     * Style 1 builds a state list and adds the pressed entry before the empty-state entry, so the
     * pressed entry matches first while pressed. ok and delete get no default entry and show
     * nothing when idle. Style 0 switches the ripple on older platforms, and on Lollipop and later
     * it uses a themed background with 18dp side margins. Any other style leaves the container
     * untouched.
     */
    private void setKeyBackground(int resId) {
        boolean isDigitKey = (resId != R.id.password_btn_ok && resId != R.id.password_btn_del);
        View view = findViewById(resId);

        if (keypadStyle == 1) {
            StateListDrawable states = new StateListDrawable();
            if (keyBackgroundEnabled) {
                if (isDigitKey) {
                    states.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
                } else {
                    states.addState(new int[]{android.R.attr.state_pressed}, fillDrawable);
                }
                // The touch listener is attached only while backgrounds are enabled, and it is
                // cleared otherwise.
                view.setOnTouchListener(new KeypadTouchListener(this));
            } else {
                view.setOnTouchListener(null);
            }
            if (isDigitKey) {
                states.addState(new int[]{}, strokeDrawable);
            }
            view.setBackground(states);
        } else if (keypadStyle == 0) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                // Below Lollipop the container changes only if it is a RippleView, whose ripple
                // drawing then follows keyBackgroundEnabled.
                if (view instanceof RippleView) {
                    ((RippleView) view).setRippleEnable(keyBackgroundEnabled);
                }
            } else {
                if (keyBackgroundEnabled) {
                    view.setBackgroundResource(R.drawable.btn_transback_with_theme_effect);
                    int marginSize = ViewUtils.dpToPx(context, 18);
                    // The cast needs the container's parent to be a LinearLayout, since
                    // LayoutParams here resolves to LinearLayout.LayoutParams.
                    LayoutParams lp = (LayoutParams) view.getLayoutParams();
                    lp.leftMargin = marginSize;
                    lp.rightMargin = marginSize;
                } else {
                    view.setBackground(null);
                }
            }
        }
    }

    /**
     * The digit is opaque white, and the letters below it are translucent at 40% of that size.
     */
    public final TextView createKeyView(String digits, String chars) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        // Pixel units are used because keyTextSize is already computed in pixels.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, keyTextSize);
        SpannableStringBuilder strb;
        strb = new SpannableStringBuilder(digits);
        strb.setSpan(new ForegroundColorSpan(Color.parseColor("#FFFFFFFF")), 0, strb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.append(strb);
        // The newline puts the letters on a second line under the digit.
        view.append("\n");
        strb = new SpannableStringBuilder(chars);
        strb.setSpan(new ForegroundColorSpan(Color.parseColor("#AAFFFFFF")), 0, strb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        strb.setSpan(new RelativeSizeSpan(0.4f), 0, strb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.append(strb);
        Typeface light = Typeface.create("sans-serif-light", Typeface.NORMAL);
        view.setTypeface(light);
        return view;
    }

    /**
     * Scans the list by label and returns null when no digit item has that label, including for
     * the empty ok and delete labels.
     */
    public final KeyItem findKey(String label) {
        for (KeyItem ki : keyItems) {
            if (ki.label.equals(label)) return ki;
        }
        return null;
    }

    public final void attachKey(int resId, KeyItem ki) {
        // A view may have only one parent, so it is detached first; after a shuffle this is how
        // views move between containers.
        if (ki.view.getParent() != null) {
            ((ViewGroup)(ki.view.getParent())).removeView(ki.view);
        }
        ViewGroup vg = (ViewGroup) findViewById(resId);
        vg.addView(ki.view);
        // The tag and click listener go on the container, not on the key view, and onClick reads
        // the label from this tag.
        vg.setTag(ki);
        vg.setOnClickListener(this);
        // Only the delete container gets a long-click listener.
        if (resId == R.id.password_btn_del) {
            vg.setOnLongClickListener(this);
        }
    }

    /**
     * Any failure, such as an id with no view, is swallowed, so the remaining keys are still
     * updated.
     */
    public final void setKeyEnabled(int resId, boolean enabled) {
        try {
            findViewById(resId).setEnabled(enabled);
        } catch (Throwable ignored) {
        }
    }

    public void onClick(View v) {
        // Vibrates for 25 ms. A missing vibrator service or a permission error is ignored, so the
        // key event is still delivered.
        if (vibrationEnabled) {
            try {
                Vibrator vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(25);
            } catch (Exception ignored) {
            }
        }

        if (v.getId() == R.id.password_btn_del) {
            if (keypadListener != null) keypadListener.onDelete();
        } else if (v.getId() == R.id.password_btn_ok) {
            if (keypadListener != null) keypadListener.onOk();
        } else {
            // Digit containers report the label of the item placed in them now. For example, if a
            // shuffle put "7" into password_btn_1, pressing that container sends onKey("7").
            if (keypadListener != null) keypadListener.onKey(((KeyItem)v.getTag()).label);
        }
    }

    public boolean onLongClick(View v) {
        if (v.getId() == R.id.password_btn_del) {
            if (keypadListener != null) keypadListener.onDeleteLongPress();
        }
        // Returning true consumes the long press, so no click, and so no onDelete, follows it.
        return true;
    }

    /**
     * The ok key is not included, so it keeps its current enabled state.
     */
    public void setButtonEnable(boolean enabled) {
        setKeyEnabled(R.id.password_btn_0, enabled);
        setKeyEnabled(R.id.password_btn_1, enabled);
        setKeyEnabled(R.id.password_btn_2, enabled);
        setKeyEnabled(R.id.password_btn_3, enabled);
        setKeyEnabled(R.id.password_btn_4, enabled);
        setKeyEnabled(R.id.password_btn_5, enabled);
        setKeyEnabled(R.id.password_btn_6, enabled);
        setKeyEnabled(R.id.password_btn_7, enabled);
        setKeyEnabled(R.id.password_btn_8, enabled);
        setKeyEnabled(R.id.password_btn_9, enabled);
        setKeyEnabled(R.id.password_btn_del, enabled);
    }

    public void setOnPasswordKeypadListener(PasswordEventListener l) {
        this.keypadListener = l;
    }

    public void setVibrationFeedback(boolean enabled) {
        this.vibrationEnabled = enabled;
    }

    public void settingKeyBackground(boolean enabled) {
        // The flag is stored before the containers are restyled, because setKeyBackground reads
        // it.
        keyBackgroundEnabled = enabled;
        setKeyBackground(R.id.password_btn_1);
        setKeyBackground(R.id.password_btn_2);
        setKeyBackground(R.id.password_btn_3);
        setKeyBackground(R.id.password_btn_4);
        setKeyBackground(R.id.password_btn_5);
        setKeyBackground(R.id.password_btn_6);
        setKeyBackground(R.id.password_btn_7);
        setKeyBackground(R.id.password_btn_8);
        setKeyBackground(R.id.password_btn_9);
        setKeyBackground(R.id.password_btn_0);
        setKeyBackground(R.id.password_btn_ok);
        setKeyBackground(R.id.password_btn_del);
    }

    public void settingKeyButton(boolean shuffle) {
        if (shuffle) {
            // Shuffles the list in place; ok and delete stay fixed.
            Collections.shuffle(keyItems);
        } else {
            // Rebuilds the natural order by looking up each label, but only when the list was
            // shuffled; an unshuffled list is already in order and is kept as is.
            if (shuffled) {
                List<KeyItem> tempItems = new ArrayList<KeyItem>();
                tempItems.add(findKey("1"));
                tempItems.add(findKey("2"));
                tempItems.add(findKey("3"));
                tempItems.add(findKey("4"));
                tempItems.add(findKey("5"));
                tempItems.add(findKey("6"));
                tempItems.add(findKey("7"));
                tempItems.add(findKey("8"));
                tempItems.add(findKey("9"));
                tempItems.add(findKey("0"));
                keyItems = tempItems;
            }
        }
        shuffled = shuffle;

        // Positions map to containers 1 through 9 and then 0, so an unshuffled list puts each
        // digit into the container with its own number.
        attachKey(R.id.password_btn_1, keyItems.get(0));
        attachKey(R.id.password_btn_2, keyItems.get(1));
        attachKey(R.id.password_btn_3, keyItems.get(2));
        attachKey(R.id.password_btn_4, keyItems.get(3));
        attachKey(R.id.password_btn_5, keyItems.get(4));
        attachKey(R.id.password_btn_6, keyItems.get(5));
        attachKey(R.id.password_btn_7, keyItems.get(6));
        attachKey(R.id.password_btn_8, keyItems.get(7));
        attachKey(R.id.password_btn_9, keyItems.get(8));
        attachKey(R.id.password_btn_0, keyItems.get(9));
        attachKey(R.id.password_btn_ok, okButton);
        attachKey(R.id.password_btn_del, deleteButton);
    }
}
