/*
 * Stand-in for the OAID provider service (the device's advertising-id SDK), loaded as plugin type 9.
 * It makes the ids once per process (random UUIDs) and keeps them in OaidSDKCore, as the
 * provider's callback would.
 */
package com.zallazo.sdk.stub;

import com.zallazo.sdk.IOaid;
import com.zallazo.sdk.plugin.OaidSDKCore;

import java.util.UUID;

public class StubOaid implements IOaid {

    public StubOaid() {
        if (OaidSDKCore.oaid.length() == 0) {
            OaidSDKCore.oaid = UUID.randomUUID().toString();
            OaidSDKCore.vaid = UUID.randomUUID().toString();
            OaidSDKCore.aaid = UUID.randomUUID().toString();
            OaidSDKCore.isSupport = true;
        }
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return OaidSDKCore.isSupport;
    }

    @Override
    public String getOaid() {
        return OaidSDKCore.getInstance().getOaid();
    }

    @Override
    public String getVaid() {
        return OaidSDKCore.vaid;
    }

    @Override
    public String getAaid() {
        return OaidSDKCore.aaid;
    }
}
