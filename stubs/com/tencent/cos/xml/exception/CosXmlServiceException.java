// Stands in for the Tencent COS SDK (cos-android) class of the same name: the server refused the
// request (HTTP status and its message).
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(int statusCode, String message) {
        super(statusCode + " " + message);
    }
}
