package app.gensee.player;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import app.live.OnlinePlayParam;
import app.sdk.ServiceType;

/** A class's site on 127.0.0.1 for the live-screen tests: it answers every request with the room information. */
public final class RoomSite {
    private RoomSite() {
    }

    public static HttpServer serve(String roomInfo) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] answer = roomInfo.getBytes(UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        return server;
    }

    /** The play parameter of class 1234 on the site, for the webcast user Ann. */
    public static OnlinePlayParam param(HttpServer server) {
        OnlinePlayParam param = new OnlinePlayParam();
        param.setTitle("http://127.0.0.1:" + server.getAddress().getPort());
        param.setLink("1234");
        param.setDocInfo(ServiceType.WEBCAST);
        param.setImage("Ann");
        return param;
    }
}
