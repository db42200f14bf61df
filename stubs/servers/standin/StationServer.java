// Stand-in: the radio stations on stations.radiodev.example:8000, in place of the real Shoutcast/Icecast
// stream servers: synthetic MP3, AAC and FLV streams with ICY metadata (endless, or ending after a station's
// frames), playlists and a redirect.
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntFunction;

final class StationServer {

    static final int META_INTERVAL = 8192;

    private final ServerSocket listener;
    /** Every open connection, with the mount it streams ("" while not streaming). */
    private final Map<Socket, String> connections = new ConcurrentHashMap<>();

    private StationServer(ServerSocket listener) {
        this.listener = listener;
    }

    static StationServer start() throws IOException {
        ServerSocket listener = new ServerSocket();
        listener.setReuseAddress(true);
        listener.bind(new InetSocketAddress("127.0.0.1", Station.PORT), 50);
        StationServer server = new StationServer(listener);
        StandIns.daemon("standin-stations", server::acceptLoop).start();
        return server;
    }

    void stop() {
        close(listener);
        connections.keySet().forEach(StationServer::close);
        connections.clear();
    }

    int openConnections(String mount) {
        return (int) connections.values().stream().filter(mount::equals).count();
    }

    private void acceptLoop() {
        while (!listener.isClosed()) {
            try {
                Socket socket = listener.accept();
                connections.put(socket, "");
                if (listener.isClosed()) {
                    close(socket);
                    connections.remove(socket);
                } else {
                    StandIns.daemon("standin-station-connection", () -> serve(socket)).start();
                }
            } catch (IOException e) {
                // listener closed by stop(), or a failed accept: the loop condition decides
            }
        }
    }

