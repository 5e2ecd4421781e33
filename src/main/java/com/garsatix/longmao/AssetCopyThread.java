package com.garsatix.longmao;

import com.garsatix.longmao.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class AssetCopyThread extends Thread {

    final GuideActivity host;

    AssetCopyThread(GuideActivity guideactivity) {
        host = guideactivity;
    }

    /**
     * Copies the asset live_icon.png to imageDir as longmao.png, once.
     */
    public void run() {
        File file = new File(AppConfig.appDir);
        if (!file.exists())
            file.mkdirs();
        File file1 = new File((new StringBuilder(String.valueOf(AppConfig.imageDir))).append(
                "longmao.png").toString());
        boolean flag = file1.exists();
        // Only a missing file is written. A copy that fails is deleted, so a later run writes it
        // again.
        if (!flag) {
            try (InputStream inputstream = host.getAssets().open("live_icon.png");
                    OutputStream outputstream = new FileOutputStream(file1)) {
                byte abyte0[] = new byte[1024];
                do {
                    int i = inputstream.read(abyte0);
                    // read returns -1 at end of stream; both streams close on every path.
                    if (i == -1) {
                        break;
                    }
                    outputstream.write(abyte0, 0, i);
                } while (true);
            } catch (IOException e1) {
                e1.printStackTrace();
                file1.delete();
            }
        }
    }
}
