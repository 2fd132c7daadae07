package com.syvirix.dt.china.moms.nio;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.util.List;

public class NetworkService extends Service {

    private final String TAG = NetworkService.class.getSimpleName();

    // Binder given to clients
    private final IBinder mBinder = new LocalBinder();

    private List<FileDownloader> fileDownloadList = null;

    public NetworkService() {
        Log.d(TAG, "NetworkService Constructor");
    }

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * 파일을 다운로드 한다
     *
     * @param downloadId - 다운로드 ID. null이면 현재 시각(ms)을 사용한다.
     * @param downloadUrl - 다운로드 url
     * @param downloadable - 다운로드 상태를 전달받을 대상
     * @param downloadStateFunctionName - 다운로드 상태변화가 있을 때, downloadable 클래스에서 호출할 함수명
     * @param fileName - 다운로드한 파일을 저장할 파일명. null이면 url의 마지막 부분을 사용한다.
     */
                public void downloadFile(String downloadId, String downloadUrl, Downloadable downloadable, String downloadStateFunctionName, String fileName) {

                Log.d(TAG, "downloadId ==>" + downloadId);
                Log.d(TAG, "downloadUrl ==>" + downloadUrl);
                Log.d(TAG, "downloadStateFunctionName ==>" + downloadStateFunctionName);

                // A null id becomes the current time in ms, so two null-id calls in the same
                // millisecond share an id.
                downloadId = (downloadId == null ? String.valueOf(System.currentTimeMillis()) : downloadId);
                fileName = (fileName == null ? downloadUrl.split("/")[downloadUrl.split("/").length - 1] : fileName);

                // The file goes under the app's external "downloadTmp" directory, named by
                // fileName.
                File tmpFile = new File(getApplicationContext().getExternalFilesDir("downloadTmp") + "/" + fileName);
                Log.d(TAG, "tmpFile =>"+tmpFile);

                FileDownloader fileDownloader = new FileDownloader(downloadable, downloadUrl, tmpFile, downloadId, downloadStateFunctionName);
                Thread thread = new Thread(fileDownloader);
                // Daemon thread, so a running download does not keep the process alive; each call
                // gets its own thread, so downloads run in parallel.
                thread.setDaemon(true);
                thread.start();

                System.out.println("t.id:" + thread.getId() + " t.name:" + thread.getName()
                                    + "priority :" + thread.getPriority()
                                    + " state:" + thread.getState()
                                    );
                }


    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestory");
    }

    /**
     * Class used for the client Binder.
     */
    public class LocalBinder extends Binder {
        /**
         * Bound clients in the same process get this service object itself and call its methods
         * directly.
         */
        public NetworkService getService() {
            // Return this instance of NetworkService so clients can call public methods
            return NetworkService.this;
        }
    }
}
