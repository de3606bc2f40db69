/*
 * Runs the console's create, send, validate, request and receive commands against a local
 * AnnahmeServer and checks exit codes, printed text and the case state read back from disk. The
 * server and its certificates are made once per class. Each test gets its own cases folder and
 * config.yaml pointing at the server's URL and certificate, with System.out captured. The run
 * helper supplies configuration and PIN to every command. printed() returns the output and clears
 * it, so each check sees only what came after the previous one.
 */
package de.norrivia.c19mitteilung.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.norrivia.c19mitteilung.AnnahmeServer;
import de.norrivia.c19mitteilung.config.Configuration;
import de.norrivia.c19mitteilung.eric.Eric;
import de.norrivia.c19mitteilung.model.Case;
import de.norrivia.c19mitteilung.model.Pin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Die Übertragungsbefehle der Konsole mit dem echten Eric gegen die beiden Ersatzteile in stubs/.
 */
public class TransferTest {
    /**
     * Shared by all tests; created in startAnnahme before any test and closed in stopAnnahme after
     * the last one.
     */
    private static AnnahmeServer annahme;
    @TempDir
    static Path keys;
    /**
     * A copy of the server's client certificate that opens with an empty password, used to show
     * that a request needs no PIN then.
     */
    private static Path ohnePin;

    /**
     * Per test, so every test starts with an empty cases folder and a fresh config.yaml.
     */
    @TempDir
    Path temp;

    /**
     * Kept to restore the real System.out in tearDown, since setUp replaces it with a stream into
     * out.
     */
    private final PrintStream stdout = System.out;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Path config;
    private Path cases;

    /** Startet den Annahmeserver und erzeugt dazu ein Zertifikat ohne PIN. */
    @BeforeAll
    static void startAnnahme() throws Exception {
        annahme = new AnnahmeServer(keys);
        ohnePin = keys.resolve("ohnepin.p12");
        // The first openssl reads the PKCS#12 with password geheim and writes key and certificate
        // unencrypted (-nodes); the second re-exports them with an empty password into
        // ohnepin.p12. waitFor makes the file exist before any test runs.
        new ProcessBuilder("sh", "-c", "openssl pkcs12 -in " + annahme.zertifikat + " -passin pass:geheim -nodes"
                + " | openssl pkcs12 -export -passout pass: -out " + ohnePin).start().waitFor();
    }

    @AfterAll
    static void stopAnnahme() {
        annahme.close();
    }

    @BeforeEach
    void setUp() throws IOException {
        cases = temp.resolve("cases");
        Files.createDirectories(cases);
        config = temp.resolve("config.yaml");
        // The client certificate is the server's own certificate, whose password geheim matches
        // the PIN that run passes.
        Configuration configuration = new Configuration(cases, annahme.zertifikat);
        configuration.setDatenlieferant("Stadt Musterhausen");
        configuration.setTransferTestUrl(annahme.url);
        configuration.save(config);
        // Autoflush with UTF-8 means printed() sees every line at once and umlauts in messages
        // compare correctly.
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
    }

    @AfterEach
    void tearDown() {
        System.setOut(stdout);
    }

    /**
     * Prepends the four options so every command uses this test's config and PIN geheim;
     * run("send", "Fall") becomes --configuration <config> --pin geheim send Fall. Options given
     * in args come after these and can add to them.
     */
    private int run(String... args) {
        String[] all = new String[args.length + 4];
        all[0] = "--configuration";
        all[1] = config.toString();
        all[2] = "--pin";
        all[3] = "geheim";
        System.arraycopy(args, 0, all, 4, args.length);
        return C19MitteilungConsole.run(all);
    }

    /**
     * Resetting the buffer after reading keeps output from earlier commands out of later
     * assertions.
     */
    private String printed() {
        String result = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return result;
    }

    private Case.State state() throws Exception {
        // Builds a new Case from the folder each time, so the state is what the console last wrote
        // to disk.
        return new Case(cases.resolve("Fall")).getState();
    }

    private void edit(String file, String from, String to) throws IOException {
        Path path = cases.resolve("Fall").resolve(file);
        // A plain text replace: if from does not occur, the file is written back unchanged.
        Files.writeString(path, Files.readString(path).replace(from, to));
    }

    /** Legt einen ausgefüllten Fall an und versendet ihn. */
    private void createAndSend() throws Exception {
        // The case is filled in from the files after create, the way a user would edit them.
        run("create", "Fall");
        C19MitteilungConsoleTest.fillIn(cases.resolve("Fall"));
        assertEquals(0, run("send", "Fall"));
        assertTrue(printed().contains("Transfer-Ticket: "));
        assertEquals(Case.State.SEND, state());
    }

    /** Fragt die Protokolle an und holt das erste ab. */
    private void fetchProtocol(String... storno) {
        // Builds request [--storno] Fall; after it succeeds, the same list is turned into receive
        // [--storno] Fall <id>, where the id is the last non-empty line printed by request. With
        // "--storno" that gives receive --storno Fall <id>.
        List<String> args = new java.util.ArrayList<>(List.of(storno));
        args.add(0, "request");
        args.add("Fall");
        assertEquals(0, run(args.toArray(new String[0])));
        String[] lines = printed().trim().split("\n");
        args.set(0, "receive");
        args.add(lines[lines.length - 1].trim());
        assertEquals(0, run(args.toArray(new String[0])));
        // Zur ID in the output shows that receive got a protocol for that id.
        String p = printed(); assertTrue(p.contains("Zur ID"), p);
    }

