/*
 * Stand-in for OpenALPR's Android binding org.openalpr.OpenALPR (OpenALPR is not served): reads
 * licence plates from a photo with Tesseract (standin.TesseractOcr, characters A-Z and 0-9) and
 * answers in OpenALPR's JSON: epoch_time, processing_time_ms and results[] with plate, confidence,
 * matches_template, region, region_confidence, processing_time_ms, coordinates and candidates.
 * A text line counts as a plate when it has 4 to 8 characters, letters and digits both, and a mean
 * character confidence of at least 50. Candidates are the plate read plus the variants that swap
 * one easily confused character (0/O, 1/I, 2/Z, 5/S, 8/B, 6/G, 4/A, 7/T); a variant counts the
 * swapped character at 100 minus its confidence, never above the character Tesseract chose, so the
 * plate read stays the first candidate. No plate gives an empty results list;
 * an unreadable picture gives {"error": true, "msg": ...}. The country, region and configuration
 * file of the real engine are not used.
 */
package org.openalpr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.sourceforge.tess4j.ITessAPI;
import net.sourceforge.tess4j.Word;

import java.awt.Rectangle;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import standin.TesseractOcr;

public class OpenALPR {

    private static final String PLATE_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-";
    private static final String CONFUSED = "0O1I2Z5S8B6G4A7T";
    private static final double MIN_CONFIDENCE = 50;

    private OpenALPR() {
    }

    public String recognizeWithCountryRegionNConfig(String country, String region, String imgFilePath,
                                                    String configFilePath, int topN) {
        long start = System.nanoTime();
        JsonObject answer = new JsonObject();
        answer.addProperty("epoch_time", System.currentTimeMillis());
        Bitmap bitmap = null;
        try (InputStream in = new FileInputStream(imgFilePath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // answered below as an unreadable picture
        }
        if (bitmap == null) {
            answer.addProperty("error", true);
            answer.addProperty("msg", "Image file could not be read: " + imgFilePath);
            return answer.toString();
        }
        List<Word> lines = TesseractOcr.read(bitmap, ITessAPI.TessPageIteratorLevel.RIL_TEXTLINE, PLATE_CHARS);
        List<Word> symbols = TesseractOcr.read(bitmap, ITessAPI.TessPageIteratorLevel.RIL_SYMBOL, PLATE_CHARS);
        List<JsonObject> plates = new ArrayList<>();
        for (Word line : lines) {
            StringBuilder plate = new StringBuilder();
            List<Double> confidences = new ArrayList<>();
            Rectangle box = line.getBoundingBox();
            for (Word symbol : symbols) {
                Rectangle s = symbol.getBoundingBox();
                String c = symbol.getText().trim();
                if (c.matches("[A-Z0-9]") && box.contains(s.getCenterX(), s.getCenterY())) {
                    plate.append(c);
                    confidences.add((double) symbol.getConfidence());
                }
            }
            if (plate.length() >= 4 && plate.length() <= 8 && plate.toString().matches(".*[A-Z].*")
                    && plate.toString().matches(".*[0-9].*") && mean(confidences) >= MIN_CONFIDENCE) {
                plates.add(plate(plate.toString(), confidences, box, topN));
            }
        }
        plates.sort(Comparator.comparingDouble((JsonObject p) -> p.get("confidence").getAsDouble()).reversed());
        double elapsed = (System.nanoTime() - start) / 1e6;
        JsonArray results = new JsonArray();
        for (JsonObject plate : plates) {
            // Every plate gets the elapsed time of the whole call, while the real engine reports
            // each plate's own processing time.
            plate.addProperty("processing_time_ms", elapsed);
            results.add(plate);
        }
        answer.addProperty("processing_time_ms", elapsed);
        answer.add("results", results);
        return answer.toString();
    }

    private static JsonObject plate(String plate, List<Double> confidences, Rectangle box, int topN) {
        List<JsonObject> candidates = new ArrayList<>();
        candidates.add(candidate(plate, mean(confidences)));
        for (int i = 0; i < plate.length(); i++) {
            int k = CONFUSED.indexOf(plate.charAt(i));
            if (k < 0) continue;
            char swapped = CONFUSED.charAt(k % 2 == 0 ? k + 1 : k - 1);
            List<Double> swappedConfidences = new ArrayList<>(confidences);
            swappedConfidences.set(i, Math.min(confidences.get(i), 100 - confidences.get(i)));
            candidates.add(candidate(plate.substring(0, i) + swapped + plate.substring(i + 1), mean(swappedConfidences)));
        }
        // stable sort: the plate read, added first, stays ahead of variants that tie with it
        candidates.sort(Comparator.comparingDouble((JsonObject c) -> c.get("confidence").getAsDouble()).reversed());
        JsonArray candidateArray = new JsonArray();
        for (JsonObject candidate : candidates.subList(0, Math.min(topN, candidates.size()))) {
            candidateArray.add(candidate);
        }
        JsonArray coordinates = new JsonArray();
        // The four corners come from the axis-aligned text-line box, so a tilted plate gets a
        // plain rectangle rather than the detected plate corners the real engine reports.
        int[][] corners = {{box.x, box.y}, {box.x + box.width, box.y},
                {box.x + box.width, box.y + box.height}, {box.x, box.y + box.height}};
        for (int[] corner : corners) {
            JsonObject point = new JsonObject();
            point.addProperty("x", corner[0]);
            point.addProperty("y", corner[1]);
            coordinates.add(point);
        }
        JsonObject result = candidate(plate, mean(confidences));
        // Region stays empty with confidence 0 whatever country and region are passed, while the
        // real engine fills both when a region's plate pattern matches.
        result.addProperty("region", "");
        result.addProperty("region_confidence", 0);
        result.add("coordinates", coordinates);
        result.add("candidates", candidateArray);
        return result;
    }

    private static JsonObject candidate(String plate, double confidence) {
        JsonObject candidate = new JsonObject();
        candidate.addProperty("plate", plate);
        candidate.addProperty("confidence", confidence);
        // Always 0 here; the real engine sets it when a plate fits a region template.
        candidate.addProperty("matches_template", 0);
        return candidate;
    }

    private static double mean(List<Double> values) {
        double sum = 0;
        for (double value : values) sum += value;
        return values.isEmpty() ? 0 : sum / values.size();
    }

    public static class Factory {
        /** The real engine unpacks its runtime data into androidDataDir; this one needs none. */
        public static OpenALPR create(Context context, String androidDataDir) {
            return new OpenALPR();
        }
    }
}
