/*
 * Saves one Base64 text blob, by default "username:password:uid#", in a jl folder under external
 * storage and reads it back. The constructor sets the static path fields that the static
 * isCacheExpired uses, so an instance is built before expiry is checked. isCacheValid combines the
 * age check with a readCache attempt, and readUserMap splits the decoded text into records.
 */
package com.jl.sdk.json;

import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FileCache {
    public static String cacheName;
    public static String cacheRoot;
    public File cacheDir;
    public File cacheFile;

    static {
        cacheName = "";
        cacheRoot = "";
    }

    public FileCache() {
        // The static fields are overwritten on every construction, so the latest
        // AppConfig.cachePrefix sets the path for all instances and for isCacheExpired.
        cacheRoot = Environment.getExternalStorageDirectory().getAbsolutePath() + "/jl/";
        cacheName = AppConfig.cachePrefix + "jl";
        this.cacheDir = new File(cacheRoot);
        this.cacheFile = new File(cacheRoot + cacheName);
    }

    /**
     * Returns false when the file is missing or cannot be opened; only a file whose last-modified
     * time is past the limit counts as expired.
     */
    public static boolean isCacheExpired() {
        boolean expired = false;
        File file = new File(cacheRoot + cacheName);
        if (file.exists()) {
            try {
                new FileInputStream(file).close();
                Log.i("kk", "文件文件创建时间" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(file.lastModified())));
                // Expires once the file is older than roughly ten days
                if (System.currentTimeMillis() - file.lastModified() > 889032704) {
                    expired = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return expired;
    }

    /**
     * Empty content is replaced by one record built from the three parts, and nothing is written
     * if any part is empty. The file is overwritten rather than appended to, errors are only
     * printed, and content must be non-null.
     */
    public void writeCache(String username, String password, String uid, String content) {
        if ("".equals(content)) {
            if ("".equals(username) || "".equals(password) || "".equals(uid)) {
                return;
            }
            content = username + ":" + password + ":" + uid + "#";
        }
        String encodestr = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
        if (!this.cacheDir.exists()) {
            this.cacheDir.mkdirs();
        }
        String path = cacheRoot + cacheName;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(path);
            fos.write(encodestr.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An expired file returns false and is kept. A fresh file that cannot be read or decoded is
     * deleted, and a missing file returns false.
     */
    public boolean isCacheValid() {
        String content = null;
        if (isCacheExpired()) {
            Log.i("kk", "文件超时了");
        } else {
            if (this.cacheFile.exists()) {
                content = readCache();
            }
            if (this.cacheFile.exists() && content != null) {
                return true;
            }
            if (this.cacheFile.exists() && content == null) {
                this.cacheFile.delete();
            }
        }
        return false;
    }

    /**
     * Lines are joined without their breaks before decoding, which matches the single-line NO_WRAP
     * output of writeCache.
     */
    public String readCache() {
        String responsContent = "";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(this.cacheFile);
            InputStreamReader isr = new InputStreamReader(fis);
            BufferedReader bufreader = new BufferedReader(isr);
            StringBuffer buffer = new StringBuffer();
            while (true) {
                String line = bufreader.readLine();
                if (line == null) {
                    break;
                }
                buffer.append(line);
            }
            responsContent = buffer.toString();
            responsContent = new String(Base64.decode(responsContent, Base64.NO_WRAP));
            bufreader.close();
            isr.close();
        } catch (Exception e) {
            // A cache that can't be read or decoded is reported as missing (null).
            responsContent = null;
            e.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return responsContent;
    }

    /**
     * Keys are user0, user1 and so on, in record order; "a:p:1#" gives {user0=a:p:1} because
     * String.split drops trailing empty strings. A null result from readCache is caught and yields
     * an empty map.
     */
    public Map<String, String> readUserMap() {
        Map<String, String> data = new HashMap();
        try {
            String content = readCache();
            String[] split = content.split("#");
            for (int i = 0; i < split.length; i++) {
                data.put("user" + i, split[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }
}
