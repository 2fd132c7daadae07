/*
 * Runs network work off the calling thread. A single lazily created instance starts a new thread
 * for each request, built from the given arguments, and returns at once without waiting for or
 * keeping the thread.
 */
package com.syvirix.dt.china.moms.nio;

import com.syvirix.dt.china.moms.vo.AjaxPostData;

public class NetworkManager {

    static NetworkManager networkManager = null;

    private NetworkManager() {

    }

    public static NetworkManager getInstance() {
        // The first call creates the instance; later calls return that same object.
        if(networkManager == null) networkManager = new NetworkManager();

        return networkManager;
    }

    public void sendAjaxPostData(AjaxDataSendable ajaxDataSendable, AjaxPostData ajaxPostData) {

        // The runnable receives both arguments.
        Thread networkIO = new Thread(new AjaxPostDataValue(ajaxDataSendable, ajaxPostData));
        networkIO.start();
    }

    // 외부에서 접속해 오는 IP를 확인한다.
    public void checkExternalHostIp(NetworkCheckable networkCheckable) {
        Thread thread = new Thread(new CheckExternalHostIP(networkCheckable));
        thread.start();
    }

    // Application Server의 버젼을 확인해 본다..
    public void checkApplicationServerVersion(NetworkCheckable networkCheckable, String requestUrl) {
        Thread thread = new Thread(new CheckApplicationServerVersion(networkCheckable, requestUrl));
        thread.start();
    }
}
