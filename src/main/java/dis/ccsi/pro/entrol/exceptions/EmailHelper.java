/*
 * Sends diagnostic text and database exports by mail. Plain error text goes to a background
 * AsyncTask, which mails it from the fixed sender account to the fixed support address and, when
 * endApp is set, ends the process once the attempt is over. With a database, the Context overload
 * instead builds an ACTION_SENDTO chooser intent that attaches the export file through a
 * FileProvider URI, so the user's own mail app sends it to the given addresses. The remaining
 * static helpers build MimeMessage objects and turn stack traces into strings.
 */
package dis.ccsi.pro.entrol.exceptions;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import dis.ccsi.pro.entrol.R;
import dis.ccsi.pro.entrol.api.internal.IsDatabase;
import dis.ccsi.pro.entrol.app.utils.ObjectHelper;
import dis.ccsi.pro.entrol.app.utils.ShareUtils;
import dis.ccsi.pro.entrol.dto.SetupData;
import dis.ccsi.pro.entrol.mail.GMailSender;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.annotation.Nullable;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import timber.log.Timber;

public class EmailHelper {

    private static final String CLASS_TAG = EmailHelper.class.getSimpleName();

    private final static String FROM = "system@mailer.example";
    private final static String FROM_PSWD = "PLACEHOLDER_PASSWORD";
    private final static String TO = "support@mailer.example";

