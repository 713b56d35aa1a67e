/*
 * Sends device setup, NFC tag scans, photo metadata, photo batches, cargo warehouse loads and
 * server echo tests to HTTP endpoints, and reports each outcome by posting objects on the shared
 * bus. Setup, NFC and echo calls are asynchronous through OkHttp enqueue, photo-data and photo
 * uploads block the calling thread with execute, and cargo loads go through a Volley queue. Parsed
 * success replies often update stored settings or the photo status columns in the local database
 * before the bus post, so subscribers see the new state. Failures become NetworkErrorEvent posts
 * carrying the URL and a code. One OkHttp client, shared by every OkHttp path, is built once in
 * the constructor, and photo uploads resend themselves on I/O errors within counter limits from
 * the internal settings.
 */
package dis.ccsi.pro.entrol.workmanager.uploader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.api.dto.nfc.Nfc;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagControlData;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.api.formaters.DateFormater;
import dis.ccsi.pro.entrol.api.internal.IsServer;
import dis.ccsi.pro.entrol.app.App;
import dis.ccsi.pro.entrol.app.otto.BusProvider;
import dis.ccsi.pro.entrol.app.otto.events.OnCargoSkladLoadEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnCargoSkladResponseEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnNfcControlResponseEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnNfcUrlCallEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnPhotoDataEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnPhotoEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnServerConnectionTestResponseEvent;
import dis.ccsi.pro.entrol.app.otto.events.OnSetupLoadEvent;
import dis.ccsi.pro.entrol.app.otto.events.errors.NetworkErrorEvent;
import dis.ccsi.pro.entrol.app.otto.events.plus.SendCounter;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnRefreshEvent;
import dis.ccsi.pro.entrol.app.otto.events.ui.OnSynchronizationEvent;
import dis.ccsi.pro.entrol.app.otto.handlers.AbstractEventHandler;
import dis.ccsi.pro.entrol.app.otto.volley.VolleySingleton;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.datasync.query.Query;
import dis.ccsi.pro.entrol.db.DatabaseHelper;
import dis.ccsi.pro.entrol.db.Photo;
import dis.ccsi.pro.entrol.dto.EchoData;
import dis.ccsi.pro.entrol.dto.Photos;
import dis.ccsi.pro.entrol.dto.PhotosData;
import dis.ccsi.pro.entrol.dto.ResponseNfc;
import dis.ccsi.pro.entrol.dto.ResponseNfcVstupka;
import dis.ccsi.pro.entrol.dto.ResponsePhotos;
import dis.ccsi.pro.entrol.dto.ResponseStatus;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.dto.base.ServerResponse;
import dis.ccsi.pro.entrol.dto.enums.Status;
import dis.ccsi.pro.entrol.dto.response.ResponsePhotoData;
import dis.ccsi.pro.entrol.fragmnets.enums.DialogType;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;
import dis.ccsi.pro.entrol.fragmnets.enums.SettingsTabIndex;
import dis.ccsi.pro.entrol.utils.SslUtils;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.joda.time.DateTime;
import org.joda.time.Seconds;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * The context field written in the constructor and read by the callbacks is inherited from
 * AbstractEventHandler, so it holds the application context, not the context of the calling
 * screen.
 */
public class ApiUploader extends AbstractEventHandler {

    /**
     * Media type given to every OkHttp request body built here, so each POST is sent as UTF-8
     * JSON.
     */
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Lazily created singleton. The Context from the first getInstance call is kept in mCtx, and
     * its application context in context, for the life of the process.
     */
    private static ApiUploader mInstance;
    /**
     * Used where a context outlives the caller: the ShareUtils lookups in the NFC fallback and in
     * the photo resend logic.
     */
    private static Context mCtx;
    /**
     * Built once in the constructor and shared by all OkHttp requests, including the recursive
     * photo resends, so the timeouts and SSL setup apply everywhere.
     */
    private OkHttpClient client;
    /**
     * Overwritten at the start of each photo upload, including each recursive resend, so it holds
     * the most recent OnPhotoEvent passed in.
     */
    private OnPhotoEvent event;

