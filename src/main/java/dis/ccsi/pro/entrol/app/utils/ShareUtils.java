/*
 * Persists app state in one private SharedPreferences file through a lazily created single
 * instance: device identity, setup and login payloads, internal server settings, last NFC tag
 * data, gate feature flags, photo and dialog settings, and a push token. Object values are stored
 * as JSON strings, written with Gson (Jackson for device info) and parsed again on every read, so
 * each getter returns a fresh object and changes reach storage only through the matching setter.
 * Writes go through one shared editor and are committed synchronously before the method returns.
 * The exist methods treat a missing key and an empty string alike, and several boolean flags have
 * two readers with different defaults.
 */
package dis.ccsi.pro.entrol.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.api.dto.DeviceInfo;
import dis.ccsi.pro.entrol.api.dto.nfc.NfcTagData;
import dis.ccsi.pro.entrol.api.internal.InternalSettings;
import dis.ccsi.pro.entrol.dto.ResponseNfc;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.dto.enums.Status;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import java.io.IOException;
import java.util.UUID;

import timber.log.Timber;

/**
 * Holds one instance per process after the first getInstance call; the Context passed then is kept
 * both for opening preferences and for reading string resources.
 */
public class ShareUtils {

    /**
     * Tag for the android Log calls in the delete methods; the other methods log through Timber
     * instead.
     */
    private static String CLASS_TAG = "ShareUtils";
    private static final String PREF_NAME = "EntrolSharedPref";
    private static ShareUtils mInstance;
    /**
     * Jackson is used only to write device info and in deserializeByJackson, so device info must
     * be read back with Jackson-compatible parsing.
     */
    ObjectMapper mapperJackson = new ObjectMapper();
    /**
     * Gson handles every other stored object: setup, login response, internal settings and NFC tag
     * data.
     */
    Gson mapperGson = new GsonBuilder().create();
    Context context;
    SharedPreferences pref;
    /**
     * One editor is taken in the constructor and reused by every setter; because each setter
     * commits right after its put, no staged value waits for a later commit.
     */
    SharedPreferences.Editor editor;
    /**
     * MODE_PRIVATE keeps the preference file readable only by this app.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;

    public static final String JSON_EMPTY_BODY = "{}";


    /**
     * Creates the instance on the first call and returns it afterwards; ctx is used only on that
     * first call, and any Context passed later is ignored.
     */
    public static ShareUtils getInstance(Context ctx) {
        if (mInstance == null) {
            mInstance = new ShareUtils(ctx);
        }
        return mInstance;
    }

    /**
     * pref and editor must be assigned before the UUID check, because getDeviceUUID and
     * setDeviceUUID read and write through them.
     */
    private ShareUtils(Context context) {
        this.context = context;
        pref = context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();

        // Generates the device UUID only when none is stored, so it stays the same across app
        // restarts.
        if (getDeviceUUID() == null) {
            setDeviceUUID();
        }
    }


    /**
     * Removes every key, the device UUID included; since the UUID is created only in the
     * constructor and the instance is not rebuilt, getDeviceUUID returns null until the process
     * restarts.
     */
    public void clearPrefs() {
        editor.clear().commit();
    }

    // <editor-fold desc="DEVICE">
    private static final String KEY_DEVICE = "deviceData";
    private static final String PREF_UNIQUE_ID = "unique_id";

    /**
     * Stores a random 36-character UUID string and commits it at once, so a crash right after
     * startup still leaves the same id on disk.
     */
    private void setDeviceUUID() {
        String uniqueID = UUID.randomUUID().toString();
        editor.putString(PREF_UNIQUE_ID, uniqueID);
        editor.commit();

        Timber.d("setDeviceUuid: uniqueID: " + uniqueID);
    }

    public String getDeviceUUID() {
        return pref.getString(PREF_UNIQUE_ID, null);
    }