    private void serve(Socket socket) {
        try {
            socket.setSoTimeout(10000);
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String[] request = readLine(in).split(" ");
            boolean metadata = false;
            for (String line = readLine(in); !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("icy-metadata")) {
                    metadata = line.substring(colon + 1).trim().equals("1");
                }
            }
            in.skip(in.available()); // stray blank lines after the request
            String path = request.length > 1 ? request[1].replaceFirst("\\?.*", "") : "/";
            Station station = Station.byMount(path.substring(1));
            if (station != null) {
                connections.replace(socket, station.mount());
                stream(socket.getOutputStream(), station, metadata && !station.titles().isEmpty());
            } else if (path.equals("/silent")) {
                socket.setSoTimeout(0); // a station that takes the request and never answers
                in.transferTo(OutputStream.nullOutputStream());
            } else {
                socket.getOutputStream().write(fixedReply(path));
            }
            socket.shutdownOutput();
            in.transferTo(OutputStream.nullOutputStream()); // until the client closes or times out
        } catch (IOException e) {
            // client went away, or stop() closed the socket
        } finally {
            connections.remove(socket);
            close(socket);
        }
    }

    private static void stream(OutputStream socketOut, Station station, boolean metadata) throws IOException {
        StringBuilder head = new StringBuilder();
        IntFunction<byte[]> frames;
        OutputStream out = socketOut;
        if (station.codec().equals("flv")) {
            head.append("HTTP/1.0 200 OK\r\ncontent-type:").append(station.mime()).append("\r\n")
                    .append("icy-name:").append(station.name()).append("\r\n")
                    .append("icy-br:").append(station.kbps()).append("\r\n\r\n");
            frames = n -> Frames.flvAudio(n, station.hz());
        } else {
            head.append("ICY 200 OK\r\ncontent-type:").append(station.mime()).append("\r\n")
                    .append("icy-name:").append(station.name()).append("\r\n")
                    .append("icy-genre:").append(station.genre()).append("\r\n")
                    .append("icy-url:http://").append(Station.HOST).append("/").append(station.mount()).append("\r\n")
                    .append("icy-br:").append(station.kbps()).append("\r\n");
            if (metadata) {
                head.append("icy-metaint:").append(META_INTERVAL).append("\r\n");
                out = new MetadataOutput(socketOut, station.titles());
            }
            head.append("\r\n");
            frames = station.codec().equals("aac") ? Frames::adts : n -> Frames.mp3(n, station.kbps());
        }
        socketOut.write(head.toString().getBytes(StandardCharsets.UTF_8));
        socketOut.flush();
        if (station.codec().equals("flv")) {
            out.write(Frames.flvStart(station.hz(), station.channels()));
        }
        for (int n = 0; station.frames() == 0 || n < station.frames(); n++) {
            byte[] frame = frames.apply(n);
            // cut_flv ends in the middle of its last frame's trailing tag size
            boolean cut = station.mount().equals("cut_flv") && n == station.frames() - 1;
            out.write(frame, 0, frame.length - (cut ? 2 : 0));
        }
    }

    /** The replies that are not streams: playlists, the redirects and 404. */
    private static byte[] fixedReply(String path) {
        Station melody = Station.byMount("melody_mp3");
        Station beats = Station.byMount("kovai_mp3");
        return switch (path) {
            case "/melody.pls" -> ok("audio/x-scpls", "[playlist]\nNumberOfEntries=2\n"
                    + "File1=http://down.radiodev.example:8009/melody\nTitle1=" + melody.name() + "\nLength1=-1\n"
                    + "File2=" + melody.url() + "\nTitle2=" + melody.name() + "\nLength2=-1\nVersion=2\n");
            case "/beats.m3u" -> ok("audio/x-mpegurl", "#EXTM3U\n#EXTINF:-1," + beats.name() + "\n" + beats.url() + "\n");
            case "/madurai" -> ("HTTP/1.0 302 Found\r\nLocation: " + Station.byMount("madurai_mp3").url() + "\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8);
            // A redirect back to itself, listed first before an Ogg stream the app cannot play and an FLV station.
            case "/loop" -> ("HTTP/1.0 302 Found\r\nLocation: http://" + Station.HOST + ":" + Station.PORT + "/loop\r\n\r\n")
                    .getBytes(StandardCharsets.UTF_8);
            case "/fallback.m3u" -> ok("audio/x-mpegurl", "#EXTM3U\nhttp://" + Station.HOST + ":" + Station.PORT + "/loop\n"
                    + Station.byMount("tamil_ogg").url() + "\n" + Station.byMount("tamil_flv").url() + "\n");
            default -> "HTTP/1.0 404 Not Found\r\ncontent-length:0\r\n\r\n".getBytes(StandardCharsets.UTF_8);
        };
    }

    private static byte[] ok(String type, String body) {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        return ("HTTP/1.0 200 OK\r\ncontent-type:" + type + "\r\ncontent-length:" + bytes.length + "\r\n\r\n" + body)
                .getBytes(StandardCharsets.UTF_8);
    }

    /** One request line without its line end; "" at the end of the input. */
    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int b = in.read(); b != -1 && b != '\n'; b = in.read()) {
            if (b != '\r' && line.size() < 8192) {
                line.write(b);
            }
        }
        return line.toString(StandardCharsets.ISO_8859_1);
    }

    private static void close(Closeable closeable) {
        try {
            closeable.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** Inserts an ICY metadata block after every META_INTERVAL audio bytes. */
    private static final class MetadataOutput extends FilterOutputStream {
        private final List<String> titles;
        private int untilMetadata = META_INTERVAL;
        private int block;

        MetadataOutput(OutputStream out, List<String> titles) {
            super(out);
            this.titles = titles;
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[] {(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            while (len > 0) {
                int chunk = Math.min(len, untilMetadata);
                out.write(b, off, chunk);
                off += chunk;
                len -= chunk;
                untilMetadata -= chunk;
                if (untilMetadata == 0) {
                    block++;
                    // Titles rotate every four metadata blocks, which is every 32768 audio bytes.
                    // Blocks 1 to 4 carry the first title and blocks 5 to 8 the second; with two
                    // titles, block 9 starts over at the first. A real Shoutcast or Icecast server
                    // instead sends the title of the track that is playing.
                    out.write(Frames.metadata(titles.get((block - 1) / 4 % titles.size())));
                    untilMetadata = META_INTERVAL;
                }
            }
        }
    }
}
