/*
 * Downloads page images for a list of page ids into a local folder, then reopens the reading
 * screen. A start command is accepted only while the static mRunning flag is false. It copies the
 * extras into fields and schedules three steps on the main looper: at 100 ms a HEAD probe for page
 * 1 on the first host, at 3 s a switch of the static file_url to the second host unless the probe
 * succeeded, and at 4 s, when cd reports a connection, a DownloadImageTask over URLS. The task
 * saves each missing page under a temporary name, renames it when complete, and writes progress
 * into ActivityDownload's static views. When it finishes, it broadcasts "xyz", starts
 * MainActivityslide and stops the service.
 */
package com.ralvelor.quran;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.ralvelor.adapter.ConnectionDetector;
import com.ralvelor.downloadprogress.beans.RowItem;
import com.ralvelor.quran.util.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class SBService extends Service {
    /**
     * Holds page ids, not full URLs; downloadImage builds the remote URL and the local file names
     * from each one.
     */
    public static String[] URLS;
    private static String TAG = "SBService";
    String reader_name, name_page, type_memory;
    int audio_continue;
    /**
     * Static guard: while true, further start commands are ignored until the task clears it.
     */
    public static boolean mRunning;
    public Bundle extras;
    public static String[] DownloadPageStrings;
    private static ArrayList<String> PageSuraStrings;
    ConnectionDetector cd;
    Boolean isInternetPresent = false;
    private String FilePathStrings2;
    /**
     * Written by CheckFileExistTask.onPostExecute and read by the 3 s fallback check; both run on
     * the main thread.
     */
    public boolean urlExists;
    /**
     * Static, so once it is switched to file_url_2 the change lasts for the rest of the process,
     * and later starts probe the second host.
     */
    private static String file_url = "https://images.example/quran/images/tajweed/";
    private static String file_url_2 = "https://quran.ksu.edu.sa/tajweed_png/";
    int ErrorCount = 0;
    Context context = this;
    File file;

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        try {
            urlExists = false;
            new Handler().postDelayed(new Runnable() {public void run() {try{sslHelp(); new CheckFileExistTask().execute(file_url + "" + 1 + ".png");}catch(Exception e){}}}, 100);
            new Handler().postDelayed(new Runnable() {public void run() {if(!urlExists){file_url = file_url_2; Log.w(TAG, file_url + " /  ");}}}, 3000);
            if (extras == null)
            {
                // Calling onDestroy directly only runs the logging override below; it does not
                // stop the service.
                onDestroy();
                Log.d("Service", "null");
                mRunning = false;
            }
            else
            {
                onDestroy();
                Log.d("Service", "not null");

            }
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
        }
    }
    /**
     * Passing a null KeyStore makes the factory use the platform's default trust store. The
     * resulting context becomes the default socket factory for every later HttpsURLConnection in
     * the process, including the probe and the page downloads.
     */
    public void sslHelp(){
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init((KeyStore)null);
            TrustManager[] trustManagers = tmf.getTrustManagers();
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, trustManagers, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory( sslContext.getSocketFactory());
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startid) {
        super.onStartCommand(intent, flags, startid);
        if (!mRunning)
        {
            mRunning = true;
            if (intent != null)
            {
                try
                {
                    // The string list, reader, page, type and audio extras are kept only to be
                    // passed back to MainActivityslide when the batch ends.
                    extras = intent.getExtras();
                    URLS = extras.getStringArray("DownloadPageStrings");
                    PageSuraStrings = extras.getStringArrayList("PageSuraStrings");
                    reader_name = extras.getString("reader_name");
                    name_page = extras.getString("name_page");
                    type_memory = extras.getString("type_memory");
                    audio_continue = extras.getInt("audio_continue");
                    FilePathStrings2 = extras.getString("FilePathStrings2");
                    Log.w(TAG + " onStart=", reader_name + " /  " + name_page + " /  " + type_memory + " /  " + FilePathStrings2 + " /  " + audio_continue);
                    urlExists = false;
                    // execute() returns at once, so the log in this task usually shows the false
                    // value set above rather than the probe result.
                    new Handler().postDelayed(new Runnable() {public void run() {try {sslHelp(); new CheckFileExistTask().execute(file_url + "" + 1 + ".png");}catch (Exception e){} Log.w(TAG, urlExists + "= urlExists  ");}},100);
                    // If the HEAD response takes longer than 3 s, the switch to the second host
                    // happens anyway.
                    new Handler().postDelayed(new Runnable() {public void run() {if (!urlExists) {file_url = file_url_2; Log.w(TAG, file_url + " /  ");}}}, 3000);
                    cd = new ConnectionDetector(getApplicationContext());
                    isInternetPresent = cd.isConnectingToInternet();
                    if (isInternetPresent) {
                        try {
                            // Starting at 4 s, after the 3 s host decision, means the task reads
                            // the final file_url, which downloadImage reads again for every page.
                            new Handler().postDelayed(new Runnable() {public void run() {sslHelp(); new DownloadImageTask(SBService.this).execute(URLS);}}, 4000);
                        } catch (Exception e) {
                        }
                    }
                } catch (IllegalArgumentException e)
                {
                    e.printStackTrace();
                } catch (IllegalStateException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return super.onStartCommand(intent, flags, startid);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w(TAG, "Start Service");
        // mRunning is static and outlives a service instance in the same process, so a new
        // instance starts with the guard open.
        mRunning = false;
        cd = new ConnectionDetector(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w("SBService=", "Stop Service");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class CheckFileExistTask extends AsyncTask<String, Void, Boolean> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Boolean doInBackground(String... aurl) {
            try {
                // setFollowRedirects is static and affects every HttpURLConnection made
                // afterwards, including the page downloads. A redirected probe returns a 3xx code
                // and counts as failure.
                HttpURLConnection.setFollowRedirects(false);
                HttpURLConnection con =  (HttpURLConnection) new URL(aurl[0]).openConnection();
                // HEAD asks only for the status line and headers, so the image body is not
                // transferred.
                con.setRequestMethod("HEAD");
                return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        @Override
        protected void onPostExecute(Boolean check) {
            // A null or failed check never reaches here as true; any exception in doInBackground
            // already returned false.
            if (check) {
                urlExists = true;
            } else {
                urlExists = false;
            }
        }
    }

    private class DownloadImageTask extends AsyncTask<String, Integer, List<RowItem>> {
        Service context;
        List<RowItem> rowItems;
        int noOfURLs;

        public DownloadImageTask(Service context) {
            this.context = context;
        }

        @Override
        protected List<RowItem> doInBackground(String... urls) {
            try
            {
                // noOfURLs is the total shown in the "n/total" progress text.
                noOfURLs = urls.length;
                rowItems = new ArrayList<RowItem>();
                // Execute to start downloading the files
                for (String url : urls)
                {
                    // downloadImage returns null on every path, so each RowItem holds null and the
                    // list size serves only as the count of pages handled.
                    Bitmap bitmap = downloadImage(url);
                    RowItem MyRowItem = new RowItem(bitmap);
                    rowItems.add(MyRowItem);
                    // If the downloading has been cancelled,
                    // stop the downloading
                    if (isCancelled())
                        break;
                }
            }
            catch(Exception e)
            {
                e.printStackTrace();
            }
            finally
            {
            }
            // After an exception the list holds only the pages handled before it.
            return rowItems;
        }

        private Bitmap downloadImage(String PageId) {
            // For page id "12" the local names are "12.qbj" and "12.tmp" in FilePathStrings2, and
            // the remote name is file_url + "12.png".
            String ImageName = PageId + ".qbj";
            String ImageNameTmp = PageId + ".tmp";
            URL url = null;
            String ImagePath = FilePathStrings2;
            String path = ImagePath + File.separator + ImageName;
            InputStream input = null;
            BufferedInputStream in = null;
            OutputStream out = null;
            File pageFile;
            try{
                pageFile = new File(path);
                // An existing .qbj counts as done, so the page is skipped with no network call and
                // only the counter text is refreshed.
                if (pageFile.exists())
                {
                    Handler handler2 = new Handler(Looper.getMainLooper());
                    handler2.post(new Runnable() {
                        public void run() {
                            // rowItems does not yet include this page, so with 4 of 10 handled the
                            // text reads "5/10".
                            ActivityDownload.updateProgressBar.setText(getString(R.string.loading_download_string) + " " + (rowItems.size()+1) + "/" + noOfURLs);
                        }});
                }
                else
                {
                    url = new URL(file_url + PageId + ".png");
                    input = null;
                    try {
                        HttpURLConnection conection = (HttpURLConnection) url.openConnection();
                        conection.setConnectTimeout(20000);
                        conection.setReadTimeout(20000);
                        // Asking for no compression keeps the byte count equal to Content-Length,
                        // which the rename check below compares.
                        conection.setRequestProperty("Accept-Encoding", "identity");
                        conection.connect();
                        // Only a 200 carries the page; a redirect or an error is a failed page.
                        if (conection.getResponseCode() != HttpURLConnection.HTTP_OK)
                            throw new IOException("HTTP " + conection.getResponseCode() + " for " + url);
                        int lenghtOfFile = conection.getContentLength();
                        input = conection.getInputStream();
                        in = new BufferedInputStream(input);
                        // Writing to id + ".tmp" and renaming only when its size equals
                        // Content-Length keeps a partial download from taking the .qbj name that
                        // marks a page as done. If the server sends no length (-1), the page is
                        // renamed once the stream has ended without an error.
                        out = new FileOutputStream(ImagePath + File.separator + ImageNameTmp);
                        byte data[] = new byte[1024];
                        long total = 0;
                        int count;
                        while ((count = in.read(data)) != -1) {
                            total += count;
                            // This is the percent of the current file, e.g. 512 of 2048 bytes
                            // gives 25. Without a usable Content-Length it stays 0.
                            int Progress = lenghtOfFile > 0 ? (int) ((total * 100) / lenghtOfFile) : 0;
                            publishProgress(Progress);
                            out.write(data, 0, count);
                        }
                        out.flush();
                        File tmpFile = new File(ImagePath + File.separator + ImageNameTmp);
                        File dest = new File(ImagePath + File.separator + ImageName);
                        long lengthFileOftmp = tmpFile.length();
                        if ((lengthFileOftmp == lenghtOfFile || lenghtOfFile == -1) && tmpFile.exists())
                        {
                            tmpFile.renameTo(dest);
                        }
                    } catch (IOException e) {
                        // Any other I/O failure, including the non-200 exception, skips this page
                        // with no retry; a leftover .tmp is truncated by the next attempt's
                        // FileOutputStream.
                        e.printStackTrace();
                    }
                }
            }catch (MalformedURLException e) {
                // ErrorCount counts malformed URLs across all pages handled by this instance. On
                // the fifth, the batch ends early with the same broadcast and relaunch as a normal
                // finish.
                ErrorCount = ErrorCount + 1;
                if (ErrorCount > 4) {
                    sendBroadcast(new Intent("xyz"));
                    Intent intent1 = new Intent(SBService.this, MainActivityslide.class);
                    intent1.putExtra("PageSuraStrings", PageSuraStrings);
                    intent1.putExtra("reader_name", reader_name);
                    intent1.putExtra("name_page", name_page);
                    intent1.putExtra("type_memory", type_memory);
                    intent1.putExtra("DownloadPageStrings", DownloadPageStrings);
                    intent1.putExtra("audio_continue", audio_continue);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent1);
                    stopSelf();
                    mRunning = false;
                    // cancel(false) lets the current doInBackground run to its isCancelled check.
                    // AsyncTask then calls onCancelled instead of onPostExecute, so the broadcast
                    // and relaunch are not repeated.
                    cancel(false);
                }
                Handler handler1 = new Handler(Looper.getMainLooper());
                handler1.post(new Runnable() {
                    public void run() {
                        // This runs for every malformed URL, not only the fifth.
                        ActivityDownload.progressinfoCheck.setVisibility(View.VISIBLE);
                    }});
                e.printStackTrace();
            }finally{
                FileUtils.close(input);
                FileUtils.close(out);
            }
            return null;
        }

        /**
         * AsyncTask calls this on the main thread with the current file's percent from
         * publishProgress.
         */
        protected void onProgressUpdate(Integer... integers) {
            try {
                // progressbar2 shows the percent of the current file, while the text shows which
                // page of the batch is in progress.
                ActivityDownload.progressbar2.setProgress(integers[0]);
                if(rowItems != null)
                {
                    Handler handler2 = new Handler(Looper.getMainLooper());
                    handler2.post(new Runnable() {
                        public void run() {
                            ActivityDownload.updateProgressBar.setText(getString(R.string.loading_download_string) + " " + (rowItems.size()+1) + "/" + noOfURLs);
                        }});
                    Log.v("Download Page", " rowItems= " + (rowItems.size()+1) + "/" + noOfURLs);
                }
            } catch (Exception e) {e.printStackTrace();}
        }
        /**
         * Runs only when the task was not cancelled; the malformed URL limit handles its own
         * relaunch.
         */
        protected void onPostExecute(List<RowItem> rowItems) {
            try {
                Handler handler1 = new Handler(Looper.getMainLooper());
                handler1.post(new Runnable() {public void run() {ActivityDownload.progressbar2.setVisibility(View.GONE); ActivityDownload.progressbar.setVisibility(View.GONE);}});
                // Sent before the relaunch so receivers of "xyz" get it before MainActivityslide
                // starts.
                sendBroadcast(new Intent("xyz"));
                Intent intent1 = new Intent(SBService.this, MainActivityslide.class);
                intent1.putExtra("PageSuraStrings", PageSuraStrings);
                intent1.putExtra("reader_name", reader_name);
                intent1.putExtra("name_page", name_page);
                intent1.putExtra("type_memory", type_memory);
                intent1.putExtra("DownloadPageStrings", DownloadPageStrings);
                intent1.putExtra("audio_continue", audio_continue);
                // NEW_TASK is required to start an activity from a Service context; CLEAR_TOP
                // removes activities above an existing MainActivityslide in its task.
                intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent1);
                stopSelf();
                // Clearing the guard lets the next start command begin a new batch.
                mRunning = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