    /**
     * Serialises with Jackson; if serialisation throws, nothing is written and any earlier device
     * info stays stored.
     */
    private void setDeviceInfo(DeviceInfo data) {
        try {
            String json = mapperJackson.writeValueAsString(data);

            editor.putString(KEY_DEVICE, json);
            editor.commit();
        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when the device key holds a non-empty string; a missing key reads as the empty
     * default and gives false.
     */
    public boolean existDeviceInfo() {
        return !"".equals(pref.getString(KEY_DEVICE, ""));
    }
    // </editor-fold>


    // <editor-fold desc="SETUP">
    private static final String KEY_MOBILE_SETUP = "mobileSetup";

    /**
     * The whole SetupData is replaced by its Gson JSON; existMobileSetup then reports true.
     */
    public void setMobileSetup(SetupData data) {
        String json = mapperGson.toJson(data);

        editor.putString(KEY_MOBILE_SETUP, json);
        editor.commit();
    }

    /**
     * Gson returns null for a null string, so this gives null when no setup was saved; otherwise a
     * new object is parsed on each call.
     */
    public SetupData getMobileSetup() {
        String json = pref.getString(KEY_MOBILE_SETUP, null);

        return mapperGson.fromJson(json, SetupData.class);
    }
    // </editor-fold>


    // <editor-fold desc="SBS">
    private static final String KEY_SBS_LOGIN = "sbsLogin";
    private static final String KEY_SBS_NFC_DIALOG_SHOWN = "sbsNfcDialogShown";
    private static final String KEY_SBS_NFC_PROGRESS_DIALOG_SHOWN = "sbsNfcProgressDialogShown";

    /**
     * Overwrites the stored login response; existSbsLogin and the login checks below depend on
     * this key being non-empty.
     */
    public void setSbsLogin(ResponseNfc data) {
        String json = mapperGson.toJson(data);

        editor.putString(KEY_SBS_LOGIN, json);
        editor.commit();

        Timber.d("setSbsLogin, json: " + json);
    }

    /**
     * Stores whether the NFC login dialog is showing; getSbsNfcDialogShown reads false until this
     * is first called.
     */
    public void setSbsNfcLoginDialog(boolean shown) {
        editor.putBoolean(KEY_SBS_NFC_DIALOG_SHOWN, shown);
        editor.commit();

        Timber.d("setSbsNfcLoginDialog, shown: " + shown);
    }

    public void setSbsNfcLoginProgressDialog(boolean shown) {
        editor.putBoolean(KEY_SBS_NFC_PROGRESS_DIALOG_SHOWN, shown);
        editor.commit();

        Timber.d("setSbsNfcLoginProgressDialog, shown: " + shown);
    }

    /**
     * Null when no login was stored, because Gson maps a null string to null.
     */
    public ResponseNfc getSbsLogin() {
        String json = pref.getString(KEY_SBS_LOGIN, null);
        ResponseNfc data = mapperGson.fromJson(json, ResponseNfc.class);

        Timber.d("getSbsLogin, data: " + data);

        return data;
    }

    public boolean getSbsNfcDialogShown() {
        boolean shown = pref.getBoolean(KEY_SBS_NFC_DIALOG_SHOWN, false);

        Timber.d("getSbsNfcDialogShown, shown: " + shown);

        return shown;
    }

    public boolean getSbsNfcProgressDialogShown() {
        boolean shown = pref.getBoolean(KEY_SBS_NFC_PROGRESS_DIALOG_SHOWN, false);

        Timber.d("getSbsNfcProgressDialogShown, shown: " + shown);

        return shown;
    }

    /**
     * Checks existMobileSetup first so getMobileSetup is never dereferenced when no setup string
     * is stored; the login mode is then matched with Status.Login.mandatory.is.
     */
    public boolean isSbsLoginMandatory() {
        return existMobileSetup() && Status.Login.mandatory.is(getMobileSetup().getWithLogin());
    }

    /**
     * True only when login is mandatory and no login response is stored yet; for example mandatory
     * with an empty login key gives true, and it becomes false once setSbsLogin has saved a
     * response.
     */
    public boolean shouldSbsLogin() {
        return isSbsLoginMandatory() && !existSbsLogin();
    }

    /**
     * True when a setup exists and either login is mandatory and already stored, or login is
     * voluntary and none is stored; for example voluntary with a stored login gives false, and
     * mandatory without a stored login also gives false.
     */
    public boolean otherSbsNfc() {
        return existMobileSetup() && ((Status.Login.mandatory.is(
                getMobileSetup().getWithLogin()) && existSbsLogin()) || (
                Status.Login.voluntary.is(
                        getMobileSetup().getWithLogin()) && !existSbsLogin()));
    }

    /**
     * Same emptiness rule as the other exist checks: missing key or empty string both mean no
     * login.
     */
    public boolean existSbsLogin() {
        return !"".equals(pref.getString(KEY_SBS_LOGIN, ""));
    }
    // </editor-fold>


    // <editor-fold desc="NFC Control">
    private static final String KEY_NFC_CONTROL_DIALOG_SHOWN = "nfcControlDialogShown";

    /**
     * Stores whether the NFC control dialog is showing; the reader below defaults to false when
     * nothing was stored.
     */
    public void setNfcControlDialogShown(boolean shown) {
        editor.putBoolean(KEY_NFC_CONTROL_DIALOG_SHOWN, shown);
        editor.commit();

        Timber.d("setNfcControlDialogShown, shown: " + shown);
    }

    public boolean getNfcControlDialogShown() {
        boolean shown = pref.getBoolean(KEY_NFC_CONTROL_DIALOG_SHOWN, false);

        Timber.d("getNfcControlDialogShown, shown: " + shown);

        return shown;
    }
    // </editor-fold>


    // <editor-fold desc="INTERNAL">
    private static final String KEY_INTERNAL_SETTINGS = "internalSettings";
    public static final String KEY_INTERNAL_VAR_ACTION = "internalVarAction";
    public static final String KEY_INTERNAL_VAR_ACTION_TYPE = "internalVarActionType";
    private static final String KEY_LAST_NFC_TAG_DATA = "lastNfcTagData";
    private static final String KEY_VRATNICA_MANUAL_ECV = "vratnica_ManualEcv";
    private static final String KEY_VRATNICA_MANUAL_MENO_VODIC = "vratnica_ManualMenoVodica";


    /**
     * Replaces the whole settings object; the counter setters further down rely on this to persist
     * a modified copy.
     */
    public void setInternalSettings(InternalSettings data) {
        String json = mapperGson.toJson(data);

        editor.putString(KEY_INTERNAL_SETTINGS, json);
        editor.commit();

        Timber.d("setInternalSettings, json: " + json);
    }

    /**
     * A null argument leaves the previously stored value for that key unchanged, and the commit
     * runs even when both arguments are null.
     */
    public void setInternalVars(FragmentTag.Action action, FragmentTag.Action.Type actionType) {
        if (action != null) {
            editor.putString(KEY_INTERNAL_VAR_ACTION, action.name());
        }

        if (actionType != null) {
            editor.putString(KEY_INTERNAL_VAR_ACTION_TYPE, actionType.name());
        }

        editor.commit();

        Timber.d("setInternalVars, action: " + action + ", actionType: " + actionType);
    }

    /**
     * The tag is saved as Gson JSON and replaced on each call, so only the latest tag is kept.
     */
    public void setLastNfcTagData(NfcTagData data) {
        String json = mapperGson.toJson(data);

        editor.putString(KEY_LAST_NFC_TAG_DATA, json);
        editor.commit();

        Timber.d("setLastNfcTagData, json: " + json);
    }

    /**
     * Stores the string as given; a null value removes the key, as SharedPreferences does for a
     * null putString.
     */
    public void setVratnicaManualEcv(String ecv) {
        editor.putString(KEY_VRATNICA_MANUAL_ECV, ecv);
        editor.commit();

        Timber.d("setVratnicaManualEcv, ecv: " + ecv);
    }

    public void setVratnicaManualDriverName(String meno) {
        editor.putString(KEY_VRATNICA_MANUAL_MENO_VODIC, meno);
        editor.commit();

        Timber.d("setVratnicaManualDriverName, ecv: " + meno);

    }

    /**
     * Null when the key is missing; a fresh object each call, so edits must be saved back with
     * setInternalSettings.
     */
    public InternalSettings getInternalSettings() {
        String json = pref.getString(KEY_INTERNAL_SETTINGS, null);

        return mapperGson.fromJson(json, InternalSettings.class);
    }

    /**
     * Only the two internal-var keys are recognised; any other key, including null, returns null.
     * Values are enum names as written by setInternalVars.
     */
    public String getInternalVars(String key) {
        String result = null;

        final boolean isAction = KEY_INTERNAL_VAR_ACTION.equals(key);
        final boolean isActionType = KEY_INTERNAL_VAR_ACTION_TYPE.equals(key);

        if (isAction) {
            result = pref.getString(KEY_INTERNAL_VAR_ACTION, null);
        }

        if (isActionType) {
            result = pref.getString(KEY_INTERNAL_VAR_ACTION_TYPE, null);
        }

        Timber.d("getInternalVars, key: " + key + ", value: " + result);

        return result;
    }

    /**
     * Null when no tag was saved yet.
     */
    public NfcTagData getLastNfcTagData() {
        String json = pref.getString(KEY_LAST_NFC_TAG_DATA, null);
        NfcTagData data = mapperGson.fromJson(json, NfcTagData.class);

        Timber.d("getLastNfcTagData, data: " + data);

        return data;
    }

    public String getVratnicaManualEcv() {
        String ecv = pref.getString(KEY_VRATNICA_MANUAL_ECV, null);

        Timber.d("getVratnicaManualEcv, data: " + ecv);

        return ecv;
    }

    public String getVratnicaManualDriverName() {
        String driverName = pref.getString(KEY_VRATNICA_MANUAL_MENO_VODIC, null);

        Timber.d("getVratnicaManualDriverName, data: " + driverName);

        return driverName;
    }

    /**
     * Requires a non-empty stored string and a parsed object whose server has both a hostname map
     * and an API key; for example stored JSON with a server but no API key returns false.
     */
    public boolean existInternalSettings() {
        boolean settings = !"".equals(pref.getString(KEY_INTERNAL_SETTINGS, ""));
        InternalSettings internalSettings = getInternalSettings();

        if (internalSettings != null && internalSettings.getServer() != null) {
            if (internalSettings.getServer().getHostnameMap() == null || internalSettings.getServer().getApiKey() == null) {
                settings = false;
            }
        } else {
            settings = false;
        }
        return settings;
    }

    //--- VRATNICA VSTUP + VYSTUP -----//
    private static final String KEY_SETTINGS_IS_VRATNICA_VSTUP_ENABLED = "isVratnicaVstupEnabled";
    private static final String KEY_SETTINGS_IS_VRATNICA_VYSTUP_ENABLED = "isVratnicaVystupEnabled";
    private static final String KEY_SETTINGS_IS_VRATNICA_CARGO_NFC_ENABLED_IN_VRATNICA_VSTUP = "isVratnicaCargoNfcEnabledInVratnicaVstup";
    private static final String KEY_SETTINGS_IS_VRATNICA_CARGO_NFC_ENABLED_IN_VRATNICA_VYSTUP = "isVratnicaCargoNfcEnabledInVratnicaVystup";
    private static final String KEY_SETTINGS_IS_VRATNICA_VSTUP_TOVAR_QRCODE_ENABLED = "isVratnicaVstupTovarQrcodeEnabled";
    private static final String KEY_SETTINGS_IS_VRATNICA_VSTUP_1FOTO_ECV_MANDATORY_ENABLED = "isVratnicaVstup1FotoMandatoryEcvMandatoryEnabled";
    private static final String KEY_SETTINGS_IS_VRATNICA_VYSTUP_1FOTO_ECV_MANDATORY_ENABLED = "isVratnicaVystup1FotoMandatoryEcvMandatoryEnabled";
    private static final String KEY_SETTINGS_IS_VRATNICA_VSTUP_VYSTUP_NFC_CARD_MANDATORY_ENABLED = "isVratnicaVstupNfcCardMandatoryEnabled";
    private static final String KEY_SETTINGS_IS_VRATNICA_VYSTUP_NFC_CARD_MANDATORY_PIN = "isVratnicaVystupNfcCardMandatoryEnabled";
    private static final String KEY_SETTINGS_IS_VRATNICA_VSTUP_OCR_ENABLED = "isVratnicaVstupOcrEnabled";
    private static final String KEY_SETTINGS_IS_VRATNICA_VYSTUP_OCR_ENABLED = "isVratnicaVystupOcrEnabled";
    private static final String KEY_SETTINGS_IS_VRATNICA_VSTUP_ALPR_ENABLED = "isVratnicaVstupAlprEnabled";
    private static final String KEY_SETTINGS_IS_VRATNICA_VYSTUP_ALPR_ENABLED = "isVratnicaVystupAlprEnabled";
    private static final String KEY_SETTINGS_IS_COMMANDER_ENABLED = "isCommanderEnabled";
    private static final String KEY_SETTINGS_IS_NFC_CONTROL_ENABLED = "isNfcControlEnabled";

    // <editor-fold desc="SETTINGS">

    public Boolean getVratnicaVstupVystupBlockEcvNfcCardMandatory() {
        // Reads the same key as isVratnicaVstupVystupBlockEcvNfcCardMandatoryEnabled with the same
        // false default, boxed into a Boolean.
        final Boolean value = pref
                .getBoolean(KEY_SETTINGS_IS_VRATNICA_VSTUP_VYSTUP_NFC_CARD_MANDATORY_ENABLED, false);
        Timber.d("getVratnicaVstupVystupBlockEcvNfcCardMandatory: " + value);

        return value;
    }

    public String getVratnicaVstupVystupBlockEcvNfcCardMandatoryPin() {
        // Null when no PIN was saved; the log line records the call without the value.
        final String pin = pref
                .getString(KEY_SETTINGS_IS_VRATNICA_VYSTUP_NFC_CARD_MANDATORY_PIN, null);
        Timber.d("getVratnicaVstupVystupBlockEcvNfcCardMandatoryPin");

        return pin;
    }

    private static final String KEY_SETTINGS_PHOTO_RESOLUTION = "photoResolution";
    /**
     * Null when never set; existPhotoResolution distinguishes missing from stored.
     */
    public String getPhotoResolution() {
        return pref.getString(KEY_SETTINGS_PHOTO_RESOLUTION, null);
    }


    private static final String KEY_SETTINGS_PHOTO_DELETE_PERIOD = "photoDeletePeriod";
    /**
     * Null when never set, and the value is kept as a string, not parsed.
     */
    public String getPhotoDeletePeriod() {
        return pref.getString(KEY_SETTINGS_PHOTO_DELETE_PERIOD, null);
    }

    private static final String KEY_SETTINGS_APP_GLOBAL_DIALOG_ENABLED = "appGlobalDialogEnabled";
    public Boolean getAppGlobalDialogEnabled() {
        // Defaults to true, like isAppGlobalDialogEnabled, so dialogs are on until switched off.
        return pref.getBoolean(KEY_SETTINGS_APP_GLOBAL_DIALOG_ENABLED, true);
    }
    private static final String KEY_SETTINGS_APP_GLOBAL_UPLOAD_DIALOG_ENABLED = "appGlobalUploadDialogEnabled";
    public Boolean getAppGlobalUploadDialogEnabled() {
        // Defaults to false, like isAppGlobalUploadDialogEnabled.
        return pref.getBoolean(KEY_SETTINGS_APP_GLOBAL_UPLOAD_DIALOG_ENABLED, false);
    }

    private static final String KEY_SETTINGS_APP_GLOBAL_DIALOG_TIMEOUT = "appGlobalDialogTimeout";
    /**
     * Falls back to a string resource when nothing is stored, so this needs the Context kept by
     * the constructor; the value stays a string.
     */
    public String getAppGlobalDialogTimeout() {
        return pref.getString(KEY_SETTINGS_APP_GLOBAL_DIALOG_TIMEOUT,
                context.getString(R.string.default_settings_app_dialog_wait_time_sec));
    }

    /**
     * Defaults to false, while isVratnicaVstupTovarQrcodeEnabled reads the same key with a true
     * default; the two agree once a value is saved.
     */
    public Boolean getVratnicaVstupTovarQrcodeEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_VRATNICA_VSTUP_TOVAR_QRCODE_ENABLED, false);
    }

