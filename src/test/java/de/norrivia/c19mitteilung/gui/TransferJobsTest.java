/*
 * Drives the whole desktop program through its buttons and dialogs. Each test writes a
 * configuration and case folders into a temporary user.home, starts the program, and then sends
 * cases, fetches protocols or cancels accepted cases. Along the way it checks dialog texts, the
 * case state saved on disk, the list icon and the buttons on offer. One server serves all tests
 * and is started once per class, while each test gets its own home. setUp must run before
 * Programm.start, because the program is meant to find config.yaml there. tearDown stops the
 * program and puts back the user.home saved in setUp.
 */
package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.AnnahmeServer;
import de.norrivia.c19mitteilung.config.Configuration;
import de.norrivia.c19mitteilung.gui.utils.Icons;
import de.norrivia.c19mitteilung.model.Case;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.BorderPane;
import javafx.scene.text.Text;
import javafx.stage.Window;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxToolkit;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static de.norrivia.c19mitteilung.gui.Programm.*;

/**
 * Die Übertragungen des Desktop-Programms: die echte C19Application mit einem eigenen user.home,
 * bedient über die Knöpfe und Dialoge der Ansichten, gegen den Annahmeserver aus stubs/. Braucht
 * die ERiC-Ersatzbibliothek auf jna.library.path.
 */
class TransferJobsTest {
    /**
     * Shared by every test in the class and started once in startAnnahme; its zertifikat and url
     * go into each test's configuration.
     */
    private static AnnahmeServer annahme;
    /**
     * Static because startAnnahme is static and runs before any instance exists; JUnit gives a
     * static TempDir one folder for the whole class.
     */
    @TempDir
    static Path keys;

    /**
     * A fresh folder per test, so cases and config.yaml from one test never reach the next.
     */
    @TempDir
    Path home;

    /**
     * The user.home value before setUp, put back in tearDown.
     */
    private String userHome;
    private Configuration configuration;
    private Application application;

    @BeforeAll
    static void startAnnahme() throws Exception {
        annahme = new AnnahmeServer(keys);
    }

    @AfterAll
    static void stopAnnahme() {
        annahme.close();
    }

    /** Schreibt config.yaml in das eigene user.home; jeder Test legt seine Fälle an und startet dann das Programm. */
    @BeforeEach
    void setUp() throws Exception {
        userHome = System.getProperty("user.home");
        // Set before Configuration.defaultConfiguration() is called below, so the config file and
        // the cases folder beside it land in this test's home.
        System.setProperty("user.home", home.toString());
        // The cases folder sits next to the default config file, in a sibling folder named cases.
        configuration = new Configuration(Configuration.defaultConfiguration().getParent().resolve("cases"), annahme.zertifikat);
        // A real authority name is needed: the Annahme server refuses KMV transfers whose
        // DatenLieferant is missing or still the placeholder text.
        configuration.setDatenlieferant("Stadt Musterhausen");
        configuration.setTransferTestUrl(annahme.url);
        // Must exist before fill saves case folders into it.
        Files.createDirectories(configuration.getCases());
        // Saved at the default location so that Programm.start reads this configuration.
        configuration.save(Configuration.defaultConfiguration());
    }

    @AfterEach
    void tearDown() throws Exception {
        // Runs after every test, including one whose assertions failed, so a window is not left
        // open for the next test.
        Programm.stop(application);
        System.setProperty("user.home", userHome);
    }

    /**
     * Covers three outcomes. Cancelling the PIN dialog aborts with "Passwort-Eingabe
     * unterbrochen". A wrong PIN leaves the case in EDIT. The PIN "geheim" sends the case,
     * switches the icon to the envelope, leaves only "Protokoll abholen" and disables the author
     * form.
     */
    @Test
    void sendAsksForPin() throws Exception {
        fill("Fall");
        application = Programm.start();
        select("Fall");
        press("Versenden");
        // answer closes the dialog now open with the given button; its return value is that
        // dialog's text, as the assertions here compare it.
        assertTrue(answer(ButtonType.CANCEL).startsWith("Bitte geben Sie das Passwort ein"));
        assertEquals("Die C19-Meldung konnte nicht versendet werden\nPasswort-Eingabe unterbrochen", answer(ButtonType.OK));
        press("Versenden");
        // Second attempt with the wrong PIN; the error message follows as a separate dialog.
        answer(ButtonType.OK, "falsch");
        assertTrue(answer(ButtonType.OK).endsWith("da ein falsches Passwort eingegeben worden ist"));
        // Read from case.yaml on disk, so this checks what the program saved, not what it shows.
        assertEquals(Case.State.EDIT, state("Fall"));

        press("Versenden");
        // The PIN dialog is answered with the text "geheim"; the success message then comes as the
        // next dialog.
        assertTrue(answer(ButtonType.OK, "geheim").startsWith("Bitte geben Sie das Passwort ein"));
        assertTrue(answer(ButtonType.OK).startsWith("Die C19-Meldung wurde erfolgreich versendet"));
        assertEquals(Case.State.SEND, state("Fall"));
        assertEquals(Icons.getEnvelope().getText(), icon("Fall"));
        assertEquals(List.of("Protokoll abholen"), buttons());
        assertTrue(fx(field("Verfasser", "name")::isDisabled));
    }

