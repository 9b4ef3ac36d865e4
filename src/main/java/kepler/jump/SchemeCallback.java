package kepler.jump;

/**
 * onSuccess takes the raw response, onFailure a code and message.
 */
public interface SchemeCallback {
    void onFailure(int i, String str);

    void onSuccess(HttpResponse httpResponse);
}
