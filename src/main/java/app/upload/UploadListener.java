/*
 * Receives an upload's outcome: the object's path and result, or the failure.
 */
package app.upload;

import com.tencent.cos.xml.model.CosXmlResult;

public interface UploadListener {

    void onSuccess(String cosPath, CosXmlResult result);

    void onError(Exception exception);
}
