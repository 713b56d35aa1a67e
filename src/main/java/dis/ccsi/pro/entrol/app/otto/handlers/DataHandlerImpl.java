/*
 * Process-wide subscriber that turns bus events into Volley POST requests and turns their replies
 * back into bus events. Each listener picks a URL from the NFC tag prefix or from the screen
 * action, and sends the triggering event, serialized by Gson, as the request body. It then posts
 * the parsed reply or the VolleyError to the same bus. The NFC listener also writes state: it
 * stores login data through ShareUtils and marks a series of photos as synchronized in the content
 * provider. Listeners run only after register() has been called on the instance returned by get().
 */
package dis.ccsi.pro.entrol.app.otto.handlers;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.otto.Subscribe;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.api.dto.nfc.Nfc;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.app.App;
import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.otto.events.OnNfcUrlCallEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnVratnicaCarsLoadEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnVratnicaCarsResponseEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnVratnicaNfcVstupkaLoadEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnVratnicaNfcVstupkaResponseEvent;
import dis.ccsi.pro.entrol.app.otto.events.errors.NetworkErrorEvent;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnSynchronizationEvent;
import dis.ccsi.pro.entrol.app.otto.volley.VolleySingleton;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.datasync.provider.PhotosProvider;
import dis.ccsi.pro.entrol.dto.ResponseNfc;
import dis.ccsi.pro.entrol.dto.ResponseNfcVstupka;
import dis.ccsi.pro.entrol.dto.ResponseStatus;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.dto.enums.Status;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import org.json.JSONObject;

import java.lang.reflect.Modifier;

import timber.log.Timber;

public class DataHandlerImpl extends AbstractEventHandler {

    private static final String CLASS_TAG = "DataHandlerImpl";
    private static DataHandlerImpl INSTANCE;

    DefaultRetryPolicy retryPolicy = new DefaultRetryPolicy(60000, 1, 1f);

    /**
     * Private so that instances come only from get(). The stored context is used for toasts,
     * string resources and the content resolver.
     */
    private DataHandlerImpl(Context ctx) {
        context = ctx;
    }

    /**
     * Creates the single instance on the first call. The context passed at that moment is kept for
     * the life of the instance, and contexts passed on later calls are ignored.
     */
    public static DataHandlerImpl get(Context ctx) {
        if (INSTANCE == null)
            INSTANCE = new DataHandlerImpl(ctx);
        return INSTANCE;
    }


