// Stand-in for the vivo union SDK (com.vivo.unionsdk.open, outside code): pay callback.
package com.vivo.unionsdk.open;

public interface VivoPayCallback {
    void onVivoPayResult(int code, OrderResultInfo orderResultInfo);
}
