/*
 * Builds a crash report: the device log from ObjectHelper, then a marker line, then the full
 * printed stack trace, including its causes.
 */
package dis.ccsi.pro.entrol.exceptions;

import android.content.Context;

import dis.ccsi.pro.entrol.app.utils.ObjectHelper;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionHelper {

    public static StringBuilder format(Context ctx, Throwable exception) {
        StringWriter writer = new StringWriter();
        exception.printStackTrace(new PrintWriter(writer));
        StringBuilder retval = ObjectHelper.getDeviceLog(ctx);
        retval.append("\n************ CAUSE OF ERROR ***************\n");
        retval.append(writer.toString());
        return retval;
    }

}
