/*
 * Receives the outcome of a scheme request: the response or an error code.
 */
package kepler.jump;

public interface SchemeCallback {
    void onFailure(int errorCode, String errorExtra);

    void onSuccess(HttpResponse httpResponse);
}
