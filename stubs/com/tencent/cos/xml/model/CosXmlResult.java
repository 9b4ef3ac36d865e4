// Stands in for the Tencent COS SDK (cos-android) class of the same name: the server's answer to
// an upload, with the url the object can be read at.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    public int httpCode;
    public String eTag;
    public String accessUrl;

    public String printResult() {
        return httpCode + " ETag=" + eTag + " " + accessUrl;
    }
}
