/*
 * Stand-in for the two outside services that a run of limstransfer talks to, so that the program
 * can be tried on this machine (it is not part of the program):
 * - the upload webservice (vit.ws.url = http://localhost:8080/upload): takes the POST of
 *   WebserviceClient.send, checks the Basic authorization, compares the header md5Summe with the
 *   MD5 of the body and stores the body under the name of the header filename; 200, else 401, 400
 *   or 422;
 * - the update store (http://localhost:9000/limstransfer-dev/): answers a GET with the file of
 *   that name from a folder (limsversion.txt, limstransfer-<system>-<version>.zip), else 404.
 *
 * Start: java stubs/TransferServer.java [uploadFolder] [updateFolder] [user] [password]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HexFormat;

public class TransferServer {

    private static final String STORE_PATH = "/limstransfer-dev/";

    public static void main(String[] args) throws IOException {
        Path uploadDir = Path.of(args.length > 0 ? args[0] : "target/stub/empfangen").toAbsolutePath();
        Path updateDir = Path.of(args.length > 1 ? args[1] : "target/stub/update").toAbsolutePath();
        String user = args.length > 2 ? args[2] : "labor";
        String password = args.length > 3 ? args[3] : "geheim";
        String authorization = "Basic "
                + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        Files.createDirectories(uploadDir);
        Files.createDirectories(updateDir);

        HttpServer upload = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        upload.createContext("/upload", exchange -> {
            byte[] body = exchange.getRequestBody().readAllBytes();
            String filename = exchange.getRequestHeaders().getFirst("filename");
            String md5 = exchange.getRequestHeaders().getFirst("md5Summe");
            int status;
            if (!authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                status = 401;
            } else if (!"POST".equals(exchange.getRequestMethod()) || filename == null || md5 == null) {
                status = 400;
            } else if (!md5.equalsIgnoreCase(md5Hex(body))) {
                status = 422;
            } else {
                Files.write(uploadDir.resolve(Path.of(filename).getFileName()), body);
                status = 200;
            }
            System.out.println("Upload " + filename + ": " + status);
            answer(exchange, status, new byte[0]);
        });

        HttpServer store = HttpServer.create(new InetSocketAddress("localhost", 9000), 0);
        store.createContext(STORE_PATH, exchange -> {
            Path file = updateDir.resolve(exchange.getRequestURI().getPath().substring(STORE_PATH.length()))
                    .normalize();
            boolean found = "GET".equals(exchange.getRequestMethod()) && file.startsWith(updateDir)
                    && Files.isRegularFile(file);
            System.out.println("Update " + exchange.getRequestURI().getPath() + ": " + (found ? 200 : 404));
            answer(exchange, found ? 200 : 404, found ? Files.readAllBytes(file) : new byte[0]);
        });

        upload.start();
        store.start();
        System.out.println("TransferServer bereit: Upload " + uploadDir + ", Update " + updateDir);
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String md5Hex(byte[] body) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(body));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
