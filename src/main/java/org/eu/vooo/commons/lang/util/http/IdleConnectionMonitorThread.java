/*
 * Daemon thread that, until shutdown, wakes every five seconds and makes the connection manager
 * close expired connections and those idle over 30 seconds. shutdown sets a volatile flag and
 * notifies under the thread's own monitor to cut the current wait short; an interrupt also ends
 * the loop.
 */
package org.eu.vooo.commons.lang.util.http;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.HttpClientConnectionManager;

/**
 * 定时关闭连接池中过期和空闲的连接，直到调用shutdown
 */
public class IdleConnectionMonitorThread extends Thread {

    private final HttpClientConnectionManager connManager;

    private volatile boolean shutdown;

    public IdleConnectionMonitorThread(HttpClientConnectionManager connManager) {
        super("IdleConnectionMonitorThread");
        this.connManager = connManager;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            while (!shutdown) {
                synchronized (this) {
                    // A wake-up from shutdown still runs one cleanup pass before the flag is
                    // checked again.
                    wait(5000);
                    // 关闭过期的连接
                    connManager.closeExpiredConnections();
                    // 关闭空闲超过30秒的连接
                    connManager.closeIdleConnections(30, TimeUnit.SECONDS);
                }
            }
        } catch (InterruptedException e) {
            // 结束线程
        }
    }

    public void shutdown() {
        shutdown = true;
        synchronized (this) {
            notifyAll();
        }
    }
}
