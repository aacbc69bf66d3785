/*
 * Stand-in for the ad tracking service (the advertiser's conversion SDK), loaded as plugin type 4.
 * It keeps the product id of each purchase it is given in PURCHASES.
 */
package com.zallazo.sdk.stub;

import com.zallazo.sdk.IAdTrack;
import com.zallazo.sdk.PayParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StubAdTrack implements IAdTrack {
    public static final List<String> PURCHASES = Collections.synchronizedList(new ArrayList<String>());

    @Override
    public void pay(PayParams data) {
        PURCHASES.add(data.getProductId());
    }
}