    /**
     * Defaults to true, while isVratnicaVstup1FotoEcvMandatoryEnabled uses false for the same
     * missing key.
     */
    public Boolean getVratnicaVstup1FotoEcvMandatoryEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_VRATNICA_VSTUP_1FOTO_ECV_MANDATORY_ENABLED, true);
    }

    /**
     * Defaults to true, while isVratnicaVystup1FotoEcvMandatoryEnabled uses false for the same
     * missing key.
     */
    public Boolean getVratnicaVystup1FotoEcvMandatoryEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_VRATNICA_VYSTUP_1FOTO_ECV_MANDATORY_ENABLED, true);
    }

    /**
     * Both gate directions default to enabled.
     */
    public Boolean getVratnicaVstupEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_VRATNICA_VSTUP_ENABLED, true);
    }

    public Boolean getVratnicaVystupEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_VRATNICA_VYSTUP_ENABLED, true);
    }

    /**
     * Cargo NFC defaults to enabled for both directions.
     */
    public Boolean getVratnicaCargoNfcEnabledInVratnicaVstup() {
        return pref.getBoolean(KEY_SETTINGS_IS_VRATNICA_CARGO_NFC_ENABLED_IN_VRATNICA_VSTUP, true);
    }

    public Boolean getVratnicaCargoNfcEnabledInVratnicaVystup() {
        return pref
                .getBoolean(KEY_SETTINGS_IS_VRATNICA_CARGO_NFC_ENABLED_IN_VRATNICA_VYSTUP, true);
    }

    /**
     * Defaults to false, while isVratnicaVstupOcrEnabled reads the same key with a true default.
     */
    public Boolean getVratnicaVstupOcrEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_VRATNICA_VSTUP_OCR_ENABLED, false);
    }

    public Boolean getVratnicaVystupOcrEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_VRATNICA_VYSTUP_OCR_ENABLED, false);
    }

    /**
     * ALPR flags default to false in both reader variants.
     */
    public Boolean getVratnicaVstupAlprEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_VRATNICA_VSTUP_ALPR_ENABLED, false);
    }

    public Boolean getVratnicaVystupAlprEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_VRATNICA_VYSTUP_ALPR_ENABLED, false);
    }

    /**
     * Defaults to true, matching isCommanderEnabled.
     */
    public Boolean getCommanderEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_COMMANDER_ENABLED, true);
    }

    /**
     * Defaults to false, matching isNfcControlEnabled.
     */
    public Boolean getNfcControlEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_NFC_CONTROL_ENABLED, false);
    }

    /**
     * Reads, edits and writes back the settings; requires stored internal settings with a server
     * and send counter, otherwise the chain throws NullPointerException.
     */
    public void setServerLocalSentCounterValue(Integer count) {
        InternalSettings is = getInternalSettings();
        is.getServer().getSendCounter().setLocalCount(count);
        setInternalSettings(is);

        Timber.d("IS: %s", getInternalSettings());
    }

    /**
     * Same read-modify-write as the local counter and the same preconditions; only the remote
     * count changes.
     */
    public void setServerRemoteSentCounterValue(Integer count) {
        InternalSettings is = getInternalSettings();
        is.getServer().getSendCounter().setRemoteCount(count);
        setInternalSettings(is);

        Timber.d("IS: %s", getInternalSettings());
    }

    /**
     * Stored as given; existPhotoResolution is false again only if an empty string is saved.
     */
    public void setPhotoResolution(String photoResolution) {

        editor.putString(KEY_SETTINGS_PHOTO_RESOLUTION, photoResolution);
        editor.commit();

        Timber.d("setPhotoResolution: resolution: " + photoResolution);

    }

    public void setPhotoDeletePeriod(String deletePeriod) {

        editor.putString(KEY_SETTINGS_PHOTO_DELETE_PERIOD, deletePeriod);
        editor.commit();

        Timber.d("setPhotoDeletePeriod: delete period: " + deletePeriod);

    }

    /**
     * The Boolean is unboxed by putBoolean, so passing null throws NullPointerException; the same
     * holds for every Boolean setter below.
     */
    public void setAppGlobalDialogEnabled(Boolean enabled) {
        editor.putBoolean(KEY_SETTINGS_APP_GLOBAL_DIALOG_ENABLED, enabled);
        editor.commit();

        Timber.d("setAppGlobalDialogEnabled: " + enabled);
    }
    public void setAppGlobalUploadDialogEnabled(Boolean enabled) {
        editor.putBoolean(KEY_SETTINGS_APP_GLOBAL_UPLOAD_DIALOG_ENABLED, enabled);
        editor.commit();

        Timber.d("setAppGlobalUploadDialogEnabled: " + enabled);
    }
    /**
     * Kept as a string; getAppGlobalDialogTimeout returns it unchanged instead of the resource
     * default.
     */
    public void setAppGlobalDialogTimeout(String timeout) {
        editor.putString(KEY_SETTINGS_APP_GLOBAL_DIALOG_TIMEOUT, timeout);
        editor.commit();

        Timber.d("setAppGlobalDialogTimeout, seconds: " + timeout);
    }

    public void setVratnicaVstupTovarQrcodeEnabled(Boolean enabled) {
        editor.putBoolean(KEY_SETTINGS_IS_VRATNICA_VSTUP_TOVAR_QRCODE_ENABLED, enabled);
        editor.commit();

        Timber.d("setVratnicaVstupTovarQrcodeEnabled: " + enabled);
    }

    public void setVratnicaVstup1FotoEcvMandatoryEnabled(Boolean enabled) {
        editor.putBoolean(KEY_SETTINGS_IS_VRATNICA_VSTUP_1FOTO_ECV_MANDATORY_ENABLED, enabled);
        editor.commit();

        Timber.d("setVratnicaVstup1FotoEcvMandatoryEnabled: " + enabled);
    }

    public void setVratnicaVystup1FotoEcvMandatoryEnabled(Boolean enabled) {
        editor.putBoolean(KEY_SETTINGS_IS_VRATNICA_VYSTUP_1FOTO_ECV_MANDATORY_ENABLED, enabled);
        editor.commit();

        Timber.d("setVratnicaVystup1FotoEcvMandatoryEnabled: " + enabled);
    }

    /**
     * Writes the key that both the get and the is reader of this flag use.
     */
    public void setVratnicaVstupVystupBlockEcvNfcCardMandatory(Boolean enabled) {
        editor.putBoolean(KEY_SETTINGS_IS_VRATNICA_VSTUP_VYSTUP_NFC_CARD_MANDATORY_ENABLED,
                enabled);
        editor.commit();

        Timber.d("setVratnicaVstupVystupBlockEcvNfcCardMandatory: " + enabled);
    }

    /**
     * The PIN is stored as plain text in the private preference file.
     */
    public void setVratnicaVstupVystupBlockEcvNfcCardMandatoryPin(String pin) {
        editor.putString(KEY_SETTINGS_IS_VRATNICA_VYSTUP_NFC_CARD_MANDATORY_PIN, pin);
        editor.commit();

        Timber.d("setVratnicaVstupVystupBlockEcvNfcCardPinMandatory");
    }

    /**
     * Turns entry on or off; read back with a true default.
     */
    public void setVratnicaVstupEnabled(Boolean enabled) {
        editor.putBoolean(KEY_SETTINGS_IS_VRATNICA_VSTUP_ENABLED, enabled);
        editor.commit();

        Timber.d("setVratnicaVstupEnabled: " + enabled);
    }

    public void setVratnicaVystupEnabled(Boolean enabled) {
        editor.putBoolean(KEY_SETTINGS_IS_VRATNICA_VYSTUP_ENABLED, enabled);
        editor.commit();

        Timber.d("setVratnicaVystupEnabled: " + enabled);
    }

    /**
     * Writes the cargo NFC flag for the entry direction only.
     */
    public void setVratnicaCargoNfcEnabledInVratnicaVstup(Boolean enabled) {
        editor.putBoolean(KEY_SETTINGS_IS_VRATNICA_CARGO_NFC_ENABLED_IN_VRATNICA_VSTUP, enabled);
        editor.commit();

        Timber.d("setVratnicaCargoNfcEnabledInVratnicaVstup: " + enabled);
    }

    public void setVratnicaCargoNfcEnabledInVratnicaVystup(Boolean enabled) {
        editor.putBoolean(KEY_SETTINGS_IS_VRATNICA_CARGO_NFC_ENABLED_IN_VRATNICA_VYSTUP, enabled);
        editor.commit();

        Timber.d("setVratnicaCargoNfcEnabledInVratnicaVystup: " + enabled);
    }

    /**
     * Writes the flag that the get and is OCR readers share, despite their different defaults.
     */
    public void setVratnicaVstupOcrEnabled(Boolean enabled) {
        editor.putBoolean(KEY_SETTINGS_IS_VRATNICA_VSTUP_OCR_ENABLED, enabled);
        editor.commit();

        Timber.d("setVratnicaVstupOcrEnabled: " + enabled);
    }

    public void setVratnicaVystupOcrEnabled(Boolean enabled) {
        editor.putBoolean(KEY_SETTINGS_IS_VRATNICA_VYSTUP_OCR_ENABLED, enabled);
        editor.commit();

        Timber.d("setVratnicaVystupOcrEnabled: " + enabled);
    }

    /**
     * Writes the ALPR flag for the entry direction only.
     */
    public void setVratnicaVstupAlprEnabled(Boolean enabled) {
        editor.putBoolean(KEY_SETTINGS_IS_VRATNICA_VSTUP_ALPR_ENABLED, enabled);
        editor.commit();

        Timber.d("setVratnicaVstupAlprEnabled: " + enabled);
    }

    public void setVratnicaVystupAlprEnabled(Boolean enabled) {
        editor.putBoolean(KEY_SETTINGS_IS_VRATNICA_VYSTUP_ALPR_ENABLED, enabled);
        editor.commit();

        Timber.d("setVratnicaVystupAlprEnabled: " + enabled);
    }

    /**
     * Read back by getCommanderEnabled and isCommanderEnabled, both defaulting to true.
     */
    public void setCommanderEnabled(Boolean enabled) {
        editor.putBoolean(KEY_SETTINGS_IS_COMMANDER_ENABLED, enabled);
        editor.commit();

        Timber.d("setCommanderEnabled: " + enabled);
    }

    /**
     * Read back by both NFC control readers, which default to false.
     */
    public void setNfcControlEnabled(Boolean enabled) {
        editor.putBoolean(KEY_SETTINGS_IS_NFC_CONTROL_ENABLED, enabled);
        editor.commit();

        Timber.d("setNfcControlEnabled: " + enabled);
    }

    /**
     * A stored empty string counts as missing, the same as an absent key.
     */
    public boolean existPhotoResolution() {
        return !"".equals(pref.getString(KEY_SETTINGS_PHOTO_RESOLUTION, ""));
    }

    /**
     * Same rule as existPhotoResolution.
     */
    public boolean existPhotoDeletePeriod() {
        return !"".equals(pref.getString(KEY_SETTINGS_PHOTO_DELETE_PERIOD, ""));
    }


    /**
     * Primitive counterpart of getVratnicaVstupVystupBlockEcvNfcCardMandatory with the same false
     * default.
     */
    public boolean isVratnicaVstupVystupBlockEcvNfcCardMandatoryEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_VRATNICA_VSTUP_VYSTUP_NFC_CARD_MANDATORY_ENABLED,
                false);
    }

    /**
     * Defaults to true, the opposite of getVratnicaVstupTovarQrcodeEnabled.
     */
    public boolean isVratnicaVstupTovarQrcodeEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_VRATNICA_VSTUP_TOVAR_QRCODE_ENABLED, true);
    }

    /**
     * Defaults to true, same as getAppGlobalDialogEnabled.
     */
    public boolean isAppGlobalDialogEnabled() {
        return pref.getBoolean(KEY_SETTINGS_APP_GLOBAL_DIALOG_ENABLED, true);
    }
    public boolean isAppGlobalUploadDialogEnabled() {
        return pref.getBoolean(KEY_SETTINGS_APP_GLOBAL_UPLOAD_DIALOG_ENABLED, false);
    }

    /**
     * Defaults to false for a missing key, whereas the get variant returns true.
     */
    public boolean isVratnicaVstup1FotoEcvMandatoryEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_VRATNICA_VSTUP_1FOTO_ECV_MANDATORY_ENABLED, false);
    }

    /**
     * Defaults to false for a missing key, whereas the get variant returns true.
     */
    public boolean isVratnicaVystup1FotoEcvMandatoryEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_VRATNICA_VYSTUP_1FOTO_ECV_MANDATORY_ENABLED, false);
    }

    /**
     * Defaults to true, whereas getVratnicaVstupOcrEnabled returns false for a missing key.
     */
    public boolean isVratnicaVstupOcrEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_VRATNICA_VSTUP_OCR_ENABLED, true);
    }

    /**
     * Defaults to true, whereas getVratnicaVystupOcrEnabled returns false for a missing key.
     */
    public boolean isVratnicaVystupOcrEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_VRATNICA_VYSTUP_OCR_ENABLED, true);
    }

    public boolean isVratnicaVstupAlprEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_VRATNICA_VSTUP_ALPR_ENABLED, false);
    }

    public boolean isVratnicaVystupAlprEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_VRATNICA_VYSTUP_ALPR_ENABLED, false);
    }

    public boolean isCommanderEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_COMMANDER_ENABLED, true);
    }

    public boolean isNfcControlEnabled() {
        return pref.getBoolean(KEY_SETTINGS_IS_NFC_CONTROL_ENABLED, false);
    }

    /**
     * Gates isSbsLoginMandatory and otherSbsNfc, which parse the setup only after this returns
     * true.
     */
    public boolean existMobileSetup() {
        return !"".equals(pref.getString(KEY_MOBILE_SETUP, ""));
    }

    /**
     * Removes only the device info key; the device UUID and other values stay.
     */
    public void deleteDeviceInfo() {
        Log.i(CLASS_TAG, "deleteClient");
        editor.remove(KEY_DEVICE).commit();
    }

    /**
     * After this, existSbsLogin is false, so shouldSbsLogin becomes true again when login is
     * mandatory.
     */
    public void deleteSbsLogin() {
        Log.i(CLASS_TAG, "deleteSbsLogin");
        editor.remove(KEY_SBS_LOGIN).commit();
    }

    /**
     * After this, existInternalSettings is false and the counter setters would fail until settings
     * are saved again.
     */
    public void deleteInternalSettings() {
        Log.i(CLASS_TAG, "deleteInternalSettings");
        editor.remove(KEY_INTERNAL_SETTINGS).commit();
    }

    /**
     * After this, the login checks that depend on a stored setup all return false.
     */
    public void deleteMobileSetup() {
        Log.i(CLASS_TAG, "deleteMobileSetup");
        editor.remove(KEY_MOBILE_SETUP).commit();
    }
    // </editor-fold>

    // <editor-fold desc="FCM">
    private static final String KEY_FCM_TOKEN = "FCM_TOKEN";
    /**
     * Stores the token as given and logs it.
     */
    public void setFcmToken(String token) {
        editor.putString(KEY_FCM_TOKEN, token);
        editor.commit();

        timber.log.Timber.d("KEY_FCM_TOKEN: %s: ", token);
    }

    /**
     * Null when no token was saved.
     */
    public String getFcmToken() {
        String token = pref.getString(KEY_FCM_TOKEN, null);

        timber.log.Timber.d("getFcmToken %s: ", token);

        return token;
    }

    /**
     * Removes only the token key.
     */
    public void deleteFcmToken() {
        timber.log.Timber.d("deleteFcmToken");
        editor.remove(KEY_FCM_TOKEN).commit();
    }

    /**
     * A missing key and an empty token both count as absent.
     */
    public boolean existFcmToken() {
        return !"".equals(pref.getString(KEY_FCM_TOKEN, ""));
    }

    /**
     * Returns null for null input; otherwise parses with the shared Gson, which throws on
     * malformed JSON.
     */
    public <T> T fromJson(String json, Class<T> clazz) {
        if (json != null) {

            return mapperGson.fromJson(json, clazz);
        } else {
            return null;
        }
    }

    /**
     * Returns null for null input and also when Jackson fails to parse or map the JSON, after
     * printing the stack trace, so callers cannot tell a failure from empty input.
     */
    public <T> T deserializeByJackson(String json, Class<T> valueType) {
        if (json != null) {

            try {
                return mapperJackson.readValue(json, valueType);
            } catch (JsonParseException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }
}
