package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.config.Configuration;
import de.norrivia.c19mitteilung.gui.utils.Icons;
import de.norrivia.c19mitteilung.model.Case;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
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
import org.testfx.util.WaitForAsyncUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Die Übertragungen des Desktop-Programms: die echte C19Application mit einem eigenen user.home,
 * bedient über die Knöpfe und Dialoge der Ansichten, gegen den Annahmeserver aus stubs/. Needs the
 * ERiC stand-in on jna.library.path.
 */
class TransferJobsTest {
    private static Process annahme;
    private static String url;
    @TempDir
    static Path keys;

    @TempDir
    Path home;

    private String userHome;
    private Configuration configuration;
    private Application application;

    /** Startet den Annahmeserver auf einem freien Port und erzeugt das Zertifikat (PIN geheim). */
    @BeforeAll
    static void startAnnahme() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String bin = System.getProperty("java.home") + "/bin/";
        annahme = new ProcessBuilder(bin + "java", "stubs/annahme/Annahme.java", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(keys.resolve("annahme.log").toFile()).start();
        url = "http://127.0.0.1:" + port + "/";
        new ProcessBuilder(bin + "keytool", "-genkeypair", "-keystore", keys.resolve("zertifikat.p12").toString(), "-storetype", "PKCS12",
                "-storepass", "geheim", "-alias", "c19", "-dname", "CN=Test", "-keyalg", "RSA").start().waitFor();
        for (int i = 0; i < 100; i++) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
    }

    @AfterAll
    static void stopAnnahme() {
        annahme.destroy();
    }

    /** Schreibt config.yaml in das eigene user.home; jeder Test legt seine Fälle an und ruft dann launch(). */
    @BeforeEach
    void setUp() throws IOException {
        userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        configuration = new Configuration(Configuration.defaultConfiguration().getParent().resolve("cases"), keys.resolve("zertifikat.p12"));
        configuration.setDatenlieferant("Stadt Musterhausen");
        configuration.setTransferTestUrl(url);
        Files.createDirectories(configuration.getCases());
        configuration.save(Configuration.defaultConfiguration());
    }

    @AfterEach
    void tearDown() throws Exception {
        // Offene Dialoge eines fehlgeschlagenen Tests schließen, damit der nächste Test nicht wartet
        for (int i = 0; i < 5 && fx(() -> dialog().isPresent()); i++)
            fx(() -> { DialogPane pane = dialog().get(); ((Button) pane.lookupButton(pane.getButtonTypes().get(pane.getButtonTypes().size() - 1))).fire(); return null; });
        if (application != null)
            FxToolkit.cleanupApplication(application);
        FxToolkit.cleanupStages();
        System.setProperty("user.home", userHome);
    }

    @Test
    void sendAsksForPin() throws Exception {
        fill("Fall");
        launch();
        select("Fall");
        press("Versenden");
        assertTrue(answer(ButtonType.CANCEL).startsWith("Bitte geben Sie das Passwort ein"));
        assertEquals("Die C19-Meldung konnte nicht versendet werden\nPasswort-Eingabe unterbrochen", answer(ButtonType.OK));
        press("Versenden");
        answer(ButtonType.OK, "falsch");
        assertTrue(answer(ButtonType.OK).endsWith("da ein falsches Passwort eingegeben worden ist"));
        assertEquals(Case.State.EDIT, state("Fall"));

        press("Versenden");
        assertTrue(answer(ButtonType.OK, "geheim").startsWith("Bitte geben Sie das Passwort ein"));
        assertTrue(answer(ButtonType.OK).startsWith("Die C19-Meldung wurde erfolgreich versendet"));
        assertEquals(Case.State.SEND, state("Fall"));
        assertEquals(Icons.getEnvelope().getText(), icon("Fall"));
        assertEquals(List.of("Protokoll abholen"), buttons());
        assertTrue(fields("Verfasser", "name").get(0).isDisabled());
    }

    @Test
    void fetchesProtocol() throws Exception {
        fill("Fall");
        fill("Fehler", "<ns3:Entstehung>20210301", "<ns3:Entstehung>20210331");
        fill("Unbekannt");
        Files.writeString(configuration.getCases().resolve("Unbekannt/case.yaml"), "name: Unbekannt\nstate: SEND\ntransferTicket: unbekannt\nkontrollmitteilung: kontrollmitteilung.xml\n");
        launch();
        send("Fall");
        // Die PIN wurde beim Versenden eingegeben und wird nicht noch einmal erfragt
        press("Protokoll abholen");
        assertTrue(answer(ButtonType.OK).startsWith("Das abgeholte Protokoll enthält keine Fehlermeldungen"));
        assertEquals(Case.State.ACCEPTED, state("Fall"));
        assertEquals(Icons.getCheck().getText(), icon("Fall"));
        assertEquals(List.of("Verfasser", "Betroffener Fall", "C19", "Protokoll"), fx(() -> tabs().getTabs().stream().map(Tab::getText).collect(Collectors.toList())));
        assertEquals(List.of("Stornieren"), buttons());

        select("Fehler");
        press("Versenden");
        answer(ButtonType.OK);
        press("Protokoll abholen");
        assertTrue(answer(ButtonType.OK).startsWith("Das abgeholte Protokoll enthält Fehlermeldungen"));
        assertEquals(Case.State.EDIT, state("Fehler"));
        assertEquals(List.of("Speichern", "Validieren", "Versenden"), buttons());
        assertTrue(fields("Protokoll", "fehlercode").stream().anyMatch(f -> f.getText().equals("C19001")));

        // Ein Transfer-Ticket, das der Server nicht kennt (wie nach seinem Neustart)
        select("Unbekannt");
        press("Protokoll abholen");
        assertTrue(answer(ButtonType.OK).startsWith("Es liegen noch keine Protokolle vor"));
        assertEquals(Case.State.SEND, state("Unbekannt"));
    }

