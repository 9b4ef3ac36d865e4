// Stand-in for ML Kit's com.google.mlkit.vision.text.TextRecognizerOptionsInterface: the options of
// a recogniser, here naming the tesseract languages that stand in for its model.
package com.google.mlkit.vision.text;

public interface TextRecognizerOptionsInterface {
    /** Languages handed to tesseract's -l, e.g. "eng" or "chi_sim+eng". */
    String getTesseractLanguages();
}
