package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Properties;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app's update server and self-promotion ad server (not available here), on
 * the JDK's HTTPS server at 127.0.0.1, with the key and certificate for 127.0.0.1 that the build
 * makes (target/standin.p12, or the system property standin.keystore; password "standin"). It
 * serves from a data folder (default stubs/standin):
 * <ul>
 * <li>GET /cgi-bin/udp/udp.py?pkg_name=P (or udp_debug): the config kept for P in
 * update-config.properties, else 404.</li>
 * <li>POST /cgi-bin/zenmeno/request (or zenmeno_debug): one ad per image ads/P.png, for package P,
 * in every size, with the image's md5 computed now and its URL on this server.</li>
 * <li>GET /ads/NAME: that image.</li>
 * </ul>
 * Command line: java -cp target/classes standin.StandInServer [port [data folder]]; port 0, the
 * default, takes a free one. The port is printed.
 */
public class StandInServer {

    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        server.createContext("/cgi-bin/udp", exchange -> answerUpdateConfig(exchange, dataDir));
        server.createContext("/cgi-bin/zenmeno", exchange -> answerAds(exchange, dataDir));
        server.createContext("/ads/", exchange -> answerImage(exchange, dataDir));
        server.start();
        System.out.println("Stand-in server on 127.0.0.1:" + server.getAddress().getPort());
        return server;
    }

    private static SSLContext sslContext() throws IOException {
        char[] password = "standin".toCharArray();
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, password);
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, password);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 0, new File(args.length > 1 ? args[1] : "stubs/standin"));
    }

    private static void answerUpdateConfig(HttpExchange exchange, File dataDir) throws IOException {
        Properties configs = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dataDir, "update-config.properties")), StandardCharsets.UTF_8)) {
            configs.load(in);
        }
        String config = null;
        String query = exchange.getRequestURI().getRawQuery();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (parameter.startsWith("pkg_name=")) {
                config = configs.getProperty(URLDecoder.decode(parameter.substring(9), "UTF-8"));
            }
        }
        respond(exchange, config == null ? 404 : 200, config == null ? new byte[0] : config.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * The request's shown counts are read and not used: every ad is offered each time.
     */
    private static void answerAds(HttpExchange exchange, File dataDir) throws IOException {
        exchange.getRequestBody().readAllBytes();
        String base = "https://127.0.0.1:" + exchange.getLocalAddress().getPort() + "/ads/";
        File[] images = new File(dataDir, "ads").listFiles((dir, name) -> name.endsWith(".png"));
        Arrays.sort(images);
        StringBuilder ads = new StringBuilder();
        for (File image : images) {
            String name = image.getName();
            String md5 = md5(image);
            StringBuilder resources = new StringBuilder();
            for (String size : new String[]{"banner", "smart", "rect"}) {
                resources.append(resources.length() > 0 ? "," : "").append("{\"img\":\"").append(base).append(name)
                        .append("\",\"md5\":\"").append(md5).append("\",\"size\":\"").append(size).append("\"}");
            }
            ads.append(ads.length() > 0 ? "," : "").append("{\"targetid\":\"").append(name, 0, name.length() - 4)
                    .append("\",\"maxcount\":5,\"priority\":1,\"resources\":[").append(resources).append("]}");
        }
        respond(exchange, 200, ("{\"ads\":[" + ads + "]}").getBytes(StandardCharsets.UTF_8));
    }

    private static void answerImage(HttpExchange exchange, File dataDir) throws IOException {
        File image = new File(new File(dataDir, "ads"), new File(exchange.getRequestURI().getPath()).getName());
        respond(exchange, image.isFile() ? 200 : 404, image.isFile() ? Files.readAllBytes(image.toPath()) : new byte[0]);
    }

    private static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return String.format("%032x", new BigInteger(1, digest.digest(in.readAllBytes())));
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