    @Test
    void cancelsAcceptedCase() throws Exception {
        fill("Fall");
        launch();
        send("Fall");
        press("Protokoll abholen");
        answer(ButtonType.OK);
        press("Stornieren");
        assertEquals(List.of("Verfasser", "Betroffener Fall", "C19", "Protokoll", "Storno", "Storno-Verfasser"), fx(() -> tabs().getTabs().stream().map(Tab::getText).collect(Collectors.toList())));
        assertEquals(List.of("Speichern", "Storno validieren", "Storno versenden"), buttons());
        press("Storno validieren");
        assertEquals(Icons.getPencil().getText(), fx(() -> ((Text) tab("Storno").getGraphic()).getText()));

        // Ein anderes Finanzamt als das der Kontrollmitteilung (9198) lehnt der Server ab
        set("Storno", "empfaenger-finanzamt", "9999");
        press("Storno validieren");
        assertFalse(fx(() -> dialog().isPresent()));
        press("Storno versenden");
        assertTrue(answer(ButtonType.OK).startsWith("Die Stornierung C19-Meldung wurde erfolgreich versendet"));
        assertEquals(Case.State.STORNO_SEND, state("Fall"));
        assertEquals(Icons.getEnvelopeX().getText(), icon("Fall"));
        press("Storno-Protokoll abholen");
        assertTrue(answer(ButtonType.OK).startsWith("Das abgeholte Protokoll zur Stornierung enthält Fehlermeldungen"));
        assertEquals(Case.State.ACCEPTED, state("Fall"));
        assertEquals("Storno-Protokoll", fx(() -> tabs().getTabs().get(6).getText()));

        set("Storno", "empfaenger-finanzamt", "9198");
        press("Storno versenden");
        answer(ButtonType.OK);
        press("Storno-Protokoll abholen");
        assertTrue(answer(ButtonType.OK).startsWith("Das abgeholte Protokoll zur Stornierung enthält keine Fehlermeldungen"));
        assertEquals(Case.State.CANCELED, state("Fall"));
        assertEquals(Icons.getXCircle().getText(), icon("Fall"));
        assertEquals(List.of(), buttons());
    }

    @Test
    void showsFailures() throws Exception {
        configuration.setTransferTestUrl("http://127.0.0.1:1/");
        configuration.save(Configuration.defaultConfiguration());
        new Case("Leer", configuration).save(configuration, configuration.getCases().resolve("Leer"));
        fill("Fall");
        launch();
        select("Leer");
        press("Versenden");
        assertTrue(answer(ButtonType.OK).startsWith("Die C19-Meldung ist nicht valide und kann somit nicht versendet werden"));
        assertEquals(Case.State.EDIT, state("Leer"));

        select("Fall");
        press("Versenden");
        answer(ButtonType.OK, "geheim");
        assertTrue(answer(ButtonType.OK).endsWith("da keine Verbindung zum Server aufgebaut werden konnte"));

        // Zertifikat in den Einstellungen entfernen
        Platform.runLater(() -> ((Button) root().lookup("#settings")).fire());
        fx(() -> {
            Parent settings = Window.getWindows().stream().map(w -> w.getScene().getRoot()).filter(r -> r.lookup("#clientCertificate") != null).findFirst().orElseThrow();
            ((TextInputControl) settings.lookup("#clientCertificate")).setText("");
            settings.lookupAll(".button").stream().map(Button.class::cast).filter(b -> b.getText().equals("OK")).findFirst().orElseThrow().fire();
            return null;
        });
        assertTrue(fx(() -> ((Label) ((BorderPane) root()).getBottom()).getText().startsWith("Es wurde noch kein Zertifikat angegeben")));
        press("Versenden");
        assertEquals("Die C19-Meldung konnte nicht versendet werden\nEs muss zunächst ein NORRIVIA-Client-Zertifikat in den Einstellungen gesetzt werden", answer(ButtonType.OK));
        assertEquals(Case.State.EDIT, state("Fall"));
    }

