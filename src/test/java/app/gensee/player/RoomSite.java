package app.gensee.player;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;

import app.http.RewardSender;
import app.live.OnlinePlayParam;
import app.sdk.ServiceType;

/**
 * A class's site on 127.0.0.1 for the live-screen tests: it answers the reward payment (naming itself the payment
 * server in the room information) and every other request with the room information.
 */
public final class RoomSite {
    private RoomSite() {
    }

    public static HttpServer serve(String roomInfo) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Port 0 lets the system pick a free port, so the site's own address is only known after
        // create.
        String site = "{\"albAddress\":\"http://127.0.0.1:" + server.getAddress().getPort() + "\",";
        // substring(1) drops the opening brace of roomInfo, which must be a JSON object;
        // albAddress becomes its first member.
        server.createContext("/", exchange -> answer(exchange, site + roomInfo.substring(1)));
        // HttpServer picks the longest matching context, so reward requests come here and every
        // other path falls to "/".
        server.createContext(RewardSender.REWARD_PATH, RoomSite::payReward);
        server.start();
        return server;
    }

    /** A reward payment (RewardSender's form): paid, with the amount posted. */
    public static void payReward(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        // Echoes the digits of the amount field, e.g. "amount=50" gives "Paid 50"; if nothing
        // matches, the whole form is echoed.
        answer(exchange, "{\"code\":0,\"msg\":\"Paid " + form.replaceAll(".*amount=(\\d+).*", "$1") + "\"}");
    }

    private static void answer(HttpExchange exchange, String text) throws IOException {
        byte[] answer = text.getBytes(UTF_8);
        exchange.sendResponseHeaders(200, answer.length);
        exchange.getResponseBody().write(answer);
        exchange.close();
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
