/*
 * Shared base for the app's fragments, holding common state and user-feedback helpers. onAttach
 * requires the host to implement OnBaseInteraction. onCreate then caches the context, activity,
 * resources and ShareUtils, builds a sync Account and reads an optional "action" argument into a
 * FragmentTag.Action, and onActivityCreated hides the keyboard for the focused view. Subclasses
 * use the toast, snackbar and keyboard helpers and report failures through onNetwrokError or the
 * Otto-subscribed onVolleyError; both dismiss progressDialog and toast a message, with
 * parseVolleyError turning a server's JSON error body into text.
 */
package dis.ccsi.pro.entrol.fragmnets;

import android.accounts.Account;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.otto.Subscribe;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.app.otto.events.errors.NetworkErrorEvent;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class BaseFragment extends Fragment {

    public static final String QRCODE_ACTION ="qrCodeAction";
    public static final int REQUEST_CODE_QRCODE = 100; // request code

    /**
     * Set in onCreate, which runs after onAttach, so these are null only before onCreate.
     */
    protected FragmentActivity activity;
    protected Context context;
    protected Resources res;

    /**
     * Last toast from showToast, kept so the next call can cancel it.
     */
    protected Toast toast;
    /**
     * Both error handlers dismiss it when it is non-null.
     */
    protected ProgressDialog progressDialog;
    protected AlertDialog dialog;
    /**
     * Last snackbar from showSnackBar, dismissed before a new one is shown if it is still visible.
     */
    protected Snackbar snackbar;
    /**
     * Anchor view for showSnackBar, so it must be set before that method is called.
     */
    protected View rootView;

    protected Account mAccount;

    /**
     * Holds the host activity between onAttach and onDetach.
     */
    protected OnBaseInteraction baseListener;

    /**
     * Stays null unless the arguments carry an "action" string.
     */
    protected FragmentTag.Action action;

    protected ShareUtils shareUtils;
    /**
     * Body text decoded by the latest parseVolleyError call that had a network response; kept in a
     * field so the JSONException handler can return it.
     */
    private String responseBody;

    public static final int VERTICAL_ITEM_SPACE = 5;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getContext();
        activity = getActivity();

        // Get account instance (for data sync with a server account)
        mAccount = new Account(
                "sync.user@accounts.example",
                "dis.ccsi.pro.entrol.datasync");

        // A fragment of this type needs an arguments Bundle. With no "action" key, action stays
        // null, and a string that names no FragmentTag.Action constant makes valueOf throw
        // IllegalArgumentException.
        if(getArguments().getString("action") != null){
            action = FragmentTag.Action.valueOf(getArguments().getString("action"));
        }

        Timber.d("onCreate, action: " + action);

        // Get Shared Preference instance
        shareUtils = ShareUtils.getInstance(context);

        res = getResources();

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        Timber.d("onActivityCreated - hide keyboard");

        super.onActivityCreated(savedInstanceState);

        // Nothing is hidden when no view in the activity has focus.
        InputMethodManager imm = ( InputMethodManager )getActivity().getSystemService( Context.INPUT_METHOD_SERVICE );
        View v = getActivity().getCurrentFocus();
        if(imm!=null && v !=null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement OnBaseInteraction fails at attach time, so baseListener
        // is never left holding a wrong type.
        if (context instanceof OnBaseInteraction) {
            baseListener = (OnBaseInteraction) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnBaseInteraction");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        baseListener = null;
    }

    public void hideKeyboard(View view) {
        // hide keyboard
        InputMethodManager imm = (InputMethodManager)
                getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the given view's window token, so the view should be attached to a window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Casts context to Activity; a non-Activity context throws ClassCastException, which the catch
     * below logs. The window is also switched to an always-hidden soft-input mode, which stays in
     * effect after this call.
     */
    public void hideKeyboard(Context context){

        try {
            ((Activity)context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

            // With no focused view or window token, only the soft-input mode change takes effect.
            if(((Activity)context).getCurrentFocus() == null || ((Activity)context).getCurrentFocus().getWindowToken() == null) {
                return;
            }

            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(((Activity)context).getCurrentFocus().getWindowToken(), 0);
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    public void showKeyboard(Context context){
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(
                Activity.INPUT_METHOD_SERVICE);

        // toggleSoftInput switches the keyboard's current state, so it shows the keyboard only
        // when it is hidden.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    protected void showToast(int msg){
        // Cancels the previous toast so messages do not queue up behind each other (text toasts
        // have no view on recent Android versions).
        if(toast!= null){
            toast.cancel();
        }

        toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.show();
    }

    protected void showSnackBar(int msgId, int colorId){
        if(snackbar!= null && snackbar.isShown()){
            snackbar.dismiss();
        }

        // Show a snackbar message
        Snackbar newSnackbar = Snackbar.make(rootView, msgId, Snackbar.LENGTH_LONG);
        // Recolors the text by finding the snackbar's own text view; colorId must be a color
        // resource id.
        TextView tv = (TextView) newSnackbar.getView().findViewById(R.id.snackbar_text);
        tv.setTextColor(getResources().getColor(colorId));
        newSnackbar.show();
        snackbar = newSnackbar;
    }



    /**
     * Builds one long toast from the event. A Volley error is parsed into "code - message", and an
     * exception gives "code-message - exceptionMessage", for example 500, "Internal" and "timeout"
     * give "500-Internal - timeout". Either result is formatted into R.string.error_server_url
     * together with the URL.
     */
    protected void onNetwrokError(NetworkErrorEvent event){
        Timber.e("onNetwrokError, event: %s", event);

        if(progressDialog!= null){
            progressDialog.dismiss();
        }


        // Stays empty when the event has no error, exception or message, and that empty text is
        // still toasted at the end.
        String msg = "";

        if(event.getError() != null){

            String error = parseVolleyError(event.getError());
            msg = String.format(getString(R.string.error_server_url), error, event.getUrl());

            Toast.makeText(context, msg,  Toast.LENGTH_LONG).show();

        }
        else if(event.getExp() != null){

            String error = event.getCode() + "-" + event.getMessage() + " - " + event.getExp().getMessage();
            msg = String.format(getString(R.string.error_server_url), error, event.getUrl());

            Toast.makeText(context, msg,  Toast.LENGTH_LONG).show();

        }
        else if(event.getMessage() != null){
            msg = getString(R.string.settings_server_local_title_msg_3) + "\n\nURL: " + event.getUrl();
            // Appends the code and message when both are present, for example "Error: 404 - Not
            // found".
            if(event.getCode() != null && event.getMessage() != null){
                msg +="\n\nError: " + event.getCode() + " - " + event.getMessage();
            }
            else if(event.getError() != null){
                msg +="\n\nError: "+ event.getError().getMessage();
            }
        }

        // The Volley error and exception branches have shown their toast already.
        if(event.getError() == null && event.getExp() == null){
            Toast.makeText(context, msg,  Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Otto calls this for each VolleyError posted on a bus this fragment is registered with. It
     * uses the Activity-casting hideKeyboard, then shows a short generic toast.
     */
    @Subscribe
    public void onVolleyError(VolleyError error){

        Timber.e("onVolleyError, error: " + error.getMessage());

        if(progressDialog!= null){
            progressDialog.dismiss();
        }

        hideKeyboard(context);

        Toast.makeText(context, getString(R.string.error_volley_msg),  Toast.LENGTH_SHORT).show();

    }


    /**
     * Expects a body shaped like {"error":{"code":...,"message":...}} and returns "code -
     * message", so code 401 with message "Unauthorized" gives "401 - Unauthorized". Without a
     * network response it returns the error's own message, and a null error or an unsupported
     * charset returns null.
     */
    public String parseVolleyError(VolleyError error){

        try {

            if (error != null) {

                if (error.networkResponse != null) {
                    // Decodes the bytes with the Content-Type charset, which Volley's
                    // HttpHeaderParser defaults to ISO-8859-1 when the header names none.
                    responseBody = new String(error.networkResponse.data, HttpHeaderParser.parseCharset(error.networkResponse.headers));
                    Timber.v("parseVolleyError, responseBody: " + responseBody);

                    JSONObject object = new JSONObject(responseBody);
                    JSONObject errorObj = object.getJSONObject("error");
                    String code = errorObj.getString("code");
                    String message = errorObj.getString("message");
                    Timber.v("parseVolleyError, message: " + message);

                    return "" + code + " - " + message;
                }
                else{
                    return error.getMessage();
                }

            } else {
                Timber.e("parseVolleyError, empty error!!!VOLLEY");
            }
        }  catch (JSONException e) {
            Timber.e("parseVolleyError, JSONException");
            // When the body is not the expected JSON, such as plain text or a missing key, the raw
            // body text is returned instead.
            if(responseBody != null){
                return responseBody;
            }
        } catch (UnsupportedEncodingException e) {
            Timber.e("parseVolleyError, UnsupportedEncodingException");
        }

        return null;
    }


}
