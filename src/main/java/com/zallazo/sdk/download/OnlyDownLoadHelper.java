/*
 * Offers an update in a dialog and, once the player accepts, downloads the package on a background
 * thread. The package is hashed with MD5 while it is written to the app's external files
 * directory, and the installer opens only when that hash matches the expected one. checkVersion
 * builds and shows the dialog; its update button hands off to download, which does the transfer,
 * check and install launch in one pass. The single instance keeps no state between calls.
 */
package com.zallazo.sdk.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zallazo.sdk.log.Log;
import com.zallazo.sdk.utils.EncryptUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.DigestInputStream;
import java.security.MessageDigest;

/**
 * A newer package from the Only server: asks, downloads, checks its md5 and hands it to the
 * installer. updateType 2 is a forced update (no way to decline).
 */
public class OnlyDownLoadHelper {
    private static OnlyDownLoadHelper instance;

    private OnlyDownLoadHelper() {
    }

    public static OnlyDownLoadHelper getInstance() {
        if (instance == null) instance = new OnlyDownLoadHelper();
        return instance;
    }

    public void checkVersion(final String fileUrl, final Activity context, final String fileMd5, int updateType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle("发现新版本").setMessage("是否下载并安装新版本?")
                .setCancelable(false).setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The transfer runs off the UI thread because Android refuses network I/O
                        // on the main thread, and the dialog's click callback runs on the main
                        // thread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                download(fileUrl, context, fileMd5);
                            }
                        }).start();
                    }
                });
        // setCancelable(false) blocks back presses and outside taps, so for type 2 the update
        // button is the dialog's only way out.
        if (updateType != 2) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.create().show();
    }

    private void download(String fileUrl, Activity context, String fileMd5) {
        try {
            File file = new File(context.getExternalFilesDir(null), "update.apk");
            HttpURLConnection conn = (HttpURLConnection) new URL(fileUrl).openConnection();
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // DigestInputStream feeds each byte read into md5, so the digest covers exactly the
            // bytes written to update.apk.
            InputStream in = new DigestInputStream(conn.getInputStream(), md5);
            OutputStream out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            out.close();
            in.close();
            conn.disconnect();
            // A mismatch deletes the file and never opens the installer; any exception in the
            // steps above lands in the catch and ends with only a log line.
            if (!EncryptUtils.hex(md5.digest()).equalsIgnoreCase(fileMd5)) {
                Log.e("OnlySDK", "update package md5 mismatch");
                file.delete();
                return;
            }
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("OnlySDK", "update download failed.", e);
        }
    }
}
