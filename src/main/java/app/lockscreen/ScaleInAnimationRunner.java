/*
 * Runnable that starts the scale-in animation on the stored image. It attaches a
 * ScaleOutAnimationListener that receives this runner both as its host and as its runnable
 * argument.
 */
package app.lockscreen;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.security.protector.applocker.R;

public class ScaleInAnimationRunner implements Runnable
{
    public final LockScreenController owner;
    public final ImageView image;

    public ScaleInAnimationRunner(LockScreenController owner, ImageView image)
    {
        this.owner = owner;
        this.image = image;
    }

    @Override
    public void run()
    {
        Animation anim = AnimationUtils.loadAnimation(owner.context, R.anim.scale_in);
        // The fixed 500 ms overrides whatever duration the animation resource declares.
        anim.setDuration(500);
        anim.setAnimationListener(new ScaleOutAnimationListener(this, image, ScaleInAnimationRunner.this));
        image.startAnimation(anim);
    }
}