    /**
     * Handles a scanned NFC tag. The tag text picks the endpoint: SBS goes to the user-login URL,
     * OBCH to patrol data, and AREA or ZONE to the name lookup. The checks run in that order, so a
     * tag matching several groups takes the first match.
     */
    @Subscribe
    public void nfcNameListener(final OnNfcUrlCallEvent event) {
        final NfcTagData nfcTagData = event.getNfcTag();
        Timber.d("nfcNameListener, event, nfcTagData: " + nfcTagData);

        final String nfcTag = event.getNfcTag().getTag();
        String url = null;
        if (Nfc.Prefix.SBS.contains(nfcTag)) {
            url = App.getUserLoginUrl();

        } else if (Nfc.Prefix.OBCH.contains(nfcTag)) {
            url = App.getPatrolDataUrl();

        } else if (Nfc.Prefix.AREA.contains(nfcTag) || Nfc.Prefix.ZONE.contains(nfcTag)) {
            url = App.getNfcNameUrl();
        }

        Timber.d("nfcNameListener, POST url: " + url);

        // A tag that matches none of the groups sends nothing; it only shows a toast that includes
        // the tag's text.
        if (url != null) {

            // The JSON argument is null, so the body comes from the getBody override below and is
            // sent with Volley's JSON content type.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Timber.i("nfcNameListener, onResponse: " + response);
                            Gson gson = new GsonBuilder().create();
                            ResponseNfc result = gson.fromJson(response.toString(), ResponseNfc.class);
                            // Side effects run only when the reply's status code equals the OK 200
                            // code. The prefix is re-checked against the tag echoed back in the
                            // reply, not against the scanned one.
                            if (result != null && ResponseStatus.Code.OK_200.getCode().equals(result.getStatus().getCode())) {
                                if (Nfc.Prefix.SBS.contains(result.getTag())) {
                                    // The scanned tag's text is copied onto the login result only
                                    // when the reply names the same tag id. The result is stored
                                    // in either case.
                                    if (result.getSbsNfcId().equals(nfcTagData.getId())) {
                                        result.setSbsNfcText(nfcTagData.getText());
                                    }
                                    ShareUtils.getInstance(context).setSbsLogin(result);

                                } else if (Nfc.Prefix.OBCH.contains(result.getTag())) {

                                    // Prefers the series token from the reply and falls back to
                                    // the one the event carried. With neither token, no rows are
                                    // updated and no sync event is posted.
                                    String seriesToken = result.getSeriesToken() != null
                                            ? result.getSeriesToken() : event.getSeriesToken();
                                    Timber.d("nfcNameListener, OBCH, seriesToken: " + seriesToken);

                                    if (seriesToken != null) {
                                        // mark all photos of the series as uploaded and synchronized
                                        ContentValues values = new ContentValues();
                                        values.put("uploadStatus", Status.Upload.OK.stringValue());
                                        values.put("syncStatus", Status.Sync.OK.stringValue());

                                        String selection = "seriesToken = ? ";
                                        String[] selectionArgs = new String[]{seriesToken};

                                        // Updates every photo row that has this series token.
                                        // count is the number of rows changed; it is 0 when the
                                        // series has no stored photos, and the OK sync event is
                                        // still posted in that case.
                                        int count = context.getContentResolver()
                                                .update(PhotosProvider.CONTENT_URI_PHOTOS_DATA, values, selection, selectionArgs);

                                        Timber.d("nfcNameListener, OBCH, onResponse, updated item count: " + count);

                                        Log.v(CLASS_TAG, "nfcNameListener, post OnSynchronizationEvent OK");
                                        BusProvider.getInstance().post(new OnSynchronizationEvent(Status.Sync.OK));
                                    }
                                }
                            }
                            // The parsed result is posted whatever its status, including non-OK
                            // replies, so subscribers to ResponseNfc must check the status
                            // themselves.
                            BusProvider.getInstance().post(result);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(CLASS_TAG, "nfcNameListener, onErrorResponse: " + error.getMessage());
                    // The raw VolleyError goes to any bus subscriber of VolleyError, and the toast
                    // tells the user the server call failed.
                    BusProvider.getInstance().post(error);
                    Toast.makeText(context, R.string.error_server, Toast.LENGTH_SHORT).show();
                }
            }) {

                @Override
                public byte[] getBody() {
                    // Uses Gson's default exclusions, which leave out the event's transient and
                    // static fields.
                    Gson gson = new GsonBuilder()
                            .setPrettyPrinting()
                            .create();
                    String json = gson.toJson(event);
                    Timber.d("nfcNameListener, json body:\n" + json);
                    // String.getBytes() encodes with the platform default charset.
                    return json.getBytes();
                }

            };

            // The tag follows the same prefix order as the URL choice. This lets each kind of NFC
            // request be cancelled on its own through the queue's cancel-by-tag.
            if (Nfc.Prefix.SBS.contains(nfcTag)) {
                request.setTag(App.VOLLEY_TAG_NFC_USER);

            } else if (Nfc.Prefix.OBCH.contains(nfcTag)) {
                request.setTag(App.VOLLEY_TAG_NFC_PATROL);

            } else if (Nfc.Prefix.AREA.contains(nfcTag) || Nfc.Prefix.ZONE.contains(nfcTag)) {
                request.setTag(App.VOLLEY_TAG_NFC_NAME);
            }

            // The request is queued through the event's context, not through the stored one.
            VolleySingleton.getInstance(event.getContext()).addToRequestQueue(request);

        }else {
            String msg = context.getString(R.string.nfc_not_defined) + "\n" + context.getString(R.string.nfc) + ": " + event.getNfcTag().getText();
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            Log.e(CLASS_TAG, "nfcNameListener, " + msg);
        }
    }


    /**
     * Loads the car list for a gate screen. The entry action uses the entry URL and the exit
     * action uses the exit URL. Any other action has no URL and only shows a toast naming the
     * action.
     */
    @Subscribe
    public void vratnicaCarsLoadListener(final OnVratnicaCarsLoadEvent event) {
        Timber.d("vratnicaCarsLoadListener, event: " + event);

        FragmentTag.Action action = event.getAction();
        String url = null;
        if (FragmentTag.Action.VRATNICA_VSTUP.equals(action)) {
            url = App.getVratnicaVstupCarsUrl();

        } else if (FragmentTag.Action.VRATNICA_VYSTUP.equals(action)) {
            url = App.getVratnicaVystupCarsUrl();

        }
        final String finalUrl = url;

        Timber.d("vratnicaCarsLoadListener, action: " + action);
        Timber.d("vratnicaCarsLoadListener, url: " + finalUrl);


        GsonBuilder gsonBuilder = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                .setPrettyPrinting();
        Gson gson = gsonBuilder.create();
        String json = gson.toJson(event);

        if (finalUrl != null) {

            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, finalUrl, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Timber.i("vratnicaCarsLoadListener, onResponse: " + response);
                            Gson gson = new GsonBuilder().create();

                            // The captured action selects the parser. For entry or exit, the reply
                            // is read as SetupData and posted together with the action, so a
                            // subscriber can tell which screen asked for it.
                            if (FragmentTag.Action.VRATNICA_VSTUP.equals(action) || FragmentTag.Action.VRATNICA_VYSTUP.equals(action)) {
                                SetupData result = gson.fromJson(response.toString(), SetupData.class);
                                Timber.i("vratnicaCarsLoadListener, result: " + result);
                                BusProvider.getInstance().post(new OnVratnicaCarsResponseEvent(action, result));

                            } else if (FragmentTag.Action.CARGO_VYJAZD.equals(action) || FragmentTag.Action.CARGO_NAVRAT.equals(action)) {
                                // no response handling for cargo actions

                            } else if (FragmentTag.Action.VELITEL.equals(action)) {
                                // no response handling for this action
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(CLASS_TAG, "vratnicaCarsLoadListener, onErrorResponse: " + error.getMessage());
                    BusProvider.getInstance().post(error);

                    // Besides the raw error, a NetworkErrorEvent carrying the error and the
                    // failing URL is posted, so one failure produces two bus events.
                    BusProvider.getInstance().post(NetworkErrorEvent.builder()
                            .error(error)
                            .url(finalUrl)
                            .build());

                }
            }) {

                @Override
                public byte[] getBody() {
                    // Setting TRANSIENT as the only excluded modifier replaces Gson's default of
                    // transient plus static. Transient fields of the event stay out of the body,
                    // but static fields are serialized.
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                            .setPrettyPrinting()
                            .create();
                    String json = gson.toJson(event);
                    Timber.d("vratnicaCarsLoadListener, json body:\n" + json);

                    return json.getBytes();
                }

            };

            // Shares the photos-data tag, so cancelling that tag also cancels this request.
            request.setTag(App.VOLLEY_TAG_PHOTOS_DATA);
            VolleySingleton.getInstance(event.getContext()).addToRequestQueue(request);

        } else {
            String msg = context.getString(R.string.url_not_defined) + "\n action: " + action.name();
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Looks up an NFC tag scanned at the gate. Only the entry and exit actions get a URL, and it
     * is the same URL for both, so any other action ends at the toast.
     */
    @Subscribe
    public void vratnicaCarNfcVstupkaLoadListener(final OnVratnicaNfcVstupkaLoadEvent event) {
        Timber.d("vratnicaCarNfcVstupkaLoadListener, event: " + event);

        FragmentTag.Action action = event.getAction();
        // Captured before sending so the reply event can carry the tag that was sent, letting a
        // subscriber pair each result with its scan.
        final NfcTagData nfcTag = event.getNfcTag();
        String url = null;

        if (FragmentTag.Action.VRATNICA_VSTUP.equals(action) || FragmentTag.Action.VRATNICA_VYSTUP.equals(action)) {
            url = App.getVstupkaNfcNameUrl();
        }
        final String finalUrl = url;

        Timber.d("vratnicaCarNfcVstupkaLoadListener, action: " + action);
        Timber.d("vratnicaCarNfcVstupkaLoadListener, url: " + finalUrl);

        GsonBuilder gsonBuilder = new GsonBuilder()
                .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                .setPrettyPrinting();
        Gson gson = gsonBuilder.create();
        String json = gson.toJson(event);

        if (finalUrl != null) {
             JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, finalUrl, null,
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Timber.i("vratnicaCarNfcVstupkaLoadListener, onResponse: " + response);
                            Gson gson = new GsonBuilder().create();

                            // The reply is read as ResponseNfcVstupka and posted with the action
                            // and the scanned tag.
                            if (FragmentTag.Action.VRATNICA_VSTUP.equals(action) || FragmentTag.Action.VRATNICA_VYSTUP.equals(action)) {
                                ResponseNfcVstupka result = gson.fromJson(response.toString(), ResponseNfcVstupka.class);
                                Timber.i("vratnicaCarNfcVstupkaLoadListener, result: " + result);
                                BusProvider.getInstance().post(new OnVratnicaNfcVstupkaResponseEvent(action, nfcTag, result));

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(CLASS_TAG, "vratnicaCarNfcVstupkaLoadListener, onErrorResponse: " + error.getMessage());
                    BusProvider.getInstance().post(error);

                    // As with the car list, a failure posts both the raw error and a
                    // NetworkErrorEvent carrying the URL.
                    BusProvider.getInstance().post(NetworkErrorEvent.builder()
                            .error(error)
                            .url(finalUrl)
                            .build());
                }
            }) {

                @Override
                public byte[] getBody() {
                    // Same exclusion rule as the car-list body: transient fields are left out and
                    // static fields are included.
                    Gson gson = new GsonBuilder()
                            .excludeFieldsWithModifiers(Modifier.TRANSIENT)
                            .setPrettyPrinting()
                            .create();
                    String json = gson.toJson(event);
                    Timber.d("vratnicaCarNfcVstupkaLoadListener, json body:\n" + json);

                    return json.getBytes();
                }

            };

            // This request has its own tag, so these lookups can be cancelled separately from the
            // car-list requests.
            request.setTag(App.VOLLEY_TAG_NFC_VSTUPKA_DATA);
            VolleySingleton.getInstance(event.getContext()).addToRequestQueue(request);

        } else {
            String msg = context.getString(R.string.url_not_defined) + "\n action: " + action.name();
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

}
