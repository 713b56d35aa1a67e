/*
 * Paints a divider drawable under each visible child of a RecyclerView, spanning the list's width
 * inside its left and right padding. The drawable comes from the theme's listDivider attribute or
 * from a given resource id. Drawing happens in onDraw, behind the children. getItemOffsets is not
 * overridden, so no extra space is set aside for the divider.
 */
package dis.ccsi.pro.entrol.fragmnets.adapters.decorators;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class VerticalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable divider;

    /**
     * Default divider will be used
     */
    public VerticalDividerItemDecoration(Context context) {
        // Reads the theme's listDivider drawable; the TypedArray must be recycled once the value
        // has been read.
        final TypedArray styledAttributes = context.obtainStyledAttributes(ATTRS);
        divider = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
    }

    /**
     * Custom divider will be used
     */
    public VerticalDividerItemDecoration(Context context, int resId) {
        divider = ContextCompat.getDrawable(context, resId);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            // RecyclerView gives its children RecyclerView.LayoutParams, so the cast holds for the
            // views it lays out.
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            // Example: a child bottom at 300 with a bottom margin of 8 and a divider height of 2
            // draws the divider from y 308 to y 310.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + divider.getIntrinsicHeight();

            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }
}
