// Stand-in for the vivo union SDK (com.vivo.unionsdk.open, outside code): the order a pay result is about.
package com.vivo.unionsdk.open;

public class OrderResultInfo {
}
