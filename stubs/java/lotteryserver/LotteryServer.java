// Stand-in for the app's lottery server (the real one cannot be had): the TCP side.
// Speaks the protocol of the app's SocketService/TcpClient: one JSON object per line ("\r\n"),
// {"<SimpleClassName>":{...,"seq":N}}, replies carry the request's seq. LotteryDesk does the work.
package lotteryserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LotteryServer {
    /** Must equal socket_server_host_port in the app's strings.xml. */
    public static final int DEFAULT_PORT = 18088;

    private final int port;
    private final LotteryDesk desk = new LotteryDesk();
    private final List<Client> clients = new CopyOnWriteArrayList<>();
    private final Map<String, JsonObject> lastReceived = new ConcurrentHashMap<>();
    private volatile ServerSocket listener;
    private volatile Thread acceptor;

    public LotteryServer(int port) { this.port = port; }

    /** Binds 127.0.0.1:port and returns once listening; each client then gets its own thread. */
    public void start() throws IOException {
        ServerSocket ss = new ServerSocket();
        ss.setReuseAddress(true);
        ss.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port));
        listener = ss;
        acceptor = daemon("lotteryserver-accept", () -> {
            while (!ss.isClosed()) {
                try {
                    Client c = new Client(ss.accept());
                    clients.add(c);
                    daemon("lotteryserver-client", c::serve);
                } catch (IOException e) {
                    // closed by stop(), or a failed accept: the loop condition decides
                }
            }
        });
    }

    /** Closes the listener and every client socket; the port is free again when it returns. */
    public void stop() throws InterruptedException {
        ServerSocket ss = listener;
        if (ss != null) try { ss.close(); } catch (IOException ignored) { }
        for (Client c : clients) c.close();
        clients.clear();
        // the listener's socket is released only once the thread blocked in accept() has left it
        if (acceptor != null) acceptor.join();
    }

    /** The port listened on (useful when constructed with port 0). */
    public int getPort() { return listener != null ? listener.getLocalPort() : port; }

    public int clientCount() { return clients.size(); }

    /** Sends the line to every connected client; a {"LotteryInfoDown":{...}} draw is also added to the draws. */
    public void broadcast(String line) {
        JsonObject msg = parse(line);
        if (msg != null && msg.get("LotteryInfoDown") instanceof JsonObject) desk.addDraw(msg.getAsJsonObject("LotteryInfoDown"));
        for (Client c : clients) c.send(line);
    }

    /** Adds a draw to the server's own draws without telling anyone. */
    public void addDraw(JsonObject draw) { desk.addDraw(draw); }

    /** The only way cash is ever added to a member. */
    public void addCash(String account, int amount) { desk.addCash(account, amount); }

    /** The body of the last message of that name received from any client (e.g. "LotteryInfoDownAck"), or null. */
    public JsonObject lastReceived(String messageName) {
        JsonObject body = lastReceived.get(messageName);
        return body == null ? null : body.deepCopy();
    }

    /** Handles one received line; the reply line to send, or null. */
    private String onLine(String line) {
        JsonObject msg = parse(line);
        if (msg == null) { // a plain line such as HEARTBEATRESPONSE: kept under itself, with an empty body
            lastReceived.put(line.trim(), new JsonObject());
            return null;
        }
        List<String> replies = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : msg.entrySet()) {
            if (!(e.getValue() instanceof JsonObject)) continue;
            JsonObject body = e.getValue().getAsJsonObject();
            lastReceived.put(e.getKey(), body);
            JsonObject reply = desk.handle(e.getKey(), body);
            if (reply != null) replies.add(reply.toString());
        }
        return replies.isEmpty() ? null : String.join("\r\n", replies);
    }

    /** The JSON object in a line, or null; anything before the first '{' is dropped. */
    private static JsonObject parse(String line) {
        int start = line.indexOf('{');
        if (start < 0) return null;
        try {
            JsonElement e = JsonParser.parseString(line.substring(start));
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static Thread daemon(String name, Runnable r) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        t.start();
        return t;
    }

    private final class Client {
        private final Socket socket;
        private final OutputStream out;

        Client(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        void serve() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) { // readLine accepts "\r\n" and "\n"
                    String reply = onLine(line);
                    if (reply != null) send(reply);
                }
            } catch (IOException e) {
                // client gone or socket closed by stop()
            } finally {
                close();
            }
        }

        synchronized void send(String line) {
            try {
                out.write((line + "\r\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            clients.remove(this);
            try { socket.close(); } catch (IOException ignored) { }
        }
    }

    /** Serves on args[0] (default 18088) and broadcasts every line typed on standard input. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        LotteryServer server = new LotteryServer(port);
        server.start();
        System.out.println("LotteryServer (stand-in) listening on 127.0.0.1:" + server.getPort()
                + " - each line typed here is sent to every client");
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = stdin.readLine()) != null; ) {
            if (line.isBlank()) continue;
            server.broadcast(line.trim());
            System.out.println("sent to " + server.clientCount() + " client(s)");
        }
        Thread.currentThread().join(); // stdin closed (e.g. run in the background): keep serving until killed
    }
}
