package dis.ccsi.pro.entrol.app.utils;

import android.view.View;

import dis.ccsi.pro.entrol.app.enums.PhotoEnum;
import dis.ccsi.pro.entrol.dto.vratnica.VratnicaCar;
import dis.ccsi.pro.entrol.fragmnets.enums.FragmentTag;

import java.io.File;

public class PhotoCounterUtils {

    /**
     * Visszaadja az ECV fotó prefixét, ha a fotók száma még az ECV limiten belül van, különben üres stringet
     * @param vratnicaCar
     * @param photoCount
     * @return
     */
    public static String ecvPrefixByCount (VratnicaCar vratnicaCar, int photoCount) {
        // photoCount + 1 is the number of the next photo. The prefix is given while that stays
        // within the limit. With a limit of 2, counts 0 and 1 get the prefix and count 2 gets "".
        if (vratnicaCar != null
                && vratnicaCar.existEcvPhotosMaxLimit()
                && photoCount + 1 <= vratnicaCar.getManualCar().getEcvPhotosLimitMax()) {
            String prefix = PhotoEnum.Prefix.ECV.getPrefix();

            // check if is Alpr
            if (FragmentTag.Action.Alpr.YES.equals(vratnicaCar.getManualCar().getIsAlpr())) {
                // The ALPR prefix always follows the ECV prefix, so an ALPR name also contains the
                // ECV prefix.
                prefix = prefix.concat(PhotoEnum.Prefix.ALPR.getPrefix());
            }
            return prefix;
        }

        return "";
    }

    /**
     * Ellenőrzi, hogy ez a fotó ECV e.
     * @param lastModifiedPhoto,   fotó
     * @return View.VISIBLE ha ECV fotó, különben View.GONE
     */
    public static int isEcvPhoto (File lastModifiedPhoto) {

        // Matches the prefix anywhere in the file name, not only at its start.
        boolean isEcvPhoto = lastModifiedPhoto.getName().contains(PhotoEnum.Prefix.ECV.getPrefix());

        return isEcvPhoto ? View.VISIBLE : View.GONE;
    }

    public static boolean isAlprEcvPhoto (File lastModifiedPhoto) {

        return lastModifiedPhoto.getName().contains(PhotoEnum.Prefix.ALPR.getPrefix());
    }

}