    @Test
    void fetchesProtocol() throws Exception {
        fill("Fall");
        fill("Fehler", "<ns3:Entstehung>20210301", "<ns3:Entstehung>20210331");
        fill("Unbekannt");
        // Marks this case as already sent with a ticket the server never issued, without going
        // through the send dialogs.
        Files.writeString(configuration.getCases().resolve("Unbekannt/case.yaml"), "name: Unbekannt\nstate: SEND\ntransferTicket: unbekannt\nkontrollmitteilung: kontrollmitteilung.xml\n");
        application = Programm.start();
        send("Fall");
        // Die PIN wurde beim Versenden eingegeben und wird nicht noch einmal erfragt
        press("Protokoll abholen");
        assertTrue(answer(ButtonType.OK).startsWith("Das abgeholte Protokoll enthält keine Fehlermeldungen"));
        assertEquals(Case.State.ACCEPTED, state("Fall"));
        assertEquals(Icons.getCheck().getText(), icon("Fall"));
        // Accepting a case adds the Protokoll tab after the three editing tabs.
        assertEquals(List.of("Verfasser", "Betroffener Fall", "C19", "Protokoll"), fx(() -> tabs().getTabs().stream().map(Tab::getText).collect(Collectors.toList())));
        assertEquals(List.of("Stornieren"), buttons());

        select("Fehler");
        press("Versenden");
        // Only one dialog this time, the success message, because no PIN dialog appears for the
        // second send in this run.
        answer(ButtonType.OK);
        press("Protokoll abholen");
        assertTrue(answer(ButtonType.OK).startsWith("Das abgeholte Protokoll enthält Fehlermeldungen"));
        // A protocol with errors sends the case back to EDIT and brings back the editing buttons.
        assertEquals(Case.State.EDIT, state("Fehler"));
        assertEquals(List.of("Speichern", "Validieren", "Versenden"), buttons());
        // The server's error code C19001 from the date check shows up in a fehlercode field of the
        // Protokoll tab.
        assertTrue(fx(() -> find("Protokoll", "fehlercode", TextInputControl.class).stream().anyMatch(f -> f.getText().equals("C19001"))));

        // Ein Transfer-Ticket, das der Server nicht kennt (wie nach seinem Neustart)
        select("Unbekannt");
        press("Protokoll abholen");
        // The server returns an empty list for an unknown ticket, so the case keeps state SEND
        // instead of failing.
        assertTrue(answer(ButtonType.OK).startsWith("Es liegen noch keine Protokolle vor"));
        assertEquals(Case.State.SEND, state("Unbekannt"));
    }

    /**
     * Follows a Storno through both server outcomes. A wrong tax office is refused in the protocol
     * and returns the case to ACCEPTED. The matching office, 9198, ends in CANCELED with
     * storno.xml written and no buttons left.
     */
    @Test
    void cancelsAcceptedCase() throws Exception {
        fill("Fall");
        application = Programm.start();
        send("Fall");
        press("Protokoll abholen");
        answer(ButtonType.OK);
        press("Stornieren");
        // Stornieren adds the Storno and Storno-Verfasser tabs behind the four existing ones.
        assertEquals(List.of("Verfasser", "Betroffener Fall", "C19", "Protokoll", "Storno", "Storno-Verfasser"), fx(() -> tabs().getTabs().stream().map(Tab::getText).collect(Collectors.toList())));
        assertEquals(List.of("Speichern", "Storno validieren", "Storno versenden"), buttons());
        press("Storno validieren");
        assertEquals(Icons.getPencil().getText(), fx(() -> ((Text) tab("Storno").getGraphic()).getText()));

        // Ein anderes Finanzamt als das der Kontrollmitteilung (9198) lehnt der Server ab
        set("Storno", "empfaenger-finanzamt", "9999");
        press("Storno validieren");
        // Local validation accepts 9999 and opens no dialog; the mismatch only surfaces in the
        // server's protocol.
        assertFalse(fx(() -> dialog().isPresent()));
        press("Storno versenden");
        assertTrue(answer(ButtonType.OK).startsWith("Die Stornierung C19-Meldung wurde erfolgreich versendet"));
        // After a successful transfer the Storno waits in STORNO_SEND until its protocol is
        // fetched.
        assertEquals(Case.State.STORNO_SEND, state("Fall"));
        assertEquals(Icons.getEnvelopeX().getText(), icon("Fall"));
        press("Storno-Protokoll abholen");
        assertTrue(answer(ButtonType.OK).startsWith("Das abgeholte Protokoll zur Stornierung enthält Fehlermeldungen"));
        assertEquals(Case.State.ACCEPTED, state("Fall"));
        // Index 6 is the seventh tab, added behind Storno-Verfasser once a Storno protocol exists.
        assertEquals("Storno-Protokoll", fx(() -> tabs().getTabs().get(6).getText()));

        set("Storno", "empfaenger-finanzamt", "9198");
        press("Storno versenden");
        answer(ButtonType.OK);
        press("Storno-Protokoll abholen");
        assertTrue(answer(ButtonType.OK).startsWith("Das abgeholte Protokoll zur Stornierung enthält keine Fehlermeldungen"));
        assertEquals(Case.State.CANCELED, state("Fall"));
        // The Storno XML is written into the case folder, so its content can be checked on disk.
        String storno = Files.readString(configuration.getCases().resolve("Fall/storno.xml"), StandardCharsets.UTF_8);
        assertTrue(storno.contains("EmpfaengerFA>9198<") && storno.contains(">Stadt Musterhausen, Kämmerei<"));
        assertEquals(Icons.getXCircle().getText(), icon("Fall"));
        // A cancelled case offers no actions at all.
        assertEquals(List.of(), buttons());
    }

