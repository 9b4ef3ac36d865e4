// Stand-in for the attribution SDK's configuration (Ocean Engine SDK, renamed in RNJuLiangModule;
// not served): the app id, channel and switches that RNJuLiangModule sets.
package sdk;

public class SdkConfig {
    private final String appId;
    private final String channel;
    private int logLevel;
    private boolean personalized;
    private boolean locationEnabled;
    private boolean adTrackingEnabled;
    private boolean fullScreenEnabled;

    public SdkConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    public void setPersonalized(boolean personalized) {
        this.personalized = personalized;
    }

    public void setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
    }

    public void setAdTrackingEnabled(boolean adTrackingEnabled) {
        this.adTrackingEnabled = adTrackingEnabled;
    }

    public void setFullScreenEnabled(boolean fullScreenEnabled) {
        this.fullScreenEnabled = fullScreenEnabled;
    }
}