    @Test
    void sendAndReceiveAccepted() throws Exception {
        createAndSend();
        fetchProtocol();
        assertEquals(Case.State.ACCEPTED, state());
    }

    @Test
    void protocolWithErrorsReturnsToEdit() throws Exception {
        run("create", "Fall");
        C19MitteilungConsoleTest.fillIn(cases.resolve("Fall"));
        // Moves the Entstehung date; the send itself still exits 0, and only the protocol fetched
        // afterwards sends the case back to EDIT.
        edit("kontrollmitteilung.xml", "<ns3:Entstehung>20210301", "<ns3:Entstehung>20210331");
        assertEquals(0, run("send", "Fall"));
        fetchProtocol();
        assertEquals(Case.State.EDIT, state());
    }

    @Test
    void sendFailures() throws Exception {
        run("create", "Fall");
        // An unfilled case is refused with -1, while the failures below return 1.
        assertEquals(-1, run("send", "Fall"));
        C19MitteilungConsoleTest.fillIn(cases.resolve("Fall"));
        // Clears output of the failed send and of fillIn.
        printed();

        // Written out without run, which would pass PIN geheim first.
        String[] falsch = {"--configuration", config.toString(), "--pin", "falsch", "send", "Fall"};
        assertEquals(1, C19MitteilungConsole.run(falsch));
        assertTrue(printed().contains("falsches Passwort"));

        // A URL the client cannot connect to; it is given after run's options, replacing the
        // configured server for this call only.
        assertEquals(1, run("--transfer-test-url", "http://127.0.0.1:1/", "send", "Fall"));
        assertTrue(printed().contains("keine Verbindung zum Server"));

        // Removing the DatenLieferant element makes send fail with 1 and leaves the case in EDIT.
        edit("kontrollmitteilung.xml", "<DatenLieferant>Stadt Musterhausen</DatenLieferant>", "");
        assertEquals(1, run("send", "Fall"));
        assertTrue(printed().contains("DatenLieferant muss den Namen der Behörde enthalten"));
        assertEquals(Case.State.EDIT, state());
    }

    @Test
    void stornoCancelsOrReturnsToAccepted() throws Exception {
        createAndSend();
        fetchProtocol();
        assertEquals(0, run("create", "--storno", "Fall"));
        // A fresh storno has an empty EmpfaengerFA, so validation reports problems (exit code
        // above 0).
        assertTrue(run("validate", "--storno", "Fall") > 0);
        // With 9999 the storno goes through validate and send, and its protocol brings the case
        // back to ACCEPTED.
        edit("storno.xml", "<EmpfaengerFA></EmpfaengerFA>", "<EmpfaengerFA>9999</EmpfaengerFA>");
        assertEquals(0, run("validate", "--storno", "Fall"));
        assertEquals(0, run("send", "--storno", "Fall"));
        assertEquals(Case.State.STORNO_SEND, state());
        fetchProtocol("--storno");
        assertEquals(Case.State.ACCEPTED, state());

        // A second storno can be created once the case is ACCEPTED again; with 9198 the protocol
        // ends in CANCELED.
        assertEquals(0, run("create", "--storno", "Fall"));
        edit("storno.xml", "<EmpfaengerFA></EmpfaengerFA>", "<EmpfaengerFA>9198</EmpfaengerFA>");
        assertEquals(0, run("send", "--storno", "Fall"));
        fetchProtocol("--storno");
        assertEquals(Case.State.CANCELED, state());
    }

    @Test
    void presetsAreOverriddenByTransferUrl() throws Exception {
        run("create", "Fall");
        C19MitteilungConsoleTest.fillIn(cases.resolve("Fall"));
        // Extra transfer options together with the server URL still lead to a successful send and
        // state SEND.
        assertEquals(0, run("--testmerker", "700000004", "--integrationssystem", "--mocklet", "--transfer-test-url", annahme.url, "send", "Fall"));
        assertEquals(Case.State.SEND, state());
    }

    @Test
    void refusedAnswerAndPinNeeds() throws Exception {
        createAndSend();
        // Calls the model directly with its own Eric, bypassing the console, to reach cases the
        // console does not produce.
        Configuration configuration = Configuration.load(config).get();
        Case fall = new Case(cases.resolve("Fall"));
        try (Eric eric = new Eric()) {
            eric.setProperty("transfer.test.url", annahme.url);
            // An unknown ticket gives an unsuccessful result with exactly one message.
            Case.Result refused = fall.receive(eric, "geheim", "unbekannt", configuration);
            assertFalse(refused.wasSuccessful());
            assertEquals(1, refused.getMessages().size());

            // A Pin whose get returns empty behaves like a cancelled password dialog.
            Pin abgebrochen = new Pin() {
                public Optional<String> get() {
                    return Optional.empty();
                }

                public void reset() {
                }
            };
            assertEquals(List.of("Passwort-Eingabe unterbrochen"), fall.request(eric, abgebrochen, configuration).getMessages());
            // With the certificate without password the request succeeds although the PIN dialog
            // was cancelled.
            configuration.setClientCertificate(ohnePin);
            assertTrue(fall.request(eric, abgebrochen, configuration).wasSuccessful());
            // A nonexistent certificate path makes the first message report that the file cannot
            // be opened.
            configuration.setClientCertificate(Paths.get("/fehlt.p12"));
            assertTrue(fall.request(eric, abgebrochen, configuration).getMessages().get(0).contains("kann nicht geöffnet werden"));
        }
    }
}
