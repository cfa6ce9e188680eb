/*
 * Stand-in for the receipt printer: takes plain text on a loopback TCP port, prints each job to
 * standard output between rules, then closes the connection to say the job is done.
 * Run: java stubs/ReceiptPrinter.java PORT
 */

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class ReceiptPrinter {
    public static void main(String[] args) throws IOException {
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            System.out.println("Receipt printer listening on " + server.getLocalSocketAddress());
            while (true) {
                try (Socket job = server.accept()) {
                    String text = new String(job.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
                    System.out.println("----------------\n" + text + "----------------");
                }
            }
        }
    }
}
