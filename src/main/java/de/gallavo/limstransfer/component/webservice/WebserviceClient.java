/*
 * Uploads a zip file to the configured webservice. The constructor reads the URL and credentials
 * from PropertyService, decides from the URL whether it runs in production, and then derives the
 * matching MinIO base URL. send posts the file with its MD5 sum, file name and a Basic
 * Authorization header, and it accepts only status 200. isProduktion and getMinioUrl expose the
 * derived values to callers.
 */
package de.gallavo.limstransfer.component.webservice;

import de.gallavo.limstransfer.component.filesystem.ZipFile;
import de.gallavo.limstransfer.component.properties.PropertyService;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpConnectTimeoutException;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Base64;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * HTTP Client, with the functionality to transfer a file to the webservice.
 */
public class WebserviceClient {

    private static final Logger LOGGER = LogManager.getLogger();
    private static final int EXPECTED_STATUS_CODE = 200;
    /**
     * Seconds allowed for establishing the connection; it does not limit the wait for the
     * response.
     */
    private static final int TIMEOUT = 15;

    private URI uri;
    private String minioUrl;
    private String username;
    private String password;
    private boolean produktion;

    public WebserviceClient(PropertyService propertyService) {
        String urlStr = propertyService.getProperty(WebserviceProperty.WS_URL);
        // The check ignores case and looks anywhere in the string, so a URL with /Test/ in its
        // path or a localhost host counts as non-production.
        produktion = !urlStr.toLowerCase().contains("test") && !urlStr.toLowerCase().contains("localhost");
        uri = URI.create(urlStr);
        minioUrl = ermittleMinioUrl(urlStr);
        username = propertyService.getProperty(WebserviceProperty.WS_USER);
        password = propertyService.getProperty(WebserviceProperty.WS_PW);
    }

    private String ermittleMinioUrl(String urlStr) {
        String minioVersionUrl;
        // Relies on produktion already being assigned, so the constructor must set it before
        // calling this method.
        if (produktion) { // NOSONAR
            minioVersionUrl = "https://transfer.example/s3/";
        } else if (urlStr.toLowerCase().contains("test")) {
            minioVersionUrl = "https://transfer-test.example/s3/";
        } else {
            minioVersionUrl = "http://localhost:9000/limstransfer-dev/";
        }
        LOGGER.info("URL Minio: {}", minioVersionUrl);
        return minioVersionUrl;
    }

    /**
     * Sends the ZIP file to the webservice.
     *
     * @param zipFile the file to send
     */
    public void send(ZipFile zipFile) throws IOException, InterruptedException {
        String zipfilename = zipFile.getPath().getFileName().toString();
        try {
            String md5Hash = zipFile.calculateMd5Hash();
            // @formatter:off
            HttpRequest request = HttpRequest.newBuilder()
                    .uri(uri)
                    .POST(HttpRequest.BodyPublishers.ofFile(zipFile.getPath()))
                    .header("md5Summe", md5Hash)
                    .header("filename", zipfilename)
                    .header("Authorization", basicAuth())
                    .build();

            // A new HttpClient is built for each send. IOExceptions other than the connect timeout
            // reach the caller unchanged.
            HttpResponse<String> response = HttpClient
                    .newBuilder()
                    .connectTimeout(Duration.ofSeconds(TIMEOUT))
                    .build()
                    .send(request, HttpResponse.BodyHandlers.ofString());

            int statusCode = response.statusCode();

            if (statusCode == EXPECTED_STATUS_CODE) {
                LOGGER.info("ZipDatei {} per Webservice versendet. Statuscode {}", zipfilename, statusCode);
            } else {
                // Thrown inside the try but not caught by the timeout handler, so it reaches the
                // caller as is.
                throw new WebserviceException("Statuscode " + statusCode + " ungleich " + EXPECTED_STATUS_CODE + " für ZipDatei " + zipfilename);
            }
            // @formatter:on
        } catch (HttpConnectTimeoutException e) {
            LOGGER.error(e.getMessage(), e);
            // Only the connect timeout is rewrapped, as a WebserviceException naming the file and
            // the target URI.
            throw new WebserviceException("ZipDatei " + zipfilename + " konnte nicht über die uri: " + uri + " versendet werden");
        }
    }

    /**
     * Getter-Method.
     *
     * @return true, wenn Produktionsmodus, ansonsten false
     */
    public boolean isProduktion() {
        return produktion;
    }

    /**
     * Getter-Method.
     *
     * @return URL von MinIO
     */
    public String getMinioUrl() {
        return minioUrl;
    }

    private String basicAuth() {
        // For user "a" and password "b" this encodes "a:b" and yields "Basic YTpi".
        return "Basic " + Base64.getEncoder().encodeToString((username + ":" + password).getBytes());
    }

}
