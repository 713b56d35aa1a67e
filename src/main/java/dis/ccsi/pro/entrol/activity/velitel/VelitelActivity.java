/*
 * Sets up the commander screen. onCreate resolves the action, inflates the shared host layout,
 * binds views, sets up the toolbar and, on first start only, shows VelitelFragment. A tapped event
 * is stored in the inherited event field before showCamera opens the camera. When the screen
 * resumes, onResume finds that event's newest photo and leaves it as a tag on the fragment's
 * RecyclerView.
 */
package dis.ccsi.pro.entrol.activity.velitel;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import dis.ccsi.pro.entrol.BaseCameraActivity;
import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.activity.velitel.fragment.VelitelFragment;
import dis.ccsi.pro.entrol.datasync.query.Query;
import dis.ccsi.pro.entrol.db.DatabaseHelper;
import dis.ccsi.pro.entrol.db.Event;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import java.util.List;

import timber.log.Timber;

/**
 * Hosts VelitelFragment for the commander: patrol, area and zone tags fill its fields, and a tapped
 * event opens the camera for a photo series of that event.
 */
public class VelitelActivity extends BaseCameraActivity implements VelitelFragment.OnVelitelListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Started with the VELITEL action (MainFragment, MainActivity); the saved state keeps it
        // when the extra is missing.
        String actionName = getIntent().getStringExtra("action");
        if (actionName == null && savedInstanceState != null) {
            // The saved state is read only when the intent has no action extra.
            actionName = savedInstanceState.getString(KEY_ACTION_NAME);
        }
        // Falls back to VELITEL when neither source gives a name. A name that is not an Action
        // constant makes valueOf throw.
        action = (actionName != null) ? FragmentTag.Action.valueOf(actionName) : FragmentTag.Action.VELITEL;
        Timber.d("onCreate, action: " + action);

        // The same host layout as the cargo screen: toolbar, fragment frame and sync button.
        setContentView(R.layout.activity_cargo);
        ButterKnife.bind(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // After setSupportActionBar, getSupportActionBar returns this toolbar's action bar, so the
        // calls below don't get null.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        setToolbarTitle(getTitle(action));
        setToolbarSubtitle(getSubtitle());

        // A recreated activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            replaceFragment(VelitelFragment.newInstance(action), false);
        }
    }

    /**
     * Back from the camera: the newest photo taken for the tapped event goes on the event list,
     * whose row for that event then shows the series count (VelitelFragment.onResume reads it).
     */
    @Override
    protected void onResume() {
        super.onResume();
        Fragment fragment = getCurrentFragment();
        // Runs only after an event has been tapped and the fragment's list exists.
        if (event != null && fragment instanceof VelitelFragment && ((VelitelFragment) fragment).getRecyclerView() != null) {
            Photo last = null;
            DatabaseHelper db = DatabaseHelper.getInstance(mContext);
            // Records come newest first by id, and only the first record of the tapped event that
            // has photos sets last. Example: records 9 (another event), 7 (this event, photos 12
            // and 11), 4 (this event) give photo 12.
            for (PhotosData data : db.findPhotosDataByAction(action, null, null, null, Query.Order.ID_DESC)) {
                if (last == null && event.getId().equals(data.getEventId())) {
                    List<Photo> photos = db.findPhotosBySeriesToken(data.getSeriesToken(), Query.Order.ID_DESC);
                    last = photos.isEmpty() ? null : photos.get(0);
                }
            }
            ((VelitelFragment) fragment).getRecyclerView().setTag(R.id.TAGS_PHOTO_LAST, last);
        }
    }

    @Override
    public void onVelitelEventInteraction(Event event) {
        Timber.d("onVelitelEventInteraction, event: " + event);
        // Stored before showCamera, so the camera screen and the later onResume both see this
        // event.
        this.event = event;
        showCamera();
    }
}
