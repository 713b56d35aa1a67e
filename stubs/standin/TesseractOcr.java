/*
 * Stand-in helper (not part of the app): reads text from an Android Bitmap with Tesseract through
 * tess4j and the system's libtesseract (Debian tesseract-ocr). Shared by the Google Play services
 * text recognizer stand-in (com.google.android.gms.vision.text) and the OpenALPR stand-in
 * (org.openalpr).
 */
package standin;

import android.graphics.Bitmap;

import com.sun.jna.NativeLibrary;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.Tesseract;
import net.sourceforge.tess4j.Word;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class TesseractOcr {

    private static final String LANGUAGE = "eng";
    private static Boolean available;
    private static File tessdata;

    private TesseractOcr() {
    }

    /** True when the tessdata folder (TESSDATA_PREFIX or /usr/share/tesseract-ocr/x/tessdata) and libtesseract are found. */
    public static synchronized boolean isAvailable() {
        if (available == null) {
            tessdata = findTessdata();
            boolean library;
            try {
                NativeLibrary.getInstance("tesseract");
                library = true;
            } catch (UnsatisfiedLinkError e) {
                library = false;
            }
            available = tessdata != null && library;
        }
        return available;
    }

    /**
     * Recognises the picture as sparse text (text anywhere in a photo) and returns the results at
     * the given ITessAPI.TessPageIteratorLevel (RIL_BLOCK, RIL_TEXTLINE, RIL_SYMBOL ...), each with
     * its text, confidence (0-100) and bounding box. whitelist restricts the characters read; null
     * reads all. Empty when Tesseract is not available.
     */
    public static List<Word> read(Bitmap bitmap, int level, String whitelist) {
        if (!isAvailable()) {
            return new ArrayList<>();
        }
        Tesseract tesseract = new Tesseract();
        tesseract.setDatapath(tessdata.getAbsolutePath());
        tesseract.setLanguage(LANGUAGE);
        tesseract.setPageSegMode(ITessAPI.TessPageSegMode.PSM_SPARSE_TEXT);
        if (whitelist != null) {
            tesseract.setVariable("tessedit_char_whitelist", whitelist);
        }
        return tesseract.getWords(toImage(bitmap), level);
    }

    private static BufferedImage toImage(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        return image;
    }

    private static File findTessdata() {
        List<File> folders = new ArrayList<>();
        String prefix = System.getenv("TESSDATA_PREFIX");
        if (prefix != null) {
            folders.add(new File(prefix));
            folders.add(new File(prefix, "tessdata"));
        }
        File[] versions = new File("/usr/share/tesseract-ocr").listFiles();
        if (versions != null) {
            for (File version : versions) {
                folders.add(new File(version, "tessdata"));
            }
        }
        for (File folder : folders) {
            if (new File(folder, LANGUAGE + ".traineddata").isFile()) {
                return folder;
            }
        }
        return null;
    }
}