    /** Legt einen Fall mit der ausgefüllten Test-Kontrollmitteilung an (replace: von, nach ...) */
    private void fill(String name, String... replace) throws Exception {
        new Case(name, configuration).save(configuration, configuration.getCases().resolve(name));
        try (InputStream filled = getClass().getResourceAsStream("/de/norrivia/c19mitteilung/kontrollmitteilung.xml")) {
            String xml = new String(filled.readAllBytes(), StandardCharsets.UTF_8);
            for (int i = 0; i < replace.length; i += 2)
                xml = xml.replace(replace[i], replace[i + 1]);
            Files.writeString(configuration.getCases().resolve(name).resolve("kontrollmitteilung.xml"), xml);
        }
    }

    /** Startet das Programm und akzeptiert beim ersten Start die Lizenzen im Fenster Informationen. */
    private void launch() throws Exception {
        FxToolkit.registerPrimaryStage();
        boolean first = !Configuration.load(Configuration.defaultConfiguration()).get().istLizenzAkzeptiert();
        application = FxToolkit.setupApplication(C19Application.class);
        if (first) {
            WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> fx(() -> infosButton().isPresent()));
            fx(() -> { infosButton().get().fire(); return null; });
        }
    }

    private static Optional<Button> infosButton() {
        return Window.getWindows().stream().map(w -> w.getScene().getRoot().lookup("#buttonOk"))
                .filter(b -> b != null).map(Button.class::cast).findFirst();
    }

    /** Wählt den Fall aus und versendet ihn mit der richtigen PIN */
    private void send(String name) throws Exception {
        select(name);
        press("Versenden");
        answer(ButtonType.OK, "geheim");
        assertTrue(answer(ButtonType.OK).startsWith("Die C19-Meldung wurde erfolgreich versendet"));
    }

    private Case.State state(String name) throws Exception {
        return new Case(configuration.getCases().resolve(name)).getState();
    }

    private static Parent root() {
        return FxToolkit.toolkitContext().getRegisteredStage().getScene().getRoot();
    }

    @SuppressWarnings("unchecked")
    private static TreeItem<String> item(String name) {
        return ((TreeView<String>) root().lookup(".tree-view")).getRoot().getChildren().stream()
                .filter(i -> i.getValue().equals(name)).findFirst().orElseThrow();
    }

    @SuppressWarnings("unchecked")
    private static void select(String name) throws Exception {
        fx(() -> { ((TreeView<String>) root().lookup(".tree-view")).getSelectionModel().select(item(name)); return null; });
    }

    private static String icon(String name) throws Exception {
        return fx(() -> ((Text) item(name).getGraphic()).getText());
    }

    private static List<String> buttons() throws Exception {
        return fx(() -> ((ButtonBar) root().lookup(".button-bar")).getButtons().stream().map(b -> ((Button) b).getText()).collect(Collectors.toList()));
    }

    /** Drückt einen Knopf des Editors, ohne auf die Dialoge zu warten, die er öffnet */
    private static void press(String button) {
        Platform.runLater(() -> ((ButtonBar) root().lookup(".button-bar")).getButtons().stream().map(b -> (Button) b)
                .filter(b -> b.getText().equals(button)).findFirst().orElseThrow().fire());
    }

    private static Optional<DialogPane> dialog() {
        return Window.getWindows().stream().filter(Window::isShowing).map(w -> w.getScene().getRoot().lookup(".dialog-pane"))
                .filter(Objects::nonNull).map(DialogPane.class::cast).findFirst();
    }

    /** Beantwortet den offenen Dialog (in der PIN-Abfrage mit der PIN) und liefert Kopf- und Inhaltstext */
    private static String answer(ButtonType button, String... pin) throws Exception {
        return fx(() -> {
            DialogPane pane = dialog().orElseThrow();
            String text = pane.getHeaderText() + "\n" + pane.getContentText();
            if (pin.length > 0)
                ((TextInputControl) pane.lookup(".password-field")).setText(pin[0]);
            ((Button) pane.lookupButton(button)).fire();
            return text;
        });
    }

    private static TabPane tabs() {
        return (TabPane) root().lookup(".tab-pane");
    }

    private static Tab tab(String text) {
        return tabs().getTabs().stream().filter(t -> t.getText().equals(text)).findFirst().orElseThrow();
    }

    /** Die Eingabefelder mit dieser Id auf dem Reiter, der dafür ausgewählt wird */
    private static List<TextInputControl> fields(String tab, String id) throws Exception {
        fx(() -> { tabs().getSelectionModel().select(tab(tab)); return null; });
        WaitForAsyncUtils.waitForFxEvents();
        return fx(() -> tab(tab).getContent().lookupAll("#" + id).stream().filter(TextInputControl.class::isInstance)
                .map(TextInputControl.class::cast).collect(Collectors.toList()));
    }

    private static void set(String tab, String id, String text) throws Exception {
        TextInputControl field = fields(tab, id).get(0);
        fx(() -> { field.setText(text); return null; });
    }

    private static <T> T fx(Callable<T> action) throws Exception {
        return WaitForAsyncUtils.asyncFx(action).get();
    }
}
