/*
 * Downloads a range of recitation audio files into a local folder as a started service, reporting
 * progress through static views on the download screen and signalling the end with a broadcast. A
 * start command stores the name list, reader and target folder, then probes the primary host with
 * a HEAD request for the reader's first file. The probe's result decides whether downloads use
 * that host with .qp3 names, or a second host with .mp3 names and a mapped reader folder. Once the
 * probe has answered, and only if the device is online, a background task walks the name list in
 * order, skipping names already saved, writing each to a .tmp file and renaming it to .qp3 when
 * complete. The static mRunning flag keeps a second start from overlapping a run; the finish
 * broadcast, stopSelf and clearing mRunning happen together when the list ends or on the fifth I/O
 * error.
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
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class DownloadQp3Service extends Service {

    private static final String TAG = "DownloadQp3Service";
    /**
     * Names handed to the download task, set from the command's list just before it starts;
     * static, so every instance sees the same array.
     */
    public static String[] URLS;
    public static String[] DownloadPageStrings;
    public static final String MY_SERVICE = "com.ralvelor.quran.DownloadQp3Service";

    // -----------------------------------------------------------------------------------

    public static boolean mRunning;
    private Context mContext;
    /**
     * Target folder for saved files, taken from the start command; static, and the base that
     * isInsideFolder checks each name against.
     */
    private static String FilePathStrings2;
    int ErrorCount = 0;
    Boolean isInternetPresent = false;
    ConnectionDetector cd;
    public static final int PREFERENCE_MODE = Context.MODE_PRIVATE;
    public int ReInt = 0;
    Context context = this;
    public int progressCount;
    String reader_name;
    String name_page;
    String type_memory;

    private static ArrayList<String> PageSuraStrings;

    /**
     * Pending-task count; it starts at 1 so allTasksComplete does nothing until the probe's
     * onPostExecute sets it to 0.
     */
    public int numOfTasks = 1;
    private Timer timer;
    /**
     * Primary host used only for the HEAD probe; the download URL itself is built from file_url.
     */
    private static String file_url_qp3 = "http://audio-host.example/quran/Audio/";
    /**
     * file_url and file_qp3 belong to this run: the mp3 fallback switches them for this run only,
     * and the next run, a new instance, starts again from the .qp3 host.
     */
    private String file_url = "http://audio-host.example/quran/Audio/";
    /**
     * Second host, switched in when the probe fails; readers there sit in folders with a bitrate
     * suffix.
     */
    private static String file_url_2 = "http://quran.ksu.edu.sa/ayat/mp3/";
    private String file_qp3 = ".qp3";
    public String reader_name_download;
    String[] PageSuraInt_Download_finl;
    public Bundle extras;
    /**
     * Page bounds from the command; in this service they are only written to the log.
     */
    int Stert_page;
    int End_page;
    int audio_continue;
    public boolean urlExists;

    File file;

    /**
     * Service.onStartCommand's default implementation calls this, and onStartCommand here calls it
     * at its top and again at its end. On the first command the top call comes before extras is
     * read, so this sees null, runs onDestroy's button reset and clears mRunning; the end call
     * sees the extras and only logs.
     */
    @Override
    public void onStart(Intent intent, int startid) {
        super.onStart(intent, startid);

        try {

            if (extras == null) {
                onDestroy();
                Log.d("Service", "null");
                mRunning = false;
            } else {
                Log.d("Service", "not null");
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
        }


    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Only a command arriving while no run is active is acted on; one arriving during a run is
     * ignored. A null intent, as a sticky restart can deliver, starts nothing.
     */
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        if (!mRunning) {
            mRunning = true;
            if (intent != null) {
                extras = intent.getExtras();
                Stert_page = extras.getInt("Stert_page");
                End_page = extras.getInt("End_page");
                reader_name = extras.getString("reader_name");
                type_memory = extras.getString("type_memory");
                FilePathStrings2 = extras.getString("FilePathStrings2");
                PageSuraInt_Download_finl = extras.getStringArray("PageSuraInt_Download_finl");

                try {
                    urlExists = true;
                    Handler handler = new Handler();
                    // urlExists is preset true and overwritten by the probe's result. The probe
                    // runs 100 ms later on this handler, for reader "X" against file_url_qp3 +
                    // "X/001001.qp3".
                    handler.postDelayed(new Runnable() {

                        public void run() {
                            try {
                                //for check if qp3 file exist
                                new CheckFileExistTask().execute(file_url_qp3 + reader_name + "/001001" + file_qp3);
                            } catch (Exception e) {
                            }

                        }
                    }, 100);

                } catch (IllegalArgumentException e) {
                } catch (IllegalStateException e1) {
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Resets the static mRunning for each new instance, since a static value outlives a stopped
     * service in the same process.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.w(TAG, "Start Service Qp3");
        try {
            mRunning = false;
            cd = new ConnectionDetector(getApplicationContext());
        } catch (Exception e) {
        }
    }


    @Override
    public void onDestroy() {
        // Called by the system, after stopSelf, and also directly from onStart. It only re-shows
        // the download button on the main thread; the button's static field may not be set.
        super.onDestroy();
        try {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    try {
                        ReaderDownloadActivity.button_Download.setVisibility(View.VISIBLE);

                    } catch (Exception e) {
                    }
                }
            });


        } catch (Exception e) {

        }
        Log.w(DownloadQp3Service.class.getSimpleName() + "=", "Stop Qp3");

    }

    /**
     * Returns true only when "<folder>/<name>.tmp", resolved canonically, stays under the
     * canonical folder. The trailing separator on base stops "/a/b" from accepting "/a/bc/x". For
     * example, name "../x" resolves to the folder's parent and returns false. Canonical resolution
     * can throw IOException, which the caller counts as a download error.
     */
    private static boolean isInsideFolder(String folder, String name) throws IOException {
        String base = new File(folder + File.separator).getCanonicalPath();
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        String target = new File(folder + File.separator + name + ".tmp").getCanonicalPath();
        return target.startsWith(base);
    }

    /**
     * addTask and removeTask move the counter that allTasksComplete tests for zero, and log the
     * new value.
     */
    public void addTask() {
        numOfTasks = numOfTasks + 1;
        Log.i("addTask=", numOfTasks + "");
    }

    public void removeTask() {
        numOfTasks = numOfTasks - 1;
        Log.i("removeTask=", numOfTasks + "");
    }

    /**
     * Runs on the main thread, from the probe's onPostExecute. Both posts go to handlers on that
     * thread, the host choice after 100 ms and the download start after 2000 ms, so file_url,
     * file_qp3 and reader_name_download are set before DownloadAudioTask reads them. When offline,
     * no download task is started.
     */
    public void allTasksComplete() {
        if (numOfTasks == 0) {
            Log.i("Inside if Task=", numOfTasks + "");

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {

                public void run() {
                    if (urlExists == false) {
                        // qp3 file not available: fall back to the mp3 server
                        try {
                            file_url = file_url_2;
                            file_qp3 = ".mp3";
                            reader_name_download = reader_name + "_64kbps";
                            // Case and surrounding spaces are ignored on both sides; for example,
                            // reader "Ghamadi" becomes "ghamadi_64kbps" for the test and is
                            // replaced by "Ghamadi_40kbps". Any other reader keeps the "_64kbps"
                            // suffix.
                            if (reader_name_download.toLowerCase().trim().equals("basefr_64kbps".toLowerCase().trim())) {

                                reader_name_download = "Abdullah_Basfar_64kbps";

                            } else if (reader_name_download.toLowerCase().trim().equals("khaleefa_64kbps".toLowerCase().trim())) {
                                reader_name_download = "tunaiji_64kbps";
                            } else if (reader_name_download.toLowerCase().trim().equals("ghamadi_64kbps".toLowerCase().trim())) {
                                reader_name_download = "Ghamadi_40kbps";
                            }
                        } catch (Exception e) {
                            reader_name_download = reader_name + "_64kbps";
                        }

                    } else {
                        // On the primary host the reader's folder is its plain name, and file_url
                        // and file_qp3 keep their .qp3 defaults.
                        reader_name_download = reader_name;
                    }
                    Log.i(DownloadQp3Service.class.getSimpleName()+" on urlExists=", urlExists +"");

                    Log.w(DownloadQp3Service.class.getSimpleName()+" Download=", file_url + reader_name_download + "/001001" + file_qp3);
                }
            }, 100);
            Log.i(TAG, Stert_page + " /  " + End_page + " /  " + type_memory + " /  " + reader_name + " /  ");

            // Plain array assignment, so URLS and PageSuraInt_Download_finl are the same array;
            // each entry is used as a file name without extension.
            URLS = PageSuraInt_Download_finl;

            cd = new ConnectionDetector(getApplicationContext());
            isInternetPresent = cd.isConnectingToInternet();

            if (isInternetPresent) {
                try {
                    Handler handler2 = new Handler();
                    handler2.postDelayed(new Runnable() {

                        public void run() {

                            new DownloadAudioTask(DownloadQp3Service.this)
                                    .execute(URLS);

                        }
                    }, 2000);
                } catch (Exception e) {
                }

            }
            Log.i(TAG, "Neww    =" + Stert_page + " /  " + End_page + " /  " + type_memory + " /  " + reader_name + " /  ");
        }
    }

    /**
     * Processes names one by one off the main thread; rowItems grows by one per name whether or
     * not it succeeded, and its size drives both progress displays.
     */
    private class DownloadAudioTask extends
            AsyncTask<String, Integer, List<RowItem>> {
        List<RowItem> rowItems;
        Service context;
        int noOfURLs;

        public DownloadAudioTask(Service context) {

            this.context = context;


        }


        /**
         * Names are taken in order. The cancel check follows the row's addition, so a cancel
         * raised inside downloadAudio ends the loop once the current name is counted. An escaping
         * exception returns the rows so far. downloadAudio returns null on every path, so each row
         * only marks a processed name.
         */
        protected List<RowItem> doInBackground(String... urls) {
            try {
                Bitmap map = null;
                noOfURLs = urls.length;
                rowItems = new ArrayList<RowItem>();
                for (String url : urls) {

                    map = downloadAudio(url);
                    RowItem rowItem = new RowItem(map);
                    rowItems.add(rowItem);

                    if (isCancelled()) {
                        break;
                    }
                }
            } catch (Exception e) {
            }
            return rowItems;
        }

        private Bitmap downloadAudio(String fileName) {
            InputStream inputStream = null;
            OutputStream outputStream = null;

            HttpURLConnection huc = null;
            SSLContext sc;
            // Overall percent before this name; for example, 3 of 12 names done gives 25, which is
            // published to progressbar2 through onProgressUpdate.
            double per = ((double) (rowItems.size()) / (double) noOfURLs) * 100;
            try {
                // For the fallback host only, the process-wide default HttpsURLConnection socket
                // factory is replaced by a TLS context built from the platform's default trust
                // store, which a null KeyStore selects. A failure is only logged, and the earlier
                // default stays.
                if (urlExists == false) {
                    try {
                        TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                                TrustManagerFactory.getDefaultAlgorithm());
                        tmf.init((KeyStore) null);
                        TrustManager[] trustManagers = tmf.getTrustManagers();
                        sc = SSLContext.getInstance("TLS");
                        sc.init(null, trustManagers, new java.security.SecureRandom());
                        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
                    } catch (GeneralSecurityException e1) {
                        e1.printStackTrace();
                    }
                }

                publishProgress((int) per);
                // A name that would resolve outside the target folder is skipped without any
                // request; it still counts as processed.
                if (!isInsideFolder(FilePathStrings2, fileName)) {
                    return null;
                }
                // The saved name always ends in .qp3, even for a file fetched from the .mp3 host,
                // so this check finds files from either host.
                File audioFile = new File(FilePathStrings2
                        + File.separator + fileName + ".qp3");
                if (audioFile.exists()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                ActivityQp3Download.updateProgressBar.setText(getString(R.string.loading_download_string)
                                        + " " + (rowItems.size() + 1) + "/" + noOfURLs);

                            } catch (Exception e) {
                            }
                        }
                    });
                } else {
                    // Chosen host, reader folder, name and extension; in the fallback, for
                    // example, file_url_2 + "tunaiji_64kbps/" + name + ".mp3".
                    URL url = new URL(file_url + reader_name_download + File.separator + fileName + file_qp3);
                    huc = (HttpURLConnection) url.openConnection();
                    // A 40-second connect or read timeout raises an IOException that counts toward
                    // ErrorCount. Identity encoding keeps the body unencoded, so the reported
                    // length can be compared with the bytes written below.
                    huc.setConnectTimeout(40000);
                    huc.setRequestProperty("Accept-Encoding", "identity");
                    huc.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1; Win64; x64; rv:56.0) Gecko/20100101 Firefox/56.0");
                    huc.setRequestProperty("Accept-Language", "UTF-8");
                    huc.setReadTimeout(40000);
                    huc.setRequestProperty("Content-Type", "media/mp3");

                    huc.connect();
                    // Only a 200 carries the file; any other answer is a failed download.
                    if (huc.getResponseCode() != HttpURLConnection.HTTP_OK)
                        throw new IOException("HTTP " + huc.getResponseCode() + " for " + url);
                    int lenghtOfFile = huc.getContentLength();

                    Log.w(" lenghtOfFile =", lenghtOfFile + " ");

                    Log.w("Download qp3 =", fileName + ".qp3 ");

                    // download into a .tmp file, renamed to .qp3 once complete
                    outputStream = new FileOutputStream(FilePathStrings2
                            + File.separator + fileName + ".tmp");
                    inputStream = new BufferedInputStream(huc.getInputStream());
                    byte[] data = new byte[4096];
                    long total = 0;
                    int count;


                        while ((count = inputStream.read(data)) > 0) {
                            total += count;
                            // Per-file percent. For example, 2048 of 8192 bytes gives 25. With no
                            // reported length (-1) it stays 0.
                            final int progress = lenghtOfFile > 0 ? (int) (total * 100 / lenghtOfFile) : 0;
                            // One main-thread post per chunk read, each chunk at most 4096 bytes.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ActivityQp3Download.progressbar3.setProgress(progress);

                                    } catch (Exception e) {
                                    }
                                }
                            });

                            outputStream.write(data, 0, count);
                        }

                    huc.getInputStream().close();
                    Log.w("getInputStream=", "  close ");
                    outputStream.flush();
                    outputStream.close();
                    inputStream.close();
                    huc.disconnect();

                    // If the sizes differ, the .tmp stays and no .qp3 exists, so the next run's
                    // exists check downloads this name again.
                    File tmpFile = new File(FilePathStrings2
                            + File.separator + fileName + ".tmp");
                    File qp3File = new File(FilePathStrings2
                            + File.separator + fileName + ".qp3");
                    // Renamed when the size matches the reported length, or when no length was
                    // reported (-1) and the stream ended without an error.
                    if (tmpFile.length() == lenghtOfFile || lenghtOfFile == -1) {
                        if (tmpFile.exists()) {
                            tmpFile.renameTo(qp3File);
                        }
                    }

                }


            }

            catch (MalformedURLException e) {
                e.printStackTrace();
            }

            catch (IOException e) {
                {

                    // ErrorCount counts IO failures across all files of the run. On the fifth, the
                    // finish broadcast is sent and the task is cancelled.
                    ErrorCount = ErrorCount + 1;
                    // cancel(false) does not interrupt the thread; doInBackground's isCancelled
                    // check ends the loop. A cancelled AsyncTask calls onCancelled instead of
                    // onPostExecute, so this is the run's only finish broadcast.
                    if (ErrorCount > 4) {
                        sendBroadcast(new Intent(
                                "com.ralvelor.quran.finishQp3"));
                        stopSelf();
                        mRunning = false;
                        cancel(false);
                    }

                    // Every I/O failure, the fifth included, shows progressinfoCheck on the
                    // download screen.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                ActivityQp3Download.progressinfoCheck.setVisibility(View.VISIBLE);

                            } catch (Exception e) {
                            }
                        }
                    });

                }
                e.printStackTrace();

            } finally {
                // Closes both streams on every exit from the try, including the early return and
                // the error paths.
                FileUtils.close(inputStream);
                FileUtils.close(outputStream);
            }
            return null;

        }

        /**
         * Runs on the main thread with the overall percent. The label shows the name now being
         * processed: with 2 of 10 rows done it reads "3/10". Exceptions from views of a closed
         * screen are swallowed.
         */
        protected void onProgressUpdate(Integer... progress) {

            try {
                ActivityQp3Download.progressbar2.setProgress(progress[0]);
                if (rowItems != null) {

                    Log.v("refresh Page", " ");

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                ActivityQp3Download.updateProgressBar.setText(getString(R.string.loading_download_string)
                                        + " " + (rowItems.size() + 1) + "/" + noOfURLs);

                            } catch (Exception e) {
                            }
                        }
                    });


                    Log.v("Download Page", " rowItems= " + (rowItems.size() + 1) + "/" + noOfURLs);
                }
            } catch (Exception e) {
            }

        }

        /**
         * Runs only when the loop ends without cancellation. It signals the end to listeners,
         * stops the service and clears mRunning, so the next command starts a new run.
         */
        @Override
        protected void onPostExecute(List<RowItem> rowItems1) {

            try {
                sendBroadcast(new Intent(
                        "com.ralvelor.quran.finishQp3"));
                stopSelf();
                mRunning = false;
            } catch (Exception e1) {
                e1.printStackTrace();
            }


        }

    }


    // asynchronous task
    private class CheckFileExistTask extends AsyncTask<String, Void, Boolean> {
        /**
         * Sets the counter to 1, so allTasksComplete stays idle while the probe is in flight.
         */
        @Override
        protected void onPreExecute() {
            numOfTasks = 1;
            super.onPreExecute();

        }

        @Override
        protected Boolean doInBackground(String... params) {

            try {
                // setFollowRedirects is static and applies to every HttpURLConnection created
                // afterwards in the process, the downloads included. A redirect therefore counts
                // as missing here and as a failed download there.
                HttpURLConnection.setFollowRedirects(false);
                HttpURLConnection con = (HttpURLConnection) new URL(params[0]).openConnection();
                con.setRequestMethod("HEAD");

                // Only a 200 to the HEAD request counts as present; any other code, or any
                // exception such as having no network, selects the fallback host.
                return (con.getResponseCode() == HttpURLConnection.HTTP_OK);
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }

        }

        @Override
        protected void onPostExecute(Boolean result) {

            if (result) {
                urlExists = true;
            } else {
                urlExists = false;
            }

            numOfTasks = 0;
            allTasksComplete();
        }
    }

}
