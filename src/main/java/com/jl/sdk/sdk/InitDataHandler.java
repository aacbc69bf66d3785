/*
 * Runs the steps of SDK initialization as a chain of handler messages for InitData. Request
 * callbacks post codes 2 and 20 for errors, 32 for a configuration reply and 38 for an init reply,
 * and each is forwarded to InitData or shown as a toast. Code 37 branches on
 * AppConfig.floatEnabled, either to 103, which builds the float view, sets floatShown and posts
 * 35, or straight to 34 for completion. Messages are handled one at a time, in order, on the
 * handler's Looper thread.
 */
package com.jl.sdk.sdk;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.jl.sdk.json.AppConfig;
import com.jl.sdk.json.InitResponse;
import com.jl.sdk.json.ConfigResponse;
import com.jl.sdk.utils.FloatManager;

/**
 * 初始化流程的消息处理 Handler。
 * 负责接收回调结果并分发到 InitData 的具体方法。
 */
public class InitDataHandler extends Handler {

    public final InitData data;

    public InitDataHandler(InitData data) {
        this.data = data;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 2:
                String wrong = (String) msg.obj;
                // Code 2 only informs the user; unlike code 20 it does not call the init
                // callback's fail.
                Toast.makeText(InitData.getContext(data), wrong, Toast.LENGTH_SHORT).show();
                break;

            case 20:
                String msgStr = (String) msg.obj;
                Toast.makeText(InitData.getContext(data), msgStr, Toast.LENGTH_SHORT).show();
                InitData.getCallback(data).fail("fail");
                break;

            case 32: {
                ConfigResponse result = (ConfigResponse) msg.obj;
                data.handleConfig(result.getUpdateUrl(),
                        result.getNoticeUrl(),
                        result.getNewVersion(),
                        result.getChannel());
                break;
            }

            case 38: {
                InitResponse result = (InitResponse) msg.obj;
                data.handleInitResponse(result);
                break;
            }

            case 34:
                data.onInitComplete();
                break;

            case 35:
                data.onFloatReady();
                break;

            case 103:
                FloatManager.initView(InitData.getContext(data));
                AppConfig.floatShown = true;
                // Posted rather than called, so onFloatReady runs in a later message, after the
                // float view is built.
                InitData.getHandler(data).sendEmptyMessage(35);
                break;

            case 36:
                data.onNoticeReady();
                break;

            // Code 37 shows the float window when the init response enabled it, else completes init.
            case 37:
                // 悬浮窗开启时初始化悬浮窗
                if (AppConfig.floatEnabled) {
                    InitData.getHandler(data).sendEmptyMessage(103);
                } else {
                    InitData.getHandler(data).sendEmptyMessage(34);
                }
                break;

            default:
                break;
        }
    }
}
