/*
 * Starts a stub acceptance server in a separate JVM for transfer tests and creates a PKCS12 test
 * key store in the given folder. close destroys the process, so the class is meant for
 * try-with-resources. The stub's output and errors both go to annahme.log in that folder.
 */
package de.norrivia.c19mitteilung;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Path;

/**
 * Der Annahmeserver aus stubs/ für die Übertragungstests, auf einem freien Port, und das Zertifikat
 * zertifikat.p12 (PIN geheim) im angegebenen Ordner.
 */
public class AnnahmeServer implements AutoCloseable {
    public final String url;
    public final Path zertifikat;
    private final Process process;

    public AnnahmeServer(Path folder) throws Exception {
        int port;
        // Opening a socket on port 0 makes the OS choose a free port. Closing it right away frees
        // that number so the stub can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String bin = System.getProperty("java.home") + "/bin/";
        process = new ProcessBuilder(bin + "java", "stubs/annahme/Annahme.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(folder.resolve("annahme.log").toFile()).start();
        url = "http://127.0.0.1:" + port + "/";
        zertifikat = folder.resolve("zertifikat.p12");
        // waitFor blocks until keytool has finished, so the key store file is in place before the
        // server is polled.
        new ProcessBuilder(bin + "keytool", "-genkeypair", "-keystore", zertifikat.toString(), "-storetype", "PKCS12",
                "-storepass", "geheim", "-alias", "c19", "-dname", "CN=Test", "-keyalg", "RSA").start().waitFor();
        // Polls up to 100 times with 100 ms pauses, about 10 seconds in all. The first successful
        // connect ends the constructor; if none succeeds, the constructor still returns without an
        // error.
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
    }

    @Override
    public void close() {
        process.destroy();
    }
}
