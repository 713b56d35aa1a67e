/*
 * Stand-in for Google Play services' com.google.android.gms.vision.text.TextRecognizer (the
 * vision library is not available on these machines): reads the text in a frame with Tesseract
 * (standin.TesseractOcr) as blocks of lines of words. Operational when Tesseract is installed.
 */
package com.google.android.gms.vision.text;

import android.content.Context;
import android.util.SparseArray;

import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.Word;

import java.util.ArrayList;
import java.util.List;

import standin.TesseractOcr;

public class TextRecognizer extends Detector<TextBlock> {

    private TextRecognizer() {
    }

    @Override
    public boolean isOperational() {
        return TesseractOcr.isAvailable();
    }

    @Override
    public SparseArray<TextBlock> detect(Frame frame) {
        SparseArray<TextBlock> blocks = new SparseArray<>();
        for (Word block : TesseractOcr.read(frame.getBitmap(), ITessAPI.TessPageIteratorLevel.RIL_BLOCK, null)) {
            List<Text> lines = new ArrayList<>();
            for (String line : block.getText().split("\n")) {
                line = line.trim();
                if (line.isEmpty()) continue;
                List<Text> words = new ArrayList<>();
                for (String word : line.split("\\s+")) {
                    words.add(new TextPart(word, new ArrayList<>()));
                }
                lines.add(new TextPart(line, words));
            }
            if (!lines.isEmpty()) {
                blocks.append(blocks.size(), new TextBlock(block.getText().trim(), lines));
            }
        }
        return blocks;
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public TextRecognizer build() {
            return new TextRecognizer();
        }
    }
}
