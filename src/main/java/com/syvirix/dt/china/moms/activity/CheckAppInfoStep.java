/*
 * Enumerates three app-info check steps: server IP, server version, APK download.
 */
package com.syvirix.dt.china.moms.activity;

enum CheckAppInfoStep {CHECK_SERVER_IP, CHECK_APP_SERVER_VERSION, DOWNLOAD_APK}
