// Stand-in for the ADSuyi ad SDK (cn.admobiletop.adsuyi, a vendor AAR not served by Maven Central):
// only the device-id (OAID) call that OaidModule makes. The real SDK reads the OAID from the phone's
// MSA service; here one random ID stands for it for as long as the process runs.
package cn.admobiletop.adsuyi;

import java.util.UUID;

public class ADSuyiSdk {
    private static final ADSuyiSdk INSTANCE = new ADSuyiSdk();

    private String oaid;

    public static ADSuyiSdk getInstance() {
        return INSTANCE;
    }

    public synchronized String getOAID() {
        if (oaid == null) {
            oaid = UUID.randomUUID().toString();
        }
        return oaid;
    }
}
