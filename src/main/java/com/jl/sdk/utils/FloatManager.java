/*
 * Adds a small orange "JL" TextView to the given activity's window at the top-left corner. A tap
 * opens JlUserinfoActivity with AppConfig.userUrl as its "url" extra. The context must be an
 * Activity, since the window manager is taken through a cast, and each call adds another view.
 */
package com.jl.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.jl.sdk.activity.JlUserinfoActivity;
import com.jl.sdk.json.AppConfig;

/**
 * 悬浮窗：a small button over the game's activity that opens the user center page.
 */
public class FloatManager {

    public static void initView(final Context context) {
        TextView view = new TextView(context);
        view.setText("JL");
        view.setBackgroundColor(Color.parseColor("#FF8800"));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, JlUserinfoActivity.class);
                // userUrl is read at tap time, not when the view is built, so a later change to
                // AppConfig is picked up.
                intent.putExtra("url", AppConfig.userUrl);
                context.startActivity(intent);
            }
        });
        // TYPE_APPLICATION attaches the view to the activity's own window, and FLAG_NOT_FOCUSABLE
        // keeps key input going to the game beneath it.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // No x/y offset is set, so the view sits right at the corner.
        params.gravity = Gravity.START | Gravity.TOP;
        ((Activity) context).getWindowManager().addView(view, params);
    }
}
