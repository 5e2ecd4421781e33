/*
 * Downloads the update package from UpdateChecker.downloadUrl into longmao.apk in the context's
 * cache directory, behind a non-cancelable horizontal progress dialog with a max of 100.
 * doInBackground streams the body in 1024-byte chunks and publishes progress relative to the
 * declared content length. onPostExecute closes the dialog and then either shows a failure toast
 * or calls checker.installApk, which opens that same cached file.
 */
package com.garsatix.longmao.update;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.garsatix.longmao.R;
import com.garsatix.longmao.net.HttpClientFactory;
import com.garsatix.longmao.util.AppLog;
import com.garsatix.longmao.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
    ProgressDialog progressDialog;
    final UpdateChecker checker;

    DownloadTask(UpdateChecker checker) {
        this.checker = checker;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(checker.context);
        progressDialog.setTitle(R.string.load_apk_title);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.setProgress(progress[0]);
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            // downloadUrl is static and is set by parseVersionInfo, so a parsed version reply has
            // to come before any download.
            HttpGet httpGet = new HttpGet(UpdateChecker.downloadUrl);
            HttpResponse response = HttpClientFactory.getClient(null).execute(httpGet);
            // A status other than 200, like a missing body below, is thrown as a plain Exception
            // so the catch returns false.
            if (response.getStatusLine().getStatusCode() != 200) {
                throw new Exception();
            }
            HttpEntity entity = response.getEntity();
            long total = entity.getContentLength();
            InputStream inputStream = entity.getContent();
            if (null == inputStream) {
                throw new Exception();
            }

            File apkFile = new File(checker.context.getCacheDir(), "longmao.apk");
            if (!apkFile.exists()) {
                apkFile.createNewFile();
            }
            // Sets mode 644 on the cache file, meaning read and write for the owner and read for
            // everyone else.
            Runtime.getRuntime().exec("chmod 644 " + apkFile.getAbsolutePath());

            // Both streams are closed when this block exits, including inputStream.
            try (inputStream; FileOutputStream outputStream = new FileOutputStream(apkFile)) {
                int len = 0;
                int curr = 0;
                byte[] buffer = new byte[1024];
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                    curr += len;
                    if (curr >= total) {
                        AppLog.log("update", "download OK");
                    }
                    // ToastUtil.calculatePercent turns the bytes read so far and the declared
                    // length into the value set on the dialog, whose max is 100.
                    publishProgress(ToastUtil.calculatePercent(curr, total));
                }
                outputStream.flush();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // false comes from any exception in doInBackground, a non-200 status included.
        if (!result) {
            Toast.makeText(checker.context,
                    checker.context.getString(R.string.software_undownload),
                    Toast.LENGTH_SHORT).show();
        } else {
            checker.installApk();
        }
    }
}
