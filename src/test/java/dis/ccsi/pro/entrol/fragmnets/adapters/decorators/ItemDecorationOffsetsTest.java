package dis.ccsi.pro.entrol.fragmnets.adapters.decorators;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ItemDecorationOffsetsTest {

    /** A laid-out 2-column grid of 4 items. */
    private static RecyclerView grid() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView rv = new RecyclerView(context);
        rv.setLayoutManager(new GridLayoutManager(context, 2));
        rv.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 40));
                return new RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        rv.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 200, 400);
        return rv;
    }

    /** left, top, right, bottom of each item, in adapter order. */
    private static int[][] offsets(RecyclerView.ItemDecoration decoration) {
        RecyclerView rv = grid();
        int[][] result = new int[rv.getAdapter().getItemCount()][];
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            Rect rect = new Rect();
            decoration.getItemOffsets(rect, child, rv, new RecyclerView.State());
            result[rv.getChildAdapterPosition(child)] = new int[]{rect.left, rect.top, rect.right, rect.bottom};
        }
        return result;
    }

    @Test
    public void gridWithEdgeSpacesOuterEdgesAndGapsAlike() {
        int[][] o = offsets(new GridSpacingItemDecoration(2, 10, true));
        assertArrayRow(new int[]{10, 10, 5, 10}, o[0]);
        assertArrayRow(new int[]{5, 10, 10, 10}, o[1]);
        assertArrayRow(new int[]{10, 0, 5, 10}, o[2]);
        assertArrayRow(new int[]{5, 0, 10, 10}, o[3]);
    }

    @Test
    public void gridWithoutEdgeSpacesOnlyBetweenCells() {
        int[][] o = offsets(new GridSpacingItemDecoration(2, 10, false));
        assertArrayRow(new int[]{0, 0, 5, 0}, o[0]);
        assertArrayRow(new int[]{5, 0, 0, 0}, o[1]);
        assertArrayRow(new int[]{0, 10, 5, 0}, o[2]);
        assertArrayRow(new int[]{5, 10, 0, 0}, o[3]);
    }

    @Test
    public void verticalSpaceGoesBelowEveryItem() {
        int[][] o = offsets(new VerticalSpaceItemDecoration(5));
        for (int[] row : o) {
            assertArrayRow(new int[]{0, 0, 0, 5}, row);
        }
    }

    private static void assertArrayRow(int[] expected, int[] actual) {
        assertEquals(java.util.Arrays.toString(expected), java.util.Arrays.toString(actual));
    }
}