    /**
     * With a database, only a toast naming the export is shown and nothing is mailed. Without one,
     * error must be non-null; its text goes to the async task and the toast appears at once,
     * before the send has finished.
     */
    public static void sendEmail(Activity mContext, StringBuilder error, boolean endApp, @Nullable IsDatabase db) {
        Timber.d("sendEmail");

        if (db != null) {
            Toast.makeText(mContext, String.format(mContext.getString(R.string.error_db_export_and_send_info_email), db.getExportName()), Toast.LENGTH_LONG).show();
        } else {
            new SendEmailAsyncTask(endApp).execute(error.toString());
            Toast.makeText(mContext, R.string.error_send_info_email, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Unlike the Activity overload, a non-null db opens the user's mail app with isEmailAddresses
     * as recipients, and error and endApp are not used. The toast shows as soon as the chooser is
     * started, not after the user sends.
     */
    public static void sendEmail(Context mContext, StringBuilder error, boolean endApp, @Nullable IsDatabase db, List<String> isEmailAddresses) {
        Timber.d("sendEmail");

        if (db != null) {
            sendEmailByNativeApp(mContext, String.format(mContext.getString(R.string.error_db_export_and_send_info_email), db.getExportName()), db, isEmailAddresses);
            Toast.makeText(mContext, String.format(mContext.getString(R.string.error_db_export_and_send_info_email), db.getExportName()), Toast.LENGTH_LONG).show();
        } else {
            new SendEmailAsyncTask(endApp).execute(error.toString());
            Toast.makeText(mContext, R.string.error_send_info_email, Toast.LENGTH_LONG).show();
        }
    }

    private static void sendEmailByNativeApp(Context mContext, String subject, IsDatabase db, List<String> isEmailAddresses) {
        // ACTION_SENDTO with a mailto: URI limits the choice to mail apps; setData also clears the
        // type set just before it.
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO);
        intent.setType("*/*");
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, isEmailAddresses.toArray(new String[0]));
        String now = DateFormatConstant.DATE_TIME_DMYHHM.format(new Date());

        // setupData is dereferenced without a null check, so getMobileSetup must return a value
        // here.
        SetupData setupData = ShareUtils.getInstance(null).getMobileSetup();
        StringBuilder objectInfo = new StringBuilder();
        objectInfo.append("Object: ");
        objectInfo.append(setupData.getObjectId());
        objectInfo.append(" - ");
        objectInfo.append(setupData.getObjectName());

        StringBuilder mobilInfo = new StringBuilder();
        mobilInfo.append("Mobil: ");
        mobilInfo.append(setupData.getMobilId());

        // For object id 12 named Hall and mobile id 7, the subject is "Database export, Object: 12
        // - Hall, Mobil: 7".
        intent.putExtra(Intent.EXTRA_SUBJECT, "Database export"
                +", "+objectInfo.toString()
                +", "+mobilInfo.toString());
        intent.putExtra(Intent.EXTRA_TEXT, ObjectHelper.getDeviceLog(mContext).toString());

        // getExportDir is used as the path of the export file itself. The mail is offered only
        // when that path exists and is readable; otherwise a toast names the export.
        File exportFile = new File(db.getExportDir());
        if (exportFile.exists() && exportFile.canRead()) {
            // The authority is the package name plus ".provider". It must match a FileProvider
            // declared in the manifest whose paths cover the export file, or getUriForFile throws
            // IllegalArgumentException.
            Uri exportUri = FileProvider.getUriForFile(
                    mContext,
                    mContext.getApplicationContext().getPackageName() + ".provider", exportFile);

            intent.putExtra(Intent.EXTRA_STREAM, exportUri);
            // These flags let the chosen mail app open the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

            Timber.d("IS db: %s", db);
            Timber.d("Attachment exists: %s db, uri: %s, abs path: %s", exportFile.exists(), exportUri.getPath(), exportFile.getAbsolutePath());
            // Send it off to the Activity-Chooser
            try {
                // The ActivityNotFoundException is caught when no app can handle the chooser, and
                // a toast reports it.
                mContext.startActivity(Intent.createChooser(intent, "Send mail with database export ..."));
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(mContext, mContext.getString(R.string.error_db_email_client_does_not_exists), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(mContext, String.format(mContext.getString(R.string.error_db_not_exist_1), db.getExportName()), Toast.LENGTH_SHORT).show();
        }
    }



    /**
     * Sends on a background thread, then ends the process on the main thread when endApp is set.
     * Each task creates its own sender with the fixed credentials.
     */
    private static class SendEmailAsyncTask extends AsyncTask<String, Void, String> {

        private boolean endApp = false;
        GMailSender sender = new GMailSender(FROM, FROM_PSWD);
        private IsDatabase db;

        public SendEmailAsyncTask(boolean endApp) {
            super();
            this.endApp = endApp;
            Timber.d("SendEmailAsyncTask constructor, endApp: "+endApp);
        }

        /**
         * Setting db makes doInBackground attach the export file and use the analysis subject.
         */
        public SendEmailAsyncTask(boolean endApp, IsDatabase db) {
            super();
            this.endApp = endApp;
            this.db = db;
            Timber.d("SendEmailAsyncTask constructor, endApp: "+endApp);
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Timber.d("onPreExecute");
        }

        @Override
        protected String doInBackground(String... error) {
            Timber.d("doInBackground");
            // Only the first argument is read; both calls in this class pass exactly one string.
            String stackError = error[0];
            try {
                if (this.db != null) {
                    File file = new File(db.getExportDir());
                    // If the file is missing, nothing is sent and only a log line is written.
                    if (file.exists()) {
                        sender.sendMail("Example Corp Android - DB analyze", stackError, FROM, TO, file);
                    } else {
                        Log.e(CLASS_TAG, "Send Emal+attachment, File not found");
                    }
                } else {
                    sender.sendMail("Example Corp Android System Problem",stackError, FROM, TO);
                }
            } catch (Exception e) {
                Log.e(CLASS_TAG, e.getMessage(), e);
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Each element is prefixed with a newline, two tabs and a dash, so ["a","b"] gives
         * "\n\t\t- a\n\t\t- b", and an empty array gives "".
         */
        private String formatStack(String [] sStackTrace) {
            StringBuilder retval = new StringBuilder();
            for (String element : sStackTrace) {
                retval.append("\n\t\t- " + element.toString());
            }
            return retval.toString();
        }

        private String formatStack(StackTraceElement[] sStackTrace) {
            StringBuilder retval = new StringBuilder();
            for (StackTraceElement element : sStackTrace) {
                retval.append("\n\t\t- "+element.toString());
            }
            return retval.toString();
        }

        @Override
        protected void onPostExecute(String result) {
            Timber.i("onPostExecute - result: "+result);
            // Kills this app's own process. Online, the crash handler does not pass the crash to
            // the previous handler, so this is what ends the app after a crash report.
            if (endApp) {
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
            super.onPostExecute(result);
        }

    }


    /**
     * Builds a plain-text message from the fixed sender with a display name, using sendTo as both
     * the recipient address and its display name.
     */
    private Message createMessage(String sendTo, String subject, String message, Session session)
            throws MessagingException, UnsupportedEncodingException {
        Message mMessage = new MimeMessage(session);
        mMessage.setFrom(new InternetAddress(FROM, "Example Corp Personal"));
        mMessage.addRecipient(Message.RecipientType.TO, new InternetAddress(sendTo, sendTo));

        mMessage.setSubject(subject);
        mMessage.setText(message);
        return mMessage;
    }





    /**
     * Uses the process-wide default Session with empty properties, so the message is only built
     * and carries no transport settings. A malformed address throws AddressException, which is a
     * MessagingException.
     */
    public static MimeMessage createEmail(String to, String from, String subject, String bodyText)
            throws MessagingException {
        Properties props = new Properties();
        Session session = Session.getDefaultInstance(props, null);

        MimeMessage email = new MimeMessage(session);

        email.setFrom(new InternetAddress(from));
        email.addRecipient(javax.mail.Message.RecipientType.TO,
                new InternetAddress(to));
        email.setSubject(subject);
        email.setText(bodyText);
        return email;
    }





    /**
     * Returns one string per frame, top frame first, in getStackTrace order; a trace with no
     * frames gives an empty array.
     */
    public static String[] getStackTraceArray(Exception ex) {
        StackTraceElement stackTrace[] = ex.getStackTrace();
        String[] retString = new String[stackTrace.length];
        int i = 0;
        for (StackTraceElement element : stackTrace) {
            retString[i++] = element.toString();
        }
        return retString;
    }


}
