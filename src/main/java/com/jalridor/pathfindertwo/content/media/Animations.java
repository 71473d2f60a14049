/*
 * Attaches a listener to the given animation and starts it on the layout. When hide is false, the
 * layout becomes visible as the animation starts. When hide is true, the layout is set to GONE
 * once the animation ends.
 */
package com.jalridor.pathfindertwo.content.media;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

public class Animations {
    public static void animationListener(Animation animation, final LinearLayout layout, final boolean hide) {
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (!hide) {
                    layout.setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                if (hide) {
                    layout.setVisibility(View.GONE);
                }
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
                // A repeat cancels the animation instead of letting it run again.
                animation.cancel();
            }
        });
        layout.setAnimation(animation);
        layout.startAnimation(animation);
    }
}
