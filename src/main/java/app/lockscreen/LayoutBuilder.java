/*
 * Builds the lock screen's widget layer. A compact layout string is chosen from the unlock method,
 * orientation, device form and settings, then parsed into cached WidgetSpec entries. Each entry
 * becomes an inflated view placed in a FrameLayout, scaled from a fixed grid to the screen. The
 * shared instance holds that cache and the screen measurements taken at construction, and
 * createWidgetLayout rewrites navBarOffset on every call. createBackground and applyScaleType
 * prepare the full-screen image view behind the widgets.
 */
package app.lockscreen;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.security.protector.applocker.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class LayoutBuilder {
  /**
   * Shared instance; it keeps the measurements of whichever context first reached getInstance.
   */
  public static LayoutBuilder instance;
  /**
   * Parsed widget lists keyed by the exact layout string, so each distinct string is tokenized at
   * most once per instance and the same list objects are reused on later calls.
   */
  public HashMap<String, List<WidgetSpec>> layoutCache = new HashMap<>();
  public int navBarHeight;
  public boolean isTallScreen;
  public boolean isTablet;
  /**
   * Extra top margin added to every widget; each createWidgetLayout call sets it to the navigation
   * bar height on tall portrait screens and to 0 otherwise.
   */
  public int navBarOffset;

  public LayoutBuilder(Context context) {
    navBarHeight = ViewUtils.getNavigationBarHeight(context);
    isTablet = ViewUtils.isTablet(context);
    Point screenSize = new Point();
    Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    display.getRealSize(screenSize);
    // Tall means the long side exceeds twice the short side: 1080 x 2340 gives 2160 < 2340, so
    // true, while 1080 x 1920 gives 2160 < 1920, false.
    isTallScreen = Math.min(screenSize.x, screenSize.y) * 2 < Math.max(screenSize.x, screenSize.y);
  }

  /**
   * Later calls ignore their context and return the first instance.
   */
  public static LayoutBuilder getInstance(Context context) {
    if (instance == null) {
      instance = new LayoutBuilder(context);
    }
    return instance;
  }

  public ImageView createBackground(Context context) {
    ImageView view = new ImageView(context);
    view.setId(R.id.lock_screen_back_imageview);
    view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    return view;
  }

  /**
   * pinUnlockEnabled and numberKeypadOnly only change which layout string is picked; the
   * pattern-size and emergency-button preferences are read again from LockSettings on each call.
   */
  public View createWidgetLayout(Context context, int unlockMethod, boolean pinUnlockEnabled, boolean numberKeypadOnly) {
    FrameLayout layout = new FrameLayout(context);
    boolean isPatternOneHandedZoomEnabled = LockSettings.getInstance(context).isPatternOneHandedSize();
    boolean isEmergencyCallButtonEnabled = (Boolean) LockSettings.getInstance(context).values.get(R.string.pref_key_home_lock_emergency_call_button);
    Point point = ViewUtils.getScreenSize(context);
    int width = point.x;
    int height = point.y - navBarHeight;
    float baseWidth;
    float baseHeight;
    boolean isPortrait;
    // widget specs are laid out on a 48 x 82 grid in portrait and 82 x 48 in landscape
    if (width < height) {
      baseWidth = 48;
      baseHeight = 82;
      isPortrait = true;
    } else {
      baseWidth = 82;
      baseHeight = 48;
      isPortrait = false;
    }
    navBarOffset = (isTallScreen && isPortrait) ? navBarHeight : 0;
    float scaleX = (float) width / baseWidth;
    // Grid units become pixels per axis: a 1080 x 1968 portrait area gives scaleX = 1080 / 48 =
    // 22.5 and scaleY = 1968 / 82 = 24.
    float scaleY = (float) height / baseHeight;
    // each widget is "type/x/y/width/height[/option]", widgets are separated by '#'
    String layoutSpec;
    // With pinUnlockEnabled the top widget is type 10, the clock layout, otherwise type 17, the
    // info layout; method values other than 1 to 4 fall to the last keypad layout.
    if (pinUnlockEnabled) {
      if (unlockMethod == 1) {
        if (isPortrait) {
          if (isPatternOneHandedZoomEnabled) {
            layoutSpec = "10/13/10/22/15/0#3/5.5/40/37/37/0#15/20/75/8/6/0";
          } else {
            layoutSpec = "10/13/10/22/15/0#3/0/27/48/48/0#15/20/74/8/6/0";
          }
        } else {
          if (!numberKeypadOnly) {
            layoutSpec = "10/6/11/29/17/0#3/38/2/44/44/0#15/16/32/9/6/0";
          } else {
            layoutSpec = "10/6/11/29/17/0#3/42/10/38/38/0#15/16/32/9/6/0";
          }
        }
      } else if (unlockMethod == 2) {
        if (isPortrait) {
          layoutSpec = "10/13/9/22/12/0#8/6/34/36/5/0";
        } else {
          layoutSpec = "10/27/2/28/17/0#8/23/21/36/5/0";
        }
      } else if (unlockMethod == 3) {
        if (isTablet ? isPortrait : isPortrait) {
          layoutSpec = "10/13/9/22/12/0#9/0/0/48/82/0#15/20/75/8/6/0";
        } else {
          layoutSpec = "10/27/5/28/17/0#9/0/0/82/48/0#15/37/41/8/6/0";
        }
      } else if (unlockMethod == 4) {
        if (isTablet ? isPortrait : isPortrait) {
          layoutSpec = "10/13/9/22/12/0#14/11/67/26/12/0#15/40/75/7/6/0";
        } else {
          layoutSpec = "10/27/5/28/17/0#14/28/34/26/12/0#15/64/41/7/6/0";
        }
      } else {
        if (isPortrait) {
          if (isTablet) {
            layoutSpec = "10/13/9/22/12/0#6/11/31/26/5/0#7/11/37/26/32/0";
          } else {
            layoutSpec = "10/13/9/22/12/0#6/5/30/38/5/0#7/5/37/38/42/0";
          }
        } else {
          if (!numberKeypadOnly) {
            layoutSpec = "10/7/8/27/17/0#6/3/26/35/6/0#7/44/4/35/40/0";
          } else {
            layoutSpec = "10/7/13/28/17/0#6/4/31/34/6/0#7/46/9/31/38/0";
          }
        }
      }
      // Only the pinUnlockEnabled branch can append the emergency call widget, at the left edge
      // near the bottom of the grid in either orientation.
      if (isEmergencyCallButtonEnabled) {
        layoutSpec += isPortrait ? "#11/1/76/6/5/0" : "#11/1/42/6/5/0";
      }
    } else {
      if (unlockMethod == 1) {
        if (isPortrait) {
          if (isPatternOneHandedZoomEnabled) {
            layoutSpec = "17/8/21/32/14/0#3/5.5/40/37/37/0#15/20/76/8/6/0";
          } else {
            layoutSpec = "17/8/13/32/14/0#3/0/27/48/48/0#15/20/74/8/6/0";
          }
        } else {
          if (!numberKeypadOnly) {
            layoutSpec = "17/2/15/37/14/0#3/38/2/44/44/0#15/16/32/9/6/0";
          } else {
            layoutSpec = "17/2/19/37/14/0#3/42/10/38/38/0#15/16/36/9/6/0";
          }
        }
      } else if (unlockMethod == 2) {
        if (isPortrait) {
          layoutSpec = "17/6/18/36/15/0#8/6/33/36/5/0";
        } else {
          layoutSpec = "17/23/6/36/13/0#8/23/19/36/5/0";
        }
      } else if (unlockMethod == 3) {
        if (isTablet ? isPortrait : isPortrait) {
          layoutSpec = "17/8/12/32/14/0#9/0/0/48/82/0#15/20/75/8/6/0";
        } else {
          layoutSpec = "17/23/8/36/14/0#9/0/0/82/48/0#15/37/41/8/6/0";
        }
      } else if (unlockMethod == 4) {
        if (isTablet ? isPortrait : isPortrait) {
          layoutSpec = "17/8/12/32/14/0#14/11/67/26/12/0#15/40/75/7/6/0";
        } else {
          layoutSpec = "17/23/8/36/14/0#14/28/34/26/12/0#15/64/41/7/6/0";
        }
      } else {
        if (isPortrait) {
          if (isTablet) {
            layoutSpec = "17/6/18/36/13/0#6/11/31/26/5/0#7/11/37/26/32/0";
          } else {
            layoutSpec = "17/6/15/36/15/0#6/5/30/38/5/0#7/5/37/38/42/0";
          }
        } else {
          if (!numberKeypadOnly) {
            layoutSpec = "17/3/13/35/15/0#6/3/28/35/6/0#7/44/4/35/40/0";
          } else {
            layoutSpec = "17/3/15/35/15/0#6/3/30/35/6/0#7/46/9/31/38/0";
          }
        }
      }
    }
    // The cache key is the full string, including any appended emergency button, so each variant
    // gets its own list.
    List<WidgetSpec> list = layoutCache.get(layoutSpec);
    if (list == null) {
      list = new ArrayList<>();
      StringTokenizer specTokenizer = new StringTokenizer(layoutSpec, "#");
      while (specTokenizer.hasMoreElements()) {
        String spec = specTokenizer.nextToken();
        StringTokenizer fieldTokenizer = new StringTokenizer(spec, "/");
        // A segment made only of '/' yields no fields and is skipped; any other segment must
        // supply five numeric fields.
        if (fieldTokenizer.hasMoreElements()) {
          WidgetSpec widgetSpec = new WidgetSpec();
          widgetSpec.type = Integer.parseInt(fieldTokenizer.nextToken());
          widgetSpec.x = Float.parseFloat(fieldTokenizer.nextToken());
          widgetSpec.y = Float.parseFloat(fieldTokenizer.nextToken());
          widgetSpec.width = Float.parseFloat(fieldTokenizer.nextToken());
          widgetSpec.height = Float.parseFloat(fieldTokenizer.nextToken());
          // Only the sixth field is optional; when it is missing, option stays null, which the
          // type 1 and 17 cases check before use.
          try {
            widgetSpec.option = fieldTokenizer.nextToken();
          } catch (NoSuchElementException e) {
            // the option part is optional
          }
          list.add(widgetSpec);
        }
      }
      layoutCache.put(layoutSpec, list);
    }
    LayoutInflater inflater = LayoutInflater.from(context);
    for (WidgetSpec spec : list) {
      // Sizes truncate toward zero: the pattern widget 3/0/27/48/48 becomes 48 x 22.5 = 1080 by 48
      // x 24 = 1152 pixels in the grid example above.
      FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (spec.width * scaleX),
          (int) (spec.height * scaleY));
      View view;
      // A type number with no case leaves view null, and that widget is dropped without being
      // added.
      switch (spec.type) {
        case 1: {
          view = inflater.inflate(R.layout.lock_screen_widget_view_inst_text, null);
          // An option ending in left switches the text to left gravity; the 0 option used by every
          // built-in string leaves it unchanged.
          if (spec.option != null && spec.option.endsWith("left")) {
            TextView textView = (TextView) view;
            textView.setGravity(Gravity.LEFT);
          }
          break;
        }
        case 10: {
          view = inflater.inflate(R.layout.lock_screen_widget_view_clock, null);
          break;
        }
        case 4: {
          view = inflater.inflate(R.layout.lock_screen_widget_view_changelocktype, null);
          break;
        }
        case 3: {
          view = inflater.inflate(R.layout.lock_screen_widget_view_pattern, null);
          break;
        }
        case 6: {
          view = inflater.inflate(R.layout.lock_screen_widget_view_keypad_edit, null);
          break;
        }
        case 7: {
          view = inflater.inflate(R.layout.lock_screen_widget_view_password_keypad_ripple, null);
          break;
        }
        case 8: {
          view = inflater.inflate(R.layout.lock_screen_widget_view_keypad_edit_with_enter, null);
          break;
        }
        case 9: {
          view = inflater.inflate(R.layout.lock_screen_widget_view_gesture, null);
          break;
        }
        case 11: {
          view = inflater.inflate(R.layout.lock_screen_widget_view_emergency_call, null);
          break;
        }
        case 12: {
          view = inflater.inflate(R.layout.lock_screen_widget_view_line, null);
          break;
        }
        case 14: {
          view = inflater.inflate(R.layout.lock_screen_widget_view_fingerprint_info, null);
          break;
        }
        case 15: {
          view = inflater.inflate(R.layout.lock_screen_widget_view_changelocktype_v2, null);
          break;
        }
        case 17: {
          view = inflater.inflate(R.layout.lock_screen_widget_view_info, null);
          // The image area takes 62 percent of the widget height. Icon and backdrop are squares of
          // 67 and 95 percent of the smaller of width and that height: 720 x 336 gives 208, then
          // 139 and 197 pixels.
          int imageLayoutHeight = (int) (params.height * 0.62d);
          View imageLayout = view.findViewById(R.id.info_image_layout);
          imageLayout.getLayoutParams().height = imageLayoutHeight;
          View imageView = view.findViewById(R.id.info_image_imageview);
          int imageSize = Math.min(params.width, imageLayoutHeight);
          ViewGroup.LayoutParams imageViewParams = imageView.getLayoutParams();
          imageViewParams.width = imageViewParams.height = (int) (imageSize * 0.67d);
          ViewGroup.LayoutParams imageBackParams = view.findViewById(R.id.info_image_back_imageview)
              .getLayoutParams();
          imageBackParams.width = imageBackParams.height = (int) (imageSize * 0.95d);
          // INVISIBLE hides the message but keeps its space, so the icon stays where it would be
          // with text.
          if (spec.option != null && spec.option.equals("icon")) {
            View infoTextView = view.findViewById(R.id.info_msg_text);
            infoTextView.setVisibility(View.INVISIBLE);
          }
          break;
        }
        default: {
          view = null;
        }
      }
      if (view != null) {
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = (int) (spec.x * scaleX);
        // Margins use the same truncating scale as the size; with scaleY = 24, a y of 27 gives 648
        // pixels before navBarOffset is added.
        params.topMargin = (int) (spec.y * scaleY) + navBarOffset;
        view.setLayoutParams(params);
      }
      if (view != null) {
        layout.addView(view);
      }
    }
    return layout;
  }

    /**
     * Scale type 0 stretches to fill and 2 crops to fill. Any other value fits the whole image
     * centered over the given background color; a null view is ignored.
     */
    public void applyScaleType(ImageView imageView, int scaleType, int color) {
        if (imageView != null) {
            switch (scaleType) {
                case 0:
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                    return;
                case 2:
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    return;
                default:
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setBackgroundColor(color);
                    return;
            }
        }
    }

  /**
   * One parsed widget: type selects the layout in createWidgetLayout, the four floats are grid
   * units, and option is the raw sixth field or null.
   */
  public static class WidgetSpec {
    public int type;
    public float x, y, width, height;
    public String option;
  }
}
