// Stand-in: starts and stops the stand-in servers that replace the internet for the Tamil radio app
// (web API, lyrics, directories, StreamTheWorld provisioning, radio stations) and keeps what they received.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

public final class StandIns {

    private static final Object RECORDS = new Object();
    private static final Set<String> DEVICES = new LinkedHashSet<>();
    private static final List<Map<String, String>> BUG_REPORTS = new ArrayList<>();
    private static final List<Map<String, String>> CHANNEL_LOGS = new ArrayList<>();

    private static WebServer web;
    private static volatile StationServer stations;

    private StandIns() {
    }

    /** Starts the web server on 127.0.0.1:80 and the stations on 127.0.0.1:8000; does nothing if running. */
    public static synchronized void start() {
        if (web != null) {
            return;
        }
        try {
            web = WebServer.start();
            stations = StationServer.start();
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException("stand-in servers did not start", e);
        }
    }

    /** Closes the listening sockets and every open connection. */
    public static synchronized void stop() {
        if (web != null) {
            web.stop();
            web = null;
        }
        if (stations != null) {
            stations.stop();
            stations = null;
        }
    }

    /** Clears what the servers received; the servers keep running. */
    public static void reset() {
        synchronized (RECORDS) {
            DEVICES.clear();
            BUG_REPORTS.clear();
            CHANNEL_LOGS.clear();
        }
    }

    public static Set<String> registeredDevices() {
        synchronized (RECORDS) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(DEVICES));
        }
    }

    public static List<Map<String, String>> bugReports() {
        synchronized (RECORDS) {
            return List.copyOf(BUG_REPORTS);
        }
    }

    public static List<Map<String, String>> channelLogs() {
        synchronized (RECORDS) {
            return List.copyOf(CHANNEL_LOGS);
        }
    }

    /** Connections to the station mount that are streaming and not yet closed by either side. */
    public static int openStationConnections(String mount) {
        StationServer server = stations;
        return server == null ? 0 : server.openConnections(mount);
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        new CountDownLatch(1).await();
    }

    /** Records a device id; true if it was not registered yet. */
    static boolean registerDevice(String devid) {
        synchronized (RECORDS) {
            return DEVICES.add(devid);
        }
    }

    static void recordBugReport(Map<String, String> parameters) {
        synchronized (RECORDS) {
            BUG_REPORTS.add(Collections.unmodifiableMap(new LinkedHashMap<>(parameters)));
        }
    }

    static void recordChannelLog(Map<String, String> parameters) {
        synchronized (RECORDS) {
            CHANNEL_LOGS.add(Collections.unmodifiableMap(new LinkedHashMap<>(parameters)));
        }
    }

    /** A daemon thread, not yet started. */
    static Thread daemon(String name, Runnable task) {
        Thread thread = new Thread(task, name);
        thread.setDaemon(true);
        return thread;
    }
}
