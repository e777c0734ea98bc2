package app.network;

import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileDownloader extends AsyncTask<String, String, String> {

    private static final String TAG = "Downloader";
    /**
     * This is static, so each constructor overwrites it and every instance shares the last file
     * given.
     */
    public static File targetFile = null;
    private static final String voicePath = Environment.getExternalStorageDirectory().getAbsolutePath();
    public String url = null;
    public DownloadListener listener;



    public FileDownloader(File file) {
        targetFile = file;
    }

    @Override
    public String doInBackground(String... urls) {
        int count;
        try {
            // Reads the url field; the strings passed to execute are ignored.
            URL url = new URL(FileDownloader.this.url);
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();
            // this will be useful so that you can show a typical 0-100% progress bar
            int urlLength = urlConnection.getContentLength();

            // download the file
            InputStream inputStream = new BufferedInputStream(url.openStream(), 8192);

                Log.i("LOG", "doInBackground: +" + targetFile.getPath());
            OutputStream outputStream = new FileOutputStream(targetFile.getPath());

            byte data[] = new byte[1024];

            long total = 0;

            while ((count = inputStream.read(data)) != -1) {
                total += count;
                // publishing the progress....
                // After this onProgressUpdate will be called
                int percent = (int) ((total * 100) / urlLength);

                publishProgress("" + percent);

                // writing data to file
                outputStream.write(data, 0, count);
            }

            // flushing output
            outputStream.flush();
            // closing streams
            outputStream.close();
            inputStream.close();
            return targetFile.getPath();

        } catch (Exception e) {
            // Only a null url reports onFail here; onPostExecute reports any other failure.
            if (FileDownloader.this.url == null) {
                if (listener != null)
                    listener.onFail();
            }
            e.printStackTrace();
            // A partial file must not pass for a finished download.
            targetFile.delete();
        }
        return null;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // With a null url, onFail fires here first. doInBackground still runs afterwards and
        // reaches its catch.
        if (url == null) {
            if (listener != null)
               listener.onFail();
        } else {
            Log.i(TAG, "onPreExecute: ");
        }
    }

    /**
     * Updating progress bar
     */
    @Override
    public void onProgressUpdate(String... progress) {
        // setting progress percentage
        listener.onProgress(Integer.parseInt(progress[0]));
    }

    @Override
    public void onPostExecute(String path) {
        // doInBackground returns the file's path only when the download completed.
        if (path == null) {
            listener.onFail();
        } else {
            listener.onSuccess(targetFile);
        }

    }

    public interface DownloadListener {
        void onProgress(int progress);

        void onSuccess(File targetFile);

        void onFail();
    }
}
