/*
 * Shows a sync screen whose four buttons all go through one onClick switch keyed on view id.
 * Clearing deletes rows from the photos content provider and shows the count in a toast. Listing
 * reads every row through readFromContentProvider into Photo objects and shows them in a dialog.
 * Manual sync asks the system sync framework to run for PhotosProvider.AUTHORITY, but only once
 * mAccount, inherited from BaseSyncFragment, is set.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.datasync.provider.PhotosProvider;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.db.cache.ColumnIndexCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class SyncFragment extends BaseSyncFragment implements View.OnClickListener {

    private final static String CLASS_TAG = "SyncFragment";

    @BindView(R.id.btnAddPhoto)
    Button btnAddPhoto;
    @BindView(R.id.btnShowLocalList)
    Button btnShowLocalListData;
    @BindView(R.id.btnClearLocalData)
    Button btnClearLocalData;
    @BindView(R.id.btnSyncManual)
    Button btnSyncManual;

    @BindView(R.id.camera_photo)
    public ImageView image;
    private File file;
    private Bitmap bitmap;

    @BindView(R.id.cbAutoSync)
    CheckBox chBoxAutoSync;
    @BindView(R.id.cbIsSyncable)
    CheckBox chBoxIsSyncable;

    /**
     * The arguments are an empty Bundle, and nothing in this class reads them.
     */
    public static SyncFragment newInstance() {
        SyncFragment fragment = new SyncFragment();

        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Android re-creates fragments through this no-argument constructor, so any state has to
     * travel in arguments rather than constructor parameters.
     */
    public SyncFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_sync, container, false);
        // Bound fields are null until this call, so it must run before the setOnClickListener
        // calls below.
        ButterKnife.bind(this, rootView);
        initSyncStatus();
        // The fragment itself is the listener for all four buttons; onClick tells them apart by
        // id.
        btnAddPhoto.setOnClickListener(this);
        btnShowLocalListData.setOnClickListener(this);
        btnClearLocalData.setOnClickListener(this);
        btnSyncManual.setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAddPhoto:

                break;
            case R.id.btnClearLocalData:
                // A null selection and null arguments pass no filter to the provider, asking it to
                // delete all photo rows; the returned count, possibly 0, goes straight into the
                // toast.
                int deleted = getActivity().getContentResolver().delete(PhotosProvider.CONTENT_URI_PHOTOS, null, null);
                Toast.makeText(activity, "Deleted " + deleted + " Photos from the local list", Toast.LENGTH_SHORT).show();
                break;
            case R.id.btnShowLocalList:
                List<Photo> photos = readFromContentProvider();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                // ArrayAdapter with simple_list_item_1 shows each Photo by its toString(). Passing
                // a null listener to setAdapter means tapping a row does nothing. An empty list
                // yields a dialog with only the OK button.
                ArrayAdapter<Photo> adapter = new ArrayAdapter<>(activity,
                        android.R.layout.simple_list_item_1, photos);
                // Set the adapter
                builder.setAdapter(adapter, null);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
                break;
            case R.id.btnSyncManual:
                Timber.d("requestSync manual");
                // Without an account there is nothing to sync against, so the request is skipped
                // and the user is told to connect.
                if (mAccount == null) {
                    Toast.makeText(activity, "Please connect first",
                            Toast.LENGTH_SHORT).show();
                } else {
                    Bundle extras = new Bundle();
                    // SYNC_EXTRAS_MANUAL makes the framework ignore the sync settings and any
                    // backoff, and SYNC_EXTRAS_EXPEDITED moves the request ahead of queued syncs,
                    // so the button triggers a sync as soon as the framework allows rather than on
                    // schedule.
                    extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
                    extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
                    ContentResolver.requestSync(mAccount, PhotosProvider.AUTHORITY, extras);
                }
                break;
            default:
                Timber.d("onClick unknown");
                break;
        }
    }

    private List<Photo> readFromContentProvider() {
        Timber.d("readFromContentProvider, PhotosProvider.CONTENT_URI_PHOTOS: " + PhotosProvider.CONTENT_URI_PHOTOS);
        // All-null arguments request every column and every row in the provider's default order;
        // the cursor may be null, and then an empty list is returned.
        Cursor cursor = getActivity().getContentResolver().query(PhotosProvider.CONTENT_URI_PHOTOS, null, null, null, null);
        List<Photo> list = new ArrayList<>();
        if (cursor != null) {
            // One cache instance is shared by every Photo.fromCursor call on this cursor and is
            // cleared after the last row, before the cursor is closed.
            ColumnIndexCache cache = new ColumnIndexCache();
            while (cursor.moveToNext()) {
                list.add(Photo.fromCursor(cache, cursor));
            }
            cache.clear();
            cursor.close();
        }
        return list;
    }
}
