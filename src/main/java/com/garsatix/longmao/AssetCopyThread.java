package com.garsatix.longmao;

import com.garsatix.longmao.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class AssetCopyThread extends Thread {

    final GuideActivity host;

    AssetCopyThread(GuideActivity activity) {
        host = activity;
    }

    /**
     * Copies the asset live_icon.png to imageDir as longmao.png, once.
     */
    public void run() {
        File file = new File(AppConfig.appDir);
        if (!file.exists())
            file.mkdirs();
        File iconFile = new File((new StringBuilder(String.valueOf(AppConfig.imageDir))).append(
                "longmao.png").toString());
        // Only a missing file is written. A copy that fails is deleted, so a later run writes it
        // again.
        if (!iconFile.exists()) {
            try (InputStream in = host.getAssets().open("live_icon.png");
                    OutputStream out = new FileOutputStream(iconFile)) {
                byte buffer[] = new byte[1024];
                do {
                    int count = in.read(buffer);
                    // read returns -1 at end of stream; both streams close on every path.
                    if (count == -1) {
                        break;
                    }
                    out.write(buffer, 0, count);
                } while (true);
            } catch (IOException e1) {
                e1.printStackTrace();
                iconFile.delete();
            }
        }
    }
}