    /**
     * Private so the only path to an instance is getInstance; the context passed first is the one
     * the client setup uses.
     */
    private ApiUploader(Context context) {
        mCtx = context;
        this.context = context.getApplicationContext();
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS);
        // The client kept is whatever SslUtils returns for this builder and the raw resource, so
        // the 10-second connect, read and write timeouts reach it through the builder.
        this.client = SslUtils.setSslForClient(mCtx, R.raw.ccsipro_sk, builder);
    }

    /**
     * Synchronized so two threads racing on the first call still create just one instance; the
     * context argument of any later call is ignored.
     */
    public static synchronized ApiUploader getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new ApiUploader(context);
        }
        return mInstance;
    }

    public OkHttpClient getClient() {
        return this.client;
    }

    /**
     * The public methods below each forward to the sendByOkHttp overload matching the event's
     * static type; postPhotoData and postPhotos block until the reply or failure, so they need a
     * background thread.
     */
    public void setupLoadListener(final OnSetupLoadEvent event) {
        sendByOkHttp(event);
    }

    public void nfcNameListener(OnNfcUrlCallEvent event) {
        sendByOkHttp(event);
    }

    public void cargoSkladLoadListener(final OnCargoSkladLoadEvent event) {
        sendByOkHttp(event);
    }

    public void postPhotoData(OnPhotoDataEvent event) {
        sendByOkHttp(event);
    }

    public void postPhotos(OnPhotoEvent event) {
        sendByOkHttp(event);
    }

    /**
     * Posts the device description to the mobile setup URL and, on an OK status in the reply,
     * stores the returned setup and drops any stored SBS login.
     */
    private void sendByOkHttp(OnSetupLoadEvent event) {
        Timber.d("setupLoadListener, event: %s", event);
        final String url = App.getMobilSetupUrl();

        Timber.d("setupLoadListener, url: " + url);

        // A null setup URL sends nothing and only shows a toast with the event's own context, so
        // no bus event reports the failure.
        if (url != null) {
            GsonBuilder gsonb = new GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT);
            Gson gson = gsonb.setPrettyPrinting().create();
            // Only the device object is sent, and transient fields are left out of the JSON.
            String json = gson.toJson(event.getDevice());

            Timber.d("setupLoadListener, json body:\n" + json);
            RequestBody body = RequestBody.create(ApiUploader.JSON, json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            // enqueue returns at once; the callbacks run on an OkHttp worker thread, so the bus
            // posts below come from that thread.
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Timber.w("setupLoadListener, response: %s", response);
                    int responseCode = response.code();
                    // The HTTP status code is not consulted here; success is decided only from the
                    // JSON body, so a non-200 reply whose JSON carries status 200 is still treated
                    // as success.
                    String responseString = response.body().string();
                    Timber.w("sendByOkHttp, responseString: " + responseString);
                    GsonBuilder gsonb = new GsonBuilder();
                    Gson mGson = gsonb.create();
                    SetupData setupData = mGson.fromJson(responseString, SetupData.class);
                    // An {"error":{code, message}} answer has no status; its error is posted. An
                    // empty body, or one with neither, is posted as 500.
                    boolean hasStatus = setupData != null && setupData.getStatus() != null;
                    ServerResponse serverResponse = hasStatus ? null : mGson.fromJson(responseString, ServerResponse.class);
                    ServerResponse.ServerError error = (serverResponse != null) ? serverResponse.getError() : null;
                    // The code is kept as a String so it can be compared with the enum's string
                    // code and later parsed with Integer.valueOf. Example:
                    // {"status":{"code":"200"}} gives "200" and succeeds;
                    // {"error":{"code":404,"message":"x"}} gives "404" and posts an error with
                    // message x.
                    String code = hasStatus ? setupData.getStatus().getCode() : (error != null) ? String.valueOf(error.getCode()) : ResponseStatus.Code.NOK_500.getCode();
                    if (hasStatus && ResponseStatus.Code.OK_200.getCode().equals(code)) {
                        // The setup is stored before SetupData itself is posted, so a subscriber
                        // reading ShareUtils on that event already sees the new setup.
                        ShareUtils.getInstance(context).setMobileSetup(setupData);
                        if (ShareUtils.getInstance(context).existSbsLogin()) {
                            ShareUtils.getInstance(context).deleteSbsLogin();
                        }
                        BusProvider.getInstance().post(setupData);
                    } else {
                        Timber.w("setupLoadListener, ERRROR : %s", mGson);
                        BusProvider.getInstance().post(NetworkErrorEvent.builder().url(url).code(Integer.valueOf(code)).message(hasStatus ? setupData.getStatus().getMsg() : (error != null) ? error.getMessage() : "No status in response").build());
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    Timber.e("setupLoadListener, onErrorResponse: " + e.getMessage());
                    // Any transport failure, such as a timeout or refused connection, is reported
                    // as 503 with that enum's message and the exception attached.
                    int code = ResponseStatus.Code.NOK_503.getCodeInt();
                    BusProvider.getInstance().post(NetworkErrorEvent.builder().url(url).code(code).message(ResponseStatus.Code.NOK_503.getMsg()).exp(e).build());
                    e.printStackTrace();
                }
            });
        } else {
            String msg = event.getContext().getString(R.string.url_not_defined);
            Context context = event.getContext();
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            Timber.e("sendByOkHttp, setupLoadListener, " + msg);
        }
    }

    /**
     * Picks a URL from the event: control data always goes to the NFC check URL, otherwise the
     * tag's prefix group chooses the login, patrol data or NFC name URL. A tag in no group gets an
     * empty URL, which is handled like a missing one.
     */
    private void sendByOkHttp(OnNfcUrlCallEvent event) {
        NfcTagData nfcTagData = event.getNfcTag();
        NfcTagControlData nfcControlData = event.getNfcControl();
        Timber.d("sendByOkHttp, nfcNameListener, event, nfcTagData: " + nfcTagData);
        Timber.d("sendByOkHttp, nfcNameListener, event, nfcControlData: " + nfcControlData);
        final String url;
        if (nfcControlData != null) {
            url = App.getNfcCheckUrl();
        } else {
            // With no control data the event must carry a tag, since its getTag is read without a
            // null check.
            String tag = event.getNfcTag().getTag();
            if (Nfc.Prefix.SBS.contains(tag)) {
                url = App.getUserLoginUrl();
            } else if (Nfc.Prefix.OBCH.contains(tag)) {
                url = App.getPatrolDataUrl();
            } else if (Nfc.Prefix.AREA.contains(tag) || Nfc.Prefix.ZONE.contains(tag)) {
                url = App.getNfcNameUrl();
            } else {
                url = "";
            }
        }
        Timber.d("sendByOkHttp, nfcNameListener, POST url: " + url);
        if (url != null && !url.isEmpty()) {
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.setPrettyPrinting().create();
            String json;
            // The body is the control data alone when present, otherwise the whole event
            // serialized with Gson's defaults.
            if (nfcControlData != null) {
                json = gson.toJson(nfcControlData);
            } else {
                json = gson.toJson(event);
            }
            Timber.d("sendByOkHttp, nfcNameListener, json body:\n" + json);
            RequestBody body = RequestBody.create(ApiUploader.JSON, json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Timber.w("nfcNameListener, response: %s", response);
                    int responseCode = response.code();
                    String responseString = response.body().string();
                    Timber.w("sendByOkHttp[code: %s], nfcNameListener responseString: %s", responseCode, responseString);
                    GsonBuilder gsonb = new GsonBuilder();
                    Gson mGson = gsonb.create();
                    //SUCCESS
                    if (ResponseStatus.Code.OK_200.getCodeInt() == responseCode) {
                        ResponseNfc responseNfc = mGson.fromJson(responseString, ResponseNfc.class);
                        // An empty body, or one without a status, is posted as 500.
                        boolean hasStatus = responseNfc != null && responseNfc.getStatus() != null;
                        String code = hasStatus ? responseNfc.getStatus().getCode() : ResponseStatus.Code.NOK_500.getCode();
                        // The null check on responseNfc guards the branch, but code is already 500
                        // whenever the status is missing, so only a present OK status reaches it.
                        if (responseNfc != null && ResponseStatus.Code.OK_200.getCode().equals(code)) {
                            // A control scan whose reply has a dialog message gets its own event
                            // carrying both the request data and the reply; a control reply
                            // without one falls through to the tag handling like a normal scan.
                            if (nfcControlData != null && responseNfc.getMsgDialog() != null) {
                                BusProvider.getInstance().post(new OnNfcControlResponseEvent(nfcControlData, responseNfc));
                            } else {
                                if (Nfc.Prefix.SBS.contains(responseNfc.getTag())) {
                                    // When the login reply names the scanned tag's id, the scanned
                                    // text is copied onto the reply before it is stored as the SBS
                                    // login.
                                    if (responseNfc.getSbsNfcId().equals(nfcTagData.getId())) {
                                        responseNfc.setSbsNfcText(nfcTagData.getText());
                                    }
                                    ShareUtils.getInstance(context).setSbsLogin(responseNfc);
                                } else if (Nfc.Prefix.OBCH.contains(responseNfc.getTag())) {
                                    // A series token in the reply wins over the one the event
                                    // carried; with neither, no database update or refresh
                                    // happens.
                                    String seriesToken = (responseNfc.getSeriesToken() != null) ?
                                            responseNfc.getSeriesToken() : event.getSeriesToken();
                                    Timber.d("nfcNameListener, OBCH, seriesToken: " + seriesToken);

                                    if (seriesToken != null) {
                                        // The same reply text is parsed again as ResponsePhotoData
                                        // so the series it names can be marked uploaded and
                                        // synced.
                                        ResponsePhotoData responsePhotoData = gson.fromJson(responseString, ResponsePhotoData.class);
                                        Timber.i("sendByOkHttp, nfcNameListener photoDataListener, onResponse, string->json result: " + responseNfc);

                                        int count = DatabaseHelper.getInstance(context).updatePhotoDataUploadAnSyncStatus(responsePhotoData, Status.Upload.OK, Status.Sync.OK);
                                        Timber.d("photoDataListener,nfcNameListener onResponse, updated count: " + count);
                                        BusProvider.getInstance().post(new OnSynchronizationEvent(Status.Sync.OK));
                                        BusProvider.getInstance().post(new OnRefreshEvent());
                                    }
                                }
                                // Posted for every non-dialog OK reply, after the login store or
                                // database update above, so subscribers see the saved state.
                                BusProvider.getInstance().post(responseNfc);
                            }
                        } else {
                            Timber.w("setupLoadListener, ERRROR : %s", mGson);
                            BusProvider.getInstance().post(NetworkErrorEvent.builder().url(url).code(Integer.valueOf(code)).message(hasStatus ? responseNfc.getStatus().getMsg() : "No status in response").build());
                        }
                    } else {
                        // When a non-200 reply has no error object, or its error has no code,
                        // nothing is posted on the bus and the result is only logged.
                        ServerResponse resp = mGson.fromJson(responseString, ServerResponse.class);
                        Timber.d("NOT FOUND RESULT, result: %s", resp);
                        // check error response
                        if (resp != null && resp.getError() != null) {
                            Integer code = resp.getError().getCode();
                            if (resp != null && code != null) {
                                BusProvider.getInstance().post(NetworkErrorEvent.builder().url(url).code(code).message(resp.getError().getMessage()).build());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    Timber.e("nfcNameListener, onErrorResponse: " + e.getMessage());
                    int code = ResponseStatus.Code.NOK_503.getCodeInt();
                    // Unlike the setup path, the failure event here gets code 503 and the
                    // exception but no message.
                    BusProvider.getInstance().post(NetworkErrorEvent.builder().url(url).code(code).exp(e).build());
                    e.printStackTrace();
                }
            });
        } else {
            // With no URL for the tag, the toast names the scanned tag's text, and the stored last
            // NFC tag data is cleared.
            Context context = event.getContext();
            String msg = context.getString(R.string.nfc_not_defined_for_screen) + "\n" + context.getString(R.string.nfc_text) + ": " + event.getNfcTag().getText();
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            Timber.e("sendByOkHttp, nfcNameListener, " + msg);
            ShareUtils.getInstance(mCtx).setLastNfcTagData(null);
        }
    }

    /**
     * Uploads one photo-data record synchronously, choosing the URL from the record's action, and
     * marks the matching local records as uploaded and synced from the reply.
     */
    private void sendByOkHttp(OnPhotoDataEvent event) {
        Timber.i("START -> sendByOkHttp, postPhotoData, event: " + event);
        PhotosData photosData = event.getPhotosData();
        // The UPLOAD dialog event is posted before the URL is resolved, so it is also sent for
        // actions that end in the no-URL toast.
        BusProvider.getInstance().post(OnSynchronizationEvent.builder().event(event).dialogType(DialogType.UPLOAD).build());

        // prepare url
        final String url;
        // valueOf throws IllegalArgumentException for an action name outside the enum, and this is
        // outside the try, so it reaches the caller.
        FragmentTag.Action action = FragmentTag.Action.valueOf(event.getPhotosData().getAction());
        if (FragmentTag.Action.VRATNICA_VSTUP.equals(action) || FragmentTag.Action.VRATNICA_VYSTUP.equals(action)) {
            url = App.getVratnicaPhotoDataUrl();
        } else if (FragmentTag.Action.CARGO_VYJAZD.equals(action) || FragmentTag.Action.CARGO_NAVRAT.equals(action)) {
            url = App.getCargoPhotoDataUrl();
        } else if (FragmentTag.Action.VELITEL.equals(action)) {
            url = App.getVelitelPhotoDataUrl();
        } else {
            // Any other action leaves the URL null, which skips the request and shows the toast
            // below.
            url = null;
        }
        Timber.d("sendByOkHttp, photoDataListener, action: " + action.name());
        Timber.d("sendByOkHttp, photoDataListener, url: " + url);
        if (url != null) {
            GsonBuilder gsonb = new GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT);
            Gson gson = gsonb.setPrettyPrinting().create();
            String json = gson.toJson(photosData);
            Timber.d("sendByOkHttp, photoDataListener, json body:\n" + json);
            // Taken before execute, so the logged difference covers the whole blocking round trip.
            // Example: sent at 10:00:01 and answered at 10:00:04 logs 3 seconds.
            DateTime dateTimeSent = DateTime.now();
            RequestBody body = RequestBody.create(ApiUploader.JSON, json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();

            // try-with-resources closes the response and its body even when parsing or a database
            // update throws.
            try (Response response = client.newCall(request).execute()) {
                Timber.w("sendByOkHttp, photoDataListener HEADER sent: " + dateTimeSent.toString(DateFormater.JDTF_YMD_HMSS));
                DateTime dateTimeReceived = DateTime.now();
                Timber.w("sendByOkHttp, photoDataListener HEADER received: " + dateTimeReceived.toString(DateFormater.JDTF_YMD_HMSS));

                Seconds s = Seconds.secondsBetween(dateTimeSent, dateTimeReceived);
                Timber.e("DIFF seconds: " + s.getSeconds());

                String responseString = response.body().string();
                Timber.w("sendByOkHttp, photoDataListener responseString: " + responseString);
                new GsonBuilder().create();
                // The reply is parsed with the pretty-printing Gson built for the request; pretty
                // printing affects only output, not parsing.
                ResponsePhotoData responsePhotoData = gson.fromJson(responseString, ResponsePhotoData.class);
                Timber.i("sendByOkHttp, photoDataListener, onResponse, string->json result: " + responsePhotoData);
                int count = 0;
                // Three cases: a non-empty photo list updates each listed photo; an empty list
                // with a series token updates the whole series and triggers a refresh; anything
                // else is only logged.
                if (responsePhotoData.getPhoto() != null) {
                    if (!responsePhotoData.getPhoto().isEmpty()) {
                        ResponsePhotos responsePhotos;
                        for (Iterator<ResponsePhotos> i = responsePhotoData.getPhoto().iterator(); i.hasNext(); ) {
                            responsePhotos = i.next();
                            // count is overwritten on each pass, so after the loop it holds only
                            // the last photo's updated row count.
                            count = DatabaseHelper.getInstance(context).updatePhotoDataUploadAnSyncStatus(responsePhotoData, responsePhotos, Status.Upload.OK, Status.Sync.OK);
                            Timber.d("sendByOkHttp, photoDataListener, onResponse, updated count: " + count);
                        }
                    } else if (responsePhotoData.getSeriesToken() != null) {
                        count = DatabaseHelper.getInstance(context).updatePhotoDataUploadAnSyncStatus(responsePhotoData, Status.Upload.OK, Status.Sync.OK);
                        Timber.d("photoDataListener, onResponse, updated count: " + count);
                        // CHECK photo update!!
                        List<PhotosData> photosDataList = DatabaseHelper.getInstance(context).findPhotosDataByAction(null, Status.Upload.NOK, Status.Sync.NOK, null, Query.Order.ID_DESC);
                        Timber.e("photoDataListener, onResponse, AFTER: updatePhotoDataUploadAnSyncStatus: photosData, photosDataList.size: = " + photosDataList.size());
                        for (PhotosData updatedItem:photosDataList
                                )
                        {
                            Timber.e("photoDataListener, onResponse, AFTER: updatePhotoDataUploadAnSyncStatus: photosData, updatedItem = " + updatedItem);
                        }
                        BusProvider.getInstance().post(new OnRefreshEvent());
                    } else {
                        Timber.e("photoDataListener, onResponse PROBLEM!");
                    }
                } else {
                    Timber.w("photoDataListener, onResponse, photo[] NULL!");
                }

                // Posted after any parsed reply, whichever branch ran above, carrying send and
                // receive times and the parsed result with status OK.
                BusProvider.getInstance().post(OnSynchronizationEvent.builder().event(event).dataSent(dateTimeSent).dataReceived(dateTimeReceived).result(responsePhotoData).status(Status.Sync.OK).build());
            } catch (Exception e) {
                Timber.e("sendByOkHttp, photoDataListener, error: %s", e.getMessage());
                int code = ResponseStatus.Code.NOK_504.getCodeInt();
                BusProvider.getInstance().post(NetworkErrorEvent.builder().url(url).code(code).message(e.getMessage()).build());
                e.printStackTrace();
            }
        } else {
            // This upload runs off the main thread, so the toast is shown from the main looper.
            Context context = event.getContext();
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, context.getString(R.string.url_not_defined) + "\n action: " + action.name(), Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Uploads a batch of photos synchronously to the local photos server, or to the URL the event
     * carries, and on a 200 reply with a photo list marks each listed photo uploaded and synced.
     */
    private void sendByOkHttp(OnPhotoEvent event) {
        this.event = event;
        // The event needs at least one photo: this line and the get(0) below both take the first,
        // and an empty list throws before any request is built.
        Timber.i("START -> sendByOkHttp, photoListener, file: " + event.getPhotos().iterator().next().getName());
        // add body
        Photo photo = event.getPhotos().get(0);
        // set photos
        Photos photos = Photos.builder()
                .token(photo.getSeriesToken())
                .tokenCreated(photo.getSeriesCreated())
                .photos(getPhotosRawDto(event))
                .build();

        // prepare url
        final String url;
        // A null URL means the local photos server. The counter is raised before the send, so the
        // attempt being made is already counted when the resend limits are checked.
        if (event.getUrl() == null) {
            url = App.getPhotoUrl(SettingsTabIndex.ServerType.PHOTOS, null);
            // increase counter
            event.getCounter().incrementLocal();
        } else {
            url = event.getUrl();
            event.getCounter().incrementRemote();
        }
        Timber.d("sendByOkHttp, photoListener, url: %s", url);
        Timber.d("sendByOkHttp, photoListener, event: %s", event);
        GsonBuilder gsonb = new GsonBuilder();
        Gson gson = gsonb.setPrettyPrinting().create();
        String json = gson.toJson(photos);

        // The Content-Type header is added on top of the body's media type.
        RequestBody body = RequestBody.create(ApiUploader.JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .addHeader("Content-Type", "application/json")
                .post(body)
                .build();
        try (Response response = client.newCall(request).execute()) {
            //SUCCESS
            if (ResponseStatus.Code.OK_200.getCodeInt() == response.code()) {
                String responseString = response.body().string();
                Timber.w("sendByOkHttp, photoListener response: " + response);
                Timber.w("sendByOkHttp, photoListener responseString: " + responseString);
                GsonBuilder gsonb2 = new GsonBuilder();
                Gson mGson = gsonb2.create();
                ResponsePhotoData responsePhotoData = mGson.fromJson(responseString, ResponsePhotoData.class);
                Timber.w("sendByOkHttp, photoListener, onResponse, string->json result: " + responsePhotoData);
                if (responsePhotoData != null && responsePhotoData.getPhoto() != null && !responsePhotoData.getPhoto().isEmpty()) {
                    for (ResponsePhotos responsePhoto : responsePhotoData.getPhoto()) {
                        // update sqlite photo status
                        int result = DatabaseHelper.getInstance(context).updatePhotoUploadAnSyncStatus(responsePhoto, Status.Upload.OK, Status.Sync.OK);
                        Timber.i("sendByOkHttp, photoListener, onResponse, updated count: " + result);
                    }
                    Timber.v("photoListener, post OnSynchronizationEvent OK");
                    BusProvider.getInstance().post(new OnSynchronizationEvent(Status.Sync.OK));
                } else {
                    BusProvider.getInstance().post(NetworkErrorEvent.builder().url(url).code(ResponseStatus.Code.NOK_500.getCodeInt()).message("No photos array in response").build());
                }
            } else {
                Timber.e("sendByOkHttp, photoListener, onErrorResponse, code: %s, message: %s", response.code(), response.message());
                BusProvider.getInstance().post(NetworkErrorEvent.builder().url(url).code(response.code()).message(response.message()).build());
            }
        } catch (IOException e) {
            Timber.e("sendByOkHttp, photoListener, error: %s", e.getMessage());
            e.printStackTrace();
            // resend event
            SendCounter eventCounter = event.getCounter();
            // The limits come from the internal server settings and are compared with the event's
            // own running counts.
            SendCounter serverCounterLimit = ShareUtils.getInstance(mCtx).getInternalSettings().getServer().getSendCounter();
            // Only IOExceptions are retried, by recursive calls on the same event; a send to a URL
            // the event carries counts as remote and is not resent locally. The counters
            // were already raised before this send. Example with limits local 2 and remote 1: the
            // first try (local 1) fails, 1 < 2, so it resends locally; the second (local 2) fails,
            // local equals its limit and remote 0 < 1, so the URL switches to REMOTE; the third
            // (remote 1) fails and no branch resends.
            if (event.getUrl() == null && eventCounter.getLocalCount() < serverCounterLimit.getLocalCount()) {
                Timber.d("eventCounter.getLocalCount(" + eventCounter.getLocalCount() + ") < serverCounterLimit.getLocalCount(" + serverCounterLimit.getLocalCount() + ")");
                // resend to PHOTOS
                sendByOkHttp(event);
            } else if (eventCounter.getLocalCount() == serverCounterLimit.getLocalCount() && eventCounter.getRemoteCount() < serverCounterLimit.getRemoteCount()) {
                Timber.d("eventCounter.getLocalCount(" + eventCounter.getLocalCount() + ") == serverCounterLimit.getLocalCount(" + serverCounterLimit.getLocalCount() + ")");
                Timber.d("eventCounter.getRemoteCount(" + eventCounter.getRemoteCount() + ") < serverCounterLimit.getRemoteCount(" + serverCounterLimit.getRemoteCount() + ")");
                // resend to REMOTE
                event.setUrl(App.getPhotoUrl(SettingsTabIndex.ServerType.PHOTOS, SettingsTabIndex.ServerLocation.REMOTE));
                Timber.e("RESEND TO REMOTE -> sendByOkHttp, photoListener, error, event: %s", event);
                // Each resend is a nested call on the same thread, so the caller stays blocked
                // until the last attempt ends.
                sendByOkHttp(event);
            } else {
                // When SendCounter.equalLocalAndRemoteCount holds for the event's counts and the
                // limits, the message adds a stop note with the remote limit; either way the error
                // is posted as 504.
                if (SendCounter.equalLocalAndRemoteCount(eventCounter, serverCounterLimit)) {
                    Timber.d("sendByOkHttp, photoListener, REMOTE LIMIT counter: %s", event.getCounter());
                    Timber.d("sendByOkHttp, photoListener, REMOTE LIMIT settings: %s", ShareUtils.getInstance(mCtx).getInternalSettings().getServer().getSendCounter());
                    // do not try anymore!
                    String msg = e.getMessage() + "\n STOP SEND Limit: " + serverCounterLimit.getRemoteCount();
                    BusProvider.getInstance().post(NetworkErrorEvent.builder().url(url).code(ResponseStatus.Code.NOK_504.getCodeInt()).message(msg).build());
                } else {
                    BusProvider.getInstance().post(NetworkErrorEvent.builder().url(url).code(ResponseStatus.Code.NOK_504.getCodeInt()).message(e.getMessage()).build());
                }
            }
        }
    }

    /**
     * Posts a fixed echo message to the local photos server's echo URL and reports the parsed
     * status, or the error, on the bus.
     */
    public void testServerConnection(final IsServer server) {
        Timber.i("START -> TEST LOCAL SERVER for PHOTOS, event: %s", server);
        final String url = App.getLocalServerEchoUrl(SettingsTabIndex.ServerType.PHOTOS);
        EchoData echoData = new EchoData();
        echoData = EchoData.builder().code(ResponseStatus.Code.OK_200).echo("TEST Connection").build();
        if (url != null) {
            GsonBuilder gsonb = new GsonBuilder();
            Gson gson = gsonb.setPrettyPrinting().create();
            String json = gson.toJson(echoData);
            Timber.d("sendByOkHttp, testServerConnection, json body:\n" + json);
            RequestBody body = RequestBody.create(ApiUploader.JSON, json);
            Request request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Timber.w("sendByOkHttp, testServerConnection response: %s", response);
                    // Only a 200 reply is parsed into ResponseStatus; any other code posts an
                    // error with the server's code and message.
                    if (ResponseStatus.Code.OK_200.getCodeInt() == response.code()) {
                        String responseString = response.body().string();
                        Timber.w("sendByOkHttp, testServerConnection responseString: " + responseString);
                        GsonBuilder gsonb = new GsonBuilder();
                        Gson mGson = gsonb.create();
                        ResponseStatus status = mGson.fromJson(responseString, ResponseStatus.class);
                        Timber.i("testServerConnection, result: " + status);
                        BusProvider.getInstance().post(new OnServerConnectionTestResponseEvent(status));
                    } else {
                        Timber.e("testServerConnection, onErrorResponse, code: %s, message: %s", response.code(), response.message());
                        BusProvider.getInstance().post(NetworkErrorEvent.builder().url(url).code(response.code()).message(response.message()).build());
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    Timber.e("testServerConnection, onErrorResponse: " + e.getMessage());
                    // Both the raw IOException and an error event without a code are posted, so
                    // subscribers of either type are notified.
                    BusProvider.getInstance().post(e);
                    BusProvider.getInstance().post(NetworkErrorEvent.builder().url(url).exp(e).build());
                    Timber.e(e.toString());
                }
            });
        } else {
            // The toast uses the application context held by the handler, not a screen's context.
            String msg = context.getString(R.string.url_not_defined);
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            Timber.e("sendByOkHttp, testServerConnection, " + msg);
        }
    }

    /**
     * Sends a cargo warehouse load through Volley, but only for the CARGO_NAVRAT action; any other
     * action gets a null URL and ends in a toast.
     */
    public void sendByOkHttp(final OnCargoSkladLoadEvent event) {
        Timber.d("cargoSkladLoadListener, event: " + event);
        final FragmentTag.Action action = event.getAction();
        final String url = FragmentTag.Action.CARGO_NAVRAT.equals(action) ? App.getCargoSkladUrl() : null;
        Timber.d("cargoSkladLoadListener, action: " + action);
        Timber.d("cargoSkladLoadListener, url: " + url);

        GsonBuilder gsonb = new GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT);
        Gson gson = gsonb.setPrettyPrinting().create();
        String json = gson.toJson(event);

        if (url != null) {
            // The JSON request is created with a null body object; getBody below supplies the
            // serialized event instead.
            JsonObjectRequest jsObjRequest = new JsonObjectRequest(com.android.volley.Request.Method.POST, url, null, new com.android.volley.Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Timber.i("cargoSkladLoadListener, onResponse: " + response);
                    GsonBuilder gsonb = new GsonBuilder();
                    Gson gson = gsonb.create();
                    // The JSONObject reply is turned back into text so Gson can map it onto
                    // ResponseNfcVstupka, which is posted along with the action.
                    ResponseNfcVstupka responseNfcVstupka = gson.fromJson(response.toString(), ResponseNfcVstupka.class);
                    Timber.i("cargoSkladLoadListener, result: " + responseNfcVstupka);
                    BusProvider.getInstance().post(new OnCargoSkladResponseEvent(action, responseNfcVstupka));
                }
            }, new com.android.volley.Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Timber.e("cargoSkladLoadListener, onErrorResponse: " + error.getMessage());
                    BusProvider.getInstance().post(error);
                    // The Volley error is posted raw and wrapped in a NetworkErrorEvent carrying
                    // the URL, as in the echo test.
                    BusProvider.getInstance().post(NetworkErrorEvent.builder().url(url).error(error).build());
                }
            }) {
                // the request body is the serialized event instead of a JSONObject
                @Override
                public byte[] getBody() {
                    GsonBuilder gsonb = new GsonBuilder().excludeFieldsWithModifiers(Modifier.TRANSIENT);
                    Gson gson = gsonb.setPrettyPrinting().create();
                    String json = gson.toJson(event);
                    Timber.d("cargoSkladLoadListener, json body:\n" + json);
                    // getBytes uses the platform default charset, which is UTF-8 on Android, so
                    // the bytes match the JSON content type.
                    return json.getBytes();
                }
            };
            // The tag lets this queued request be found and cancelled by tag in the request queue.
            jsObjRequest.setTag(App.VOLLEY_TAG_NFC_VSTUPKA_DATA);
            VolleySingleton.getInstance(event.getContext()).addToRequestQueue(jsObjRequest);
        } else {
            // The toast names the action that had no URL and uses the application context held by
            // the handler.
            String msg = context.getString(R.string.url_not_defined) + "\n action: " + action.name();
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
