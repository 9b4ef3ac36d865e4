// Stand-in for ML Kit's com.google.mlkit.vision.text.latin.TextRecognizerOptions: the Latin-script
// recogniser, read here by tesseract's English model.
package com.google.mlkit.vision.text.latin;

import com.google.mlkit.vision.text.TextRecognizerOptionsInterface;

public class TextRecognizerOptions implements TextRecognizerOptionsInterface {
    private TextRecognizerOptions() {
    }

    @Override
    public String getTesseractLanguages() {
        return "eng";
    }

    public static class Builder {
        public TextRecognizerOptions build() {
            return new TextRecognizerOptions();
        }
    }
}