    @Test
    void showsFailures() throws Exception {
        // Port 1 on the loopback address, where no server is expected, so the transfer fails to
        // connect.
        configuration.setTransferTestUrl("http://127.0.0.1:1/");
        // Saved again because setUp already wrote the server's URL into config.yaml.
        configuration.save(Configuration.defaultConfiguration());
        // A case saved without the filled XML, so validation fails before any PIN dialog.
        new Case("Leer", configuration).save(configuration, configuration.getCases().resolve("Leer"));
        fill("Fall");
        application = Programm.start();
        select("Leer");
        press("Versenden");
        assertTrue(answer(ButtonType.OK).startsWith("Die C19-Meldung ist nicht valide und kann somit nicht versendet werden"));
        assertEquals(Case.State.EDIT, state("Leer"));

        select("Fall");
        press("Versenden");
        // The PIN dialog is answered with "geheim"; the failure comes only after it, from the
        // connection attempt.
        answer(ButtonType.OK, "geheim");
        assertTrue(answer(ButtonType.OK).endsWith("da keine Verbindung zum Server aufgebaut werden konnte"));

        // Zertifikat in den Einstellungen entfernen
        Platform.runLater(() -> ((Button) root().lookup("#settings")).fire());
        fx(() -> {
            // The settings window is found among all open windows as the one whose scene holds a
            // clientCertificate field.
            Parent settings = Window.getWindows().stream().map(w -> w.getScene().getRoot()).filter(r -> r.lookup("#clientCertificate") != null).findFirst().orElseThrow();
            ((TextInputControl) settings.lookup("#clientCertificate")).setText("");
            settings.lookupAll(".button").stream().map(Button.class::cast).filter(b -> b.getText().equals("OK")).findFirst().orElseThrow().fire();
            return null;
        });
        // With the certificate cleared, the label at the bottom of the main BorderPane warns about
        // it.
        assertTrue(fx(() -> ((Label) ((BorderPane) root()).getBottom()).getText().startsWith("Es wurde noch kein Zertifikat angegeben")));
        press("Versenden");
        // The missing certificate is reported when sending, before any PIN dialog.
        assertEquals("Die C19-Meldung konnte nicht versendet werden\nEs muss zunächst ein NORRIVIA-Client-Zertifikat in den Einstellungen gesetzt werden", answer(ButtonType.OK));
        assertEquals(Case.State.EDIT, state("Fall"));
    }

    /** Legt einen Fall mit der ausgefüllten Test-Kontrollmitteilung an (replace: von, nach ...) */
    private void fill(String name, String... replace) throws Exception {
        // Saving first creates the case folder, so the XML can be written into it below.
        new Case(name, configuration).save(configuration, configuration.getCases().resolve(name));
        try (InputStream filled = getClass().getResourceAsStream("/de/norrivia/c19mitteilung/kontrollmitteilung.xml")) {
            String xml = new String(filled.readAllBytes(), StandardCharsets.UTF_8);
            // Arguments come in from/to pairs, and String.replace swaps every occurrence. For
            // example, fill("Fehler", "<ns3:Entstehung>20210301", "<ns3:Entstehung>20210331") runs
            // once with i=0. An odd count throws ArrayIndexOutOfBoundsException on the last pair.
            for (int i = 0; i < replace.length; i += 2)
                xml = xml.replace(replace[i], replace[i + 1]);
            // Written after save, so the filled XML is what the case folder holds when the program
            // starts.
            Files.writeString(configuration.getCases().resolve(name).resolve("kontrollmitteilung.xml"), xml);
        }
    }

    /** Wählt den Fall aus und versendet ihn mit der richtigen PIN */
    private void send(String name) throws Exception {
        select(name);
        press("Versenden");
        // The first dialog asks for the PIN and is answered with "geheim"; the next one is the
        // result.
        answer(ButtonType.OK, "geheim");
        assertTrue(answer(ButtonType.OK).startsWith("Die C19-Meldung wurde erfolgreich versendet"));
    }

    private Case.State state(String name) throws Exception {
        // Builds a new Case from the folder on every call, so the state is always the one last
        // saved by the program.
        return new Case(configuration.getCases().resolve(name)).getState();
    }

    private static String icon(String name) throws Exception {
        // The list icons are text glyphs, so their text is compared with the Icons glyph.
        return fx(() -> ((Text) item(name).getGraphic()).getText());
    }
}
