/*
 * Starts the stand-in servers that take the place of the app's remote hosts, on the loopback
 * addresses that stubs/hosts gives those names, over HTTPS with a certificate that the JVM's trust
 * store (written here) accepts. The app's code reaches them unchanged.
 */
package com.torvetor.standin;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.KeyStore;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public final class StandInServers implements Closeable {

    public static final String API_HOST = "api.app.example";
    private static final String[] MAPS_HOSTS = {"maps.googleapis.com", "roads.googleapis.com", "www.googleapis.com"};
    private static final String KEY = "standin.servers";
    private static final char[] PASSWORD = "standin".toCharArray();

    private static StandInServers sRunning;

    private final MockWebServer mServer = new MockWebServer();
    private final ApiStandIn mApi = new ApiStandIn(new File("stubs/api-data.json"));
    private final MapsStandIn mMaps = new MapsStandIn(new File("stubs/maps-places.json"));
    private SocketStandIn mSocket;

    private StandInServers() throws IOException {
    }

    /**
     * The API stand-in; the servers start on first use.
     */
    public static ApiStandIn api() throws IOException {
        return start().mApi;
    }

    public static SocketStandIn socket() throws IOException {
        return start().mSocket;
    }

    /**
     * Starts the servers, once.
     */
    public static synchronized StandInServers start() throws IOException {
        if (sRunning == null) {
            // A test sandbox with another class loader may have started them: stop those first.
            Object previous = System.getProperties().get(KEY);
            if (previous instanceof Closeable) {
                ((Closeable) previous).close();
            }
            sRunning = new StandInServers();
            sRunning.listen();
            System.getProperties().put(KEY, sRunning);
        }
        return sRunning;
    }

    private void listen() throws IOException {
        HeldCertificate.Builder names = new HeldCertificate.Builder().addSubjectAlternativeName(API_HOST)
                .addSubjectAlternativeName(SocketStandIn.HOST);
        for (String host : MAPS_HOSTS) {
            names.addSubjectAlternativeName(host);
        }
        HeldCertificate certificate = names.build();
        trust(certificate);
        HandshakeCertificates server = new HandshakeCertificates.Builder()
                .heldCertificate(certificate)
                .build();
        mServer.useHttps(server.sslSocketFactory(), false);
        // One address serves every host name: each request goes to the stand-in of its host.
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                String host = request.getHeader(":authority") != null ? request.getHeader(":authority") : request.getHeader("Host");
                return host != null && host.startsWith(API_HOST) ? mApi.dispatch(request) : mMaps.dispatch(request);
            }
        });
        mServer.start(InetAddress.getByName(API_HOST), 443);
        mSocket = new SocketStandIn(mApi, keyStore(certificate), new String(PASSWORD));
        try {
            mSocket.start();
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /**
     * The certificate with its key, for the socket server.
     */
    private static byte[] keyStore(HeldCertificate certificate) throws IOException {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, PASSWORD);
            store.setKeyEntry("standin", certificate.keyPair().getPrivate(), PASSWORD,
                    new java.security.cert.Certificate[]{certificate.certificate()});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            store.store(out, PASSWORD);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void trust(HeldCertificate certificate) throws IOException {
        try {
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, PASSWORD);
            store.setCertificateEntry("standin", certificate.certificate());
            File file = File.createTempFile("standin-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                store.store(out, PASSWORD);
            }
            System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    @Override
    public void close() throws IOException {
        mServer.shutdown();
        if (mSocket != null) {
            mSocket.stop();
        }
    }
}
