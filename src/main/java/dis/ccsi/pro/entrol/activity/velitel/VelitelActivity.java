package dis.ccsi.pro.entrol.activity.velitel;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import dis.ccsi.pro.entrol.BaseCameraActivity;
import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.activity.velitel.fragment.VelitelFragment;
import dis.ccsi.pro.entrol.db.Event;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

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
            actionName = savedInstanceState.getString(KEY_ACTION_NAME);
        }
        action = (actionName != null) ? FragmentTag.Action.valueOf(actionName) : FragmentTag.Action.VELITEL;
        Timber.d("onCreate, action: " + action);

        // The same host layout as the cargo screen: toolbar, fragment frame and sync button.
        setContentView(R.layout.activity_cargo);
        ButterKnife.bind(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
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

    @Override
    public void onVelitelEventInteraction(Event event) {
        Timber.d("onVelitelEventInteraction, event: " + event);
        this.event = event;
        showCamera();
    }
}
