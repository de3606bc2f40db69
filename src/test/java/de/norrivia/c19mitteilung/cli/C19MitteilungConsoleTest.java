/*
 * Runs the console entry point in-process and checks its exit codes and printed text, with
 * standard output and standard error captured into one buffer. Each test gets a fresh temporary
 * folder holding a cases directory and a configuration file that points to it. run prefixes every
 * command with that configuration, while the help, first-run and missing-configuration tests call
 * C19MitteilungConsole.run directly. fillIn supplies a completed declaration so that validation
 * can pass.
 */
package de.norrivia.c19mitteilung.cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.norrivia.c19mitteilung.config.Configuration;
import de.norrivia.c19mitteilung.model.KmId;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Die lokalen Befehle der Konsole, aufgerufen wie von der Kommandozeile.
 */
class C19MitteilungConsoleTest {
    @TempDir
    Path temp;

    /**
     * The original streams are kept so tearDown can restore them; otherwise later tests in the
     * same JVM would print into this buffer.
     */
    private final PrintStream stdout = System.out;
    private final PrintStream stderr = System.err;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Path config;
    private Path cases;

    @BeforeEach
    void setUp() throws IOException {
        cases = temp.resolve("cases");
        Files.createDirectories(cases);
        config = temp.resolve("config.yaml");
        new Configuration(cases, null).save(config);
        // Autoflush is on and both streams share one buffer, so the assertions search error
        // messages and normal output together.
        PrintStream capture = new PrintStream(out, true, StandardCharsets.UTF_8);
        System.setOut(capture);
        System.setErr(capture);
    }

    @AfterEach
    void tearDown() {
        System.setOut(stdout);
        System.setErr(stderr);
    }

    private int run(String... args) {
        // Two extra slots hold --configuration and the path, and the given arguments follow. For
        // example, run("list") passes [--configuration, config path, list].
        String[] all = new String[args.length + 2];
        all[0] = "--configuration";
        all[1] = config.toString();
        System.arraycopy(args, 0, all, 2, args.length);
        return C19MitteilungConsole.run(all);
    }

    /** Ersetzt die kontrollmitteilung.xml eines Falls durch die ausgefüllte Testdatei mit neuer KmId. */
    static void fillIn(Path caseFolder) throws IOException {
        // Loads the completed test declaration from the classpath and replaces its fixed KmId with
        // a freshly generated one, so each case gets its own id.
        try (InputStream filled = C19MitteilungConsoleTest.class.getResourceAsStream("/de/norrivia/c19mitteilung/kontrollmitteilung.xml")) {
            Files.writeString(caseFolder.resolve("kontrollmitteilung.xml"), new String(filled.readAllBytes(), StandardCharsets.UTF_8)
                    .replace("20219FMMO5E7XMQYYTRQ", KmId.createRandom("2021").toString()));
        }
    }

    @Test
    void helpPrintsUsage() {
        assertEquals(0, C19MitteilungConsole.run(new String[] {"--help"}));
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("Usage"));
    }

    @Test
    void firstRunCreatesDefaultConfiguration() {
        String home = System.getProperty("user.home");
        // user.home is pointed into the temp folder so the default configuration is created there.
        // The finally block restores it even when an assertion fails.
        System.setProperty("user.home", temp.resolve("home").toString());
        try {
            assertEquals(0, C19MitteilungConsole.run(new String[] {"list"}));
            assertTrue(Files.isRegularFile(Configuration.defaultConfiguration()));
            assertTrue(Files.isDirectory(Configuration.defaultConfiguration().getParent().resolve("cases")));
        } finally {
            System.setProperty("user.home", home);
        }
    }

    @Test
    void missingConfigurationEndsWithError() {
        // A missing configuration file is expected to return -1, while the validate and storno
        // failures below expect 1 or any value above 0.
        assertEquals(-1, C19MitteilungConsole.run(new String[] {"--configuration", temp.resolve("fehlt.yaml").toString(), "list"}));
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("existiert nicht"));
    }

    @Test
    void createWritesCaseFolder() {
        assertEquals(0, run("create", "Fall1"));
        assertTrue(Files.isRegularFile(cases.resolve("Fall1").resolve("case.yaml")));
        assertTrue(Files.isRegularFile(cases.resolve("Fall1").resolve("kontrollmitteilung.xml")));
    }

    @Test
    void listPrintsNamesAndSkipsUnreadableCase() throws IOException {
        run("create", "Fall1");
        // An empty folder without case.yaml stands for a case that cannot be read. list must still
        // return 0 and report that case by name.
        Files.createDirectories(cases.resolve("kaputt"));
        out.reset();
        assertEquals(0, run("list"));
        String printed = out.toString(StandardCharsets.UTF_8);
        assertTrue(printed.contains("Fall1"));
        assertTrue(printed.contains("kaputt nicht einlesen"));
    }

    @Test
    void validateReportsSchemaErrorsUntilFilledIn() throws IOException {
        run("create", "Fall1");
        // A freshly created kontrollmitteilung.xml does not pass the schema, so validate returns a
        // value above 0.
        assertTrue(run("validate", "Fall1") > 0);

        fillIn(cases.resolve("Fall1"));
        out.reset();
        assertEquals(0, run("validate", "Fall1"));
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("valide"));

        Path xml = cases.resolve("Fall1").resolve("kontrollmitteilung.xml");
        // Rewriting 1234.50 as 1234.5 in the filled file makes it fail validation again, and
        // validate then returns exactly 1.
        Files.writeString(xml, Files.readString(xml).replace("1234.50", "1234.5"));
        assertEquals(1, run("validate", "Fall1"));
    }

    @Test
    void stornoNeedsAcceptedCase() {
        run("create", "Fall1");
        // A case that was only created, not accepted, cannot get a storno, so create --storno
        // returns 1. validate --storno also returns 1 because no storno exists yet.
        assertEquals(1, run("create", "--storno", "Fall1"));
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("Nur akzeptierte C19-Mitteilungen können storniert werden"));
        out.reset();
        assertEquals(1, run("validate", "--storno", "Fall1"));
        assertTrue(out.toString(StandardCharsets.UTF_8).contains("Es muss zunächst eine Stornierung angelegt werden"));
    }
}
