/*
 * Wires the general settings fragment to its layout. The constructor looks up each required view
 * in the source layout, stores it in the fragment's fields, and attaches debounced click listeners
 * to the two layout rows, which call the fragment's resolution and delete-period dialog handlers.
 * The target and both clickable rows are kept so that unbind can clear every field and listener
 * afterwards, and unbind may run only once per binding.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import dis.ccsi.pro.entrol.R;

/**
 * Bind the general settings fragment layout file to the class (Butter Knife)
 */

public class SettingsGeneralSubFragment_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, which is how a second unbind call is detected.
     */
    private SettingsGeneralSubFragment target;

    /**
     * Both rows are kept only so that unbind can detach their click listeners.
     */
    private View photosResolutionLayoutView;
    private View photosDeleteLayoutView;

    public SettingsGeneralSubFragment_ViewBinding(final SettingsGeneralSubFragment target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing from the layout or the view has another type,
        // and the quoted text names the field in that error.
        target.photoTitle2 = Utils.findRequiredViewAsType(source, R.id.photo_icon_title_2, "field 'photoTitle2'", TextView.class);
        target.photoResolution = Utils.findRequiredViewAsType(source, R.id.photo_resolution, "field 'photoResolution'", TextView.class);
        target.photoResoltuionArrowDown = Utils.findRequiredViewAsType(source, R.id.photo_resolution_arrow_down, "field 'photoResoltuionArrowDown'", ImageView.class);
        target.cameraResolutionsSpinner = Utils.findRequiredViewAsType(source, R.id.camera_resolutions, "field 'cameraResolutionsSpinner'", Spinner.class);

        target.photoDelete = Utils.findRequiredViewAsType(source, R.id.photo_delete, "field 'photoDelete'", TextView.class);
        target.photoDeleteArrowDown = Utils.findRequiredViewAsType(source, R.id.photo_delete_arrow_down, "field 'photoDeleteArrowDown'", ImageView.class);

        target.syncSetTxt2 = Utils.findRequiredViewAsType(source, R.id.sync_icon_title_2, "field 'syncSetTxt2'", TextView.class);

        view = Utils.findRequiredView(source, R.id.photos_resolution_layout, "method 'onPhotoResolutionsArrowDownClick'");
        photosResolutionLayoutView = view;
        // The debouncing listener ignores clicks that follow one it is still handling, so a quick
        // double tap opens one dialog, not two.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPhotoResolutionsArrowDownClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.photos_delete_layout, "method 'onPhotosDeleteArrowDownClick'");
        photosDeleteLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onPhotosDeleteArrowDownClick();
            }
        });
    }

    @Override
    public void unbind() {
        SettingsGeneralSubFragment target = this.target;
        // Because target is set to null right after this check, a repeated unbind fails loudly
        // instead of nulling fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.photoTitle2 = null;
        target.photoResolution = null;
        target.photoResoltuionArrowDown = null;
        target.cameraResolutionsSpinner = null;

        target.photoDelete = null;
        target.photoDeleteArrowDown = null;

        target.syncSetTxt2 = null;

        // Removing the listener stops a later tap from calling into the fragment after its views
        // are released.
        photosResolutionLayoutView.setOnClickListener(null);
        photosResolutionLayoutView = null;

        photosDeleteLayoutView.setOnClickListener(null);
        photosDeleteLayoutView = null;
    }
}
