/*
 * Receives an int color through a and applies it to a button, both as a solid ColorDrawable
 * background and as the button's tag.
 */
package app.listeners;

import android.graphics.drawable.ColorDrawable;
import android.widget.Button;

import i.b.a.a.b;

public class ButtonColorPickedCallback implements b.b_2
{
   public final Button button;

   public ButtonColorPickedCallback(
         BackgroundColorPickerClickListener backgroundColorPickerClickListener, Button button)
   {
      this.button = button;
   }

   @Override
   public void a(int color)
   {
      button.setBackgroundDrawable(new ColorDrawable(color));
      // The tag keeps the raw int, so the color can be read back with getTag without inspecting
      // the drawable.
      button.setTag(color);
   }
}
