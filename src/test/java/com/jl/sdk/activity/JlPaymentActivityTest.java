/*
 * Robolectric tests for the payment activity. setUp logs a user in through JlSession, records
 * every listener result in statuses, opens the activity with an order Intent and waits until three
 * pay channels are listed. One test checks the channel order and icons, and that choosing the
 * alipaywap channel loads the pay page in the WebView without closing the activity. The other
 * checks that choosing the platform channel is refused with a toast, closes the activity and
 * reports "close".
 */
package com.jl.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.jl.sdk.common.ApiListenerInfo;
import com.jl.sdk.json.LoginResult;
import com.jl.sdk.sdk.JlSession;
import com.zallazo.sdk.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The payment screen opened by Intent for a logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class JlPaymentActivityTest {
    private final List<Object> statuses = new ArrayList<Object>();
    private JlPaymentActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        LoginResult user = JlSession.login(Robolectric.buildActivity(Activity.class).setup().get());
        JlPaymentActivity.listener = new ApiListenerInfo() {
            @Override
            public void onSuccess(Object obj) {
                statuses.add(obj);
            }
        };
        // The bill number gets a nanoTime suffix so each run sends a fresh order.
        Intent order = new Intent().putExtra("uid", user.getUid()).putExtra("amount", "6")
                .putExtra("billno", "B" + System.nanoTime()).putExtra("subject", "60 gems")
                .putExtra("serverid", "s1").putExtra("istest", "0").putExtra("roleid", "r1");
        activity = Robolectric.buildActivity(JlPaymentActivity.class, order).setup().get();
        // The channel list is found by position: the first child of the content view's first
        // child.
        list = (ListView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        JlSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter().getCount() == 3;
            }
        });
    }

    private void tap(String type) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Channel types are matched by index against getPayChannels, so the rows must be in
            // the same order as that list.
            if (JlPaymentActivity.getPayChannels(activity).get(i).getType().equals(type)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
            }
        }
    }

    private int icon(int position) {
        View row = list.getAdapter().getView(position, null, list);
        // The icon is the first child's background, identified by the resource it was created
        // from.
        return shadowOf(((ViewGroup) row).getChildAt(0).getBackground()).getCreatedFromResId();
    }

    @Test
    public void listsChannelsAndLoadsThePayPage() throws Exception {
        assertEquals("alipaywap", JlPaymentActivity.getPayChannels(activity).get(0).getType());
        assertEquals(R.drawable.jl_alipay, icon(0));
        assertEquals(R.drawable.jl_wechat, icon(1));
        assertEquals(R.drawable.jl_ptb, icon(2));

        tap("alipaywap");
        // The WebView is taken as the second child of the list's parent.
        final WebView web = (WebView) ((ViewGroup) list.getParent()).getChildAt(1);
        JlSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:18765/pay?orderid="));
        assertEquals(View.VISIBLE, web.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void refusedPaymentShowsMessageAndCloses() throws Exception {
        tap("platform");
        JlSession.await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("not enough platform coins", ShadowToast.getTextOfLatestToast());
        // statuses holds listener results in arrival order, so "close" must be the first one
        // reported.
        assertEquals("close", statuses.get(0));
    }
}
