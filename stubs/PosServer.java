/*
 * Stand-in for the POS server and the payment terminal behind it, for trying the app without them.
 * Serves on loopback:
 *   GET /payment?amount=A  the terminal reads the card given below and charges A; it approves up to
 *                          the limit (STAN counting up, masked PAN, a ticket with the card's name
 *                          and the amount) and declines above it with the message
 *   GET /voucher?code=C    the voucher given below with code C, else 404 "Voucher not found: C"
 * Run: java stubs/PosServer.java PORT DebitCard|CreditCard CARD_NAME CARD_NUMBER LIMIT MESSAGE [CODE:AMOUNT:GENERATOR_ID:CATEGORY ...]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PosServer {
    static int stan = 0;

    public static void main(String[] args) throws IOException {
        String cardType = args[1], cardName = args[2], cardNumber = args[3], message = args[5];
        double limit = Double.parseDouble(args[4]);
        Map<String, String[]> vouchers = new HashMap<>();
        for (int i = 6; i < args.length; i++)
            vouchers.put(args[i].split(":")[0], args[i].split(":"));

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/payment", exchange -> {
            double amount = Double.parseDouble(query(exchange));
            String json;
            if (amount > limit) {
                json = String.format("{\"IsTransactionOK\":false,\"CardType\":\"%s\",\"TransactionMessage\":\"%s\"}", cardType, message);
            } else {
                String pan = "*".repeat(cardNumber.length() - 4) + cardNumber.substring(cardNumber.length() - 4);
                String ticket = String.format(Locale.US, "%s\\r\\n%s\\r\\nAMOUNT %.2f\\r\\nAPPROVED", cardName, pan, amount);
                json = String.format("{\"IsTransactionOK\":true,\"CardType\":\"%s\",\"Stan\":\"%06d\",\"Pan\":\"%s\",\"Ticket\":\"%s\"}", cardType, ++stan, pan, ticket);
            }
            System.out.println("payment " + amount + ": " + json);
            answer(exchange, 200, json);
        });
        server.createContext("/voucher", exchange -> {
            String[] voucher = vouchers.get(query(exchange));
            if (voucher == null)
                answer(exchange, 404, "Voucher not found: " + query(exchange));
            else
                answer(exchange, 200, String.format("{\"VoucherCode\":\"%s\",\"Amount\":%s,\"Generator\":{\"VoucherGeneratorId\":%s,\"Category\":%s}}", (Object[]) voucher));
        });
        server.start();
        System.out.println("POS server listening on " + server.getAddress());
    }

    /** The value of the request's one query parameter. */
    static String query(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        return URLDecoder.decode(query.substring(query.indexOf('=') + 1), StandardCharsets.UTF_8);
    }

    static void answer(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
