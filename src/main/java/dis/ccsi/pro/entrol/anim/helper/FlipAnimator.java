/*
 * Runs a card flip between two stacked views. One view turns from -180° to 0° while the other
 * turns from 0° to 180°. Their alphas swap at the halfway point, so only the face turned toward
 * the viewer is visible.
 */
package dis.ccsi.pro.entrol.anim.helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

/**
 * Turns two stacked views like the two faces of a card, around the Y axis.
 */
public class FlipAnimator {

    private static final long DURATION = 300;

    /**
     * showFront true turns {@code back} into view and {@code front} away; false does the reverse.
     * The view turned in ends at rotation 0 and full alpha.
     */
    public static void flipView(Context context, View back, View front, boolean showFront) {
        View in = showFront ? back : front;
        View out = showFront ? front : back;

        // The camera distance is scaled by density, so 8000 × 2.0 gives 16000 on a density-2
        // screen. This keeps the perspective from stretching the views mid-turn.
        float distance = 8000 * context.getResources().getDisplayMetrics().density;
        in.setCameraDistance(distance);
        out.setCameraDistance(distance);

        ObjectAnimator inRotation = ObjectAnimator.ofFloat(in, View.ROTATION_Y, -180f, 0f);
        ObjectAnimator inAlpha = ObjectAnimator.ofFloat(in, View.ALPHA, 0f, 1f);
        // The 1 ms alpha jumps start at 150 ms, when both views are edge-on, so the swap is not
        // seen.
        inAlpha.setStartDelay(DURATION / 2);
        inAlpha.setDuration(1);
        ObjectAnimator outRotation = ObjectAnimator.ofFloat(out, View.ROTATION_Y, 0f, 180f);
        ObjectAnimator outAlpha = ObjectAnimator.ofFloat(out, View.ALPHA, 1f, 0f);
        outAlpha.setStartDelay(DURATION / 2);
        outAlpha.setDuration(1);
        inRotation.setDuration(DURATION);
        outRotation.setDuration(DURATION);

        // The incoming view is hidden before start, so it stays invisible during the first half of
        // its turn.
        in.setAlpha(0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(inRotation, inAlpha, outRotation, outAlpha);
        set.start();
    }
}
