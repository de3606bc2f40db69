/*
 * Tests the main window through TestFX with the real C19Application, clicking and typing like a
 * user. Each test first sets user.home to a temporary folder and registers the primary stage;
 * cases needed before start are saved directly on disk by createCase. The tests check dialog
 * texts, field values, the selected case and the files written: the stored configuration,
 * case.yaml and kontrollmitteilung.xml. The lookup helpers accept only nodes visible up to the
 * root, so the same text or id on a hidden tab or view does not match. tearDown stops the program
 * and restores user.home.
 */
package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.config.Configuration;
import de.norrivia.c19mitteilung.model.Case;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextInputControl;
import javafx.scene.layout.BorderPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.api.FxRobot;
import org.testfx.api.FxToolkit;
import org.testfx.matcher.control.LabeledMatchers;
import org.testfx.util.WaitForAsyncUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The jobs of the main window, run headless through the real C19Application with its FXML views
 * and an own user.home, driven by mouse and keyboard. Needs the ERiC stand-in on jna.library.path.
 */
class MainWindowTest extends FxRobot {
    /**
     * Shown at the bottom of the window while no client certificate is configured; storesSettings
     * sees it gone once one is set.
     */
    private static final String FOOTER = "Es wurde noch kein Zertifikat angegeben. Bitte besorgen Sie sich ein Norrivia Organisationszertifikat!";
    /**
     * Taken from ButtonType so it matches the OK button text whatever the locale gives it.
     */
    private static final String OK = ButtonType.OK.getText();

    static {
        // Monocle has no AWT robot
        if (System.getProperty("testfx.robot") == null)
            System.setProperty("testfx.robot", "glass");
    }

    /**
     * Fresh per test, so each test begins without configuration, licence acceptance or cases.
     */
    @TempDir
    Path home;

    private String userHome;
    private Stage stage;
    private Application application;

    @BeforeEach
    void setUp() throws Exception {
        userHome = System.getProperty("user.home");
        System.setProperty("user.home", home.toString());
        // Registered before any application starts, so the program and the Programm helpers use
        // this stage.
        stage = FxToolkit.registerPrimaryStage();
    }

    @AfterEach
    void tearDown() throws Exception {
        // stop is also called inside some tests; it leaves application null, so a second call only
        // closes dialogs and stages.
        stop();
        System.setProperty("user.home", userHome);
    }

    @Test
    void firstStart() throws Exception {
        // Started directly instead of through start(), which would accept the licences on its own.
        application = FxToolkit.setupApplication(C19Application.class);
        assertTrue(shows(FOOTER));
        // Declining the licence closes the window and stores no acceptance.
        clickOn("Ablehnen");
        assertFalse(stage.isShowing());
        assertFalse(configuration().istLizenzAkzeptiert());

        stop();
        application = FxToolkit.setupApplication(C19Application.class);
        // A second instance started while the first runs shows a dialog that another instance is
        // already running; it runs async because setupApplication does not return while the dialog
        // is open.
        Future<Application> second = WaitForAsyncUtils.async(() -> FxToolkit.setupApplication(C19Application.class));
        WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> shows("Eine andere Instanz der C19-Mitteilung läuft bereits"));
        WaitForAsyncUtils.waitForFxEvents();
        answer(OK);
        // Waits for the second launch to return after its dialog is answered, before the first
        // instance accepts the licence.
        second.get(10, TimeUnit.SECONDS);
        clickOn("Akzeptieren");
        assertTrue(configuration().istLizenzAkzeptiert());

        stop();
        // Licence accepted now, so start() does not click through the info window and the main
        // window shows directly.
        start();
        assertTrue(stage.isShowing());
        assertFalse(shows("Akzeptieren"));
        // Opened later, the info window hides ablehnen and only shows Ok.
        clickOn("#infos");
        assertFalse(lookup("#ablehnen").query().isVisible());
        clickOn("Ok");
        assertFalse(shows("Lizenzen:"));
    }

    @Test
    void storesSettings() throws Exception {
        start();
        clickOn("#settings");
        // OK with an empty Datenlieferant is refused with a message dialog and leaves the settings
        // open.
        click("OK");
        assertEquals("Der Datenlieferant darf nicht leer sein", message());
        answer(OK);
        clickOn("#datenlieferant").write("Finanzbehörde Musterstadt");
        clickOn("#clientCertificate").write("/tmp/zertifikat.p12");
        clickOn("Proxy");
        clickOn("#proxyHost").write("proxy.local");
        click("OK");
        Configuration configuration = configuration();
        assertEquals("Finanzbehörde Musterstadt", configuration.getDatenlieferant().orElseThrow());
        assertEquals(Path.of("/tmp/zertifikat.p12"), configuration.getClientCertificate().orElseThrow());
        assertEquals("proxy.local", configuration.getProxyHost().orElseThrow());
        // With a client certificate set, the window has no footer any more.
        assertNull(((BorderPane) stage.getScene().getRoot()).getBottom());

        // Reopening the settings shows the stored values.
        clickOn("#settings");
        assertEquals("Finanzbehörde Musterstadt", field("#datenlieferant").getText());
        assertEquals("/tmp/zertifikat.p12", field("#clientCertificate").getText());
        click("Abbrechen");
    }

    @Test
    void createsCase() throws Exception {
        start();
        // The editor stays disabled until a case exists and is selected.
        assertTrue(lookup(n -> n instanceof CaseView).query().isDisabled());
        clickOn("#neu");
        // a.b is refused as a name, while Fall1 creates a folder with case.yaml and is selected.
        name("a.b");
        assertTrue(message().startsWith("Der Name \"a.b\" für die C19-Mitteilung ist ungültig"));
        answer(OK);
        clickOn("#neu");
        name("Fall1");
        assertTrue(Files.isRegularFile(cases().resolve("Fall1/case.yaml")));
        assertEquals("Fall1", selected());
        assertFalse(lookup(n -> n instanceof CaseView).query().isDisabled());
        clickOn("#neu");
        name("Fall1");
        assertEquals("Eine C19-Mitteilung mit dem Namen Fall1 existiert bereits", message());
        answer(OK);
    }

    @Test
    void asksBeforeLeavingChanges() throws Exception {
        // Cases saved before start so the list shows both right away.
        createCase("Fall1", "EDIT");
        createCase("Fall2", "EDIT");
        start();
        clickOn("Fall1");
        clickOn(field("#name")).write("Amt A");
        // Selecting another case with unsaved edits opens a dialog offering Abbrechen, Verwerfen
        // and Speichern.
        clickOn("Fall2");
        // Abbrechen keeps Fall1 selected and keeps the typed text.
        answer("Abbrechen");
        assertEquals("Fall1", selected());
        assertEquals("Amt A", field("#name").getText());
        clickOn("Fall2");
        // Verwerfen switches without saving: Fall1's file lacks Amt A.
        answer("Verwerfen");
        assertEquals("Fall2", selected());
        assertFalse(xml("Fall1").contains("Amt A"));
        clickOn(field("#name")).write("Amt B");
        clickOn("Fall1");
        // Speichern writes Fall2 before switching to Fall1.
        answer("Speichern");
        assertEquals("Fall1", selected());
        assertTrue(xml("Fall2").contains(">Amt B<"));

        // Closing the window with unsaved edits offers the same three answers; Abbrechen keeps the
        // window open.
        clickOn(field("#name")).write("Amt C");
        close();
        answer("Abbrechen");
        assertTrue(stage.isShowing());
        close();
        answer("Speichern");
        assertFalse(stage.isShowing());
        assertTrue(xml("Fall1").contains(">Amt C<"));
        // Shows the window again on the FX thread; the edit and discard that follow leave the file
        // at Amt C, not Amt CD.
        interact(stage::show);
        clickOn(field("#name")).write("D");
        close();
        answer("Verwerfen");
        assertFalse(stage.isShowing());
        assertFalse(xml("Fall1").contains("Amt CD"));
    }

    @Test
    void savesAndValidates() throws Exception {
        createCase("Leer", "EDIT");
        Path voll = createCase("Voll", "EDIT");
        // Voll gets a filled-in XML from the test resources, replacing the empty one.
        try (InputStream filled = getClass().getResourceAsStream("/de/norrivia/c19mitteilung/kontrollmitteilung.xml")) {
            Files.copy(filled, voll.resolve("kontrollmitteilung.xml"), StandardCopyOption.REPLACE_EXISTING);
        }
        start();
        clickOn("Leer");
        // The empty case fails validation: red x on the button and the missing-name error shown.
        click("Validieren");
        assertMark("x", Color.RED);
        assertTrue(shows("Der Name des Verfassers muss angegeben werden"));

        clickOn("Voll");
        // Appended text: the resource's ort Musterhausen becomes Musterhausen Nord in the saved
        // file.
        clickOn(field("#ort")).write(" Nord");
        click("Speichern");
        assertTrue(xml("Voll").contains(">Musterhausen Nord<"));
        click("Validieren");
        assertMark("\u2713", Color.GREEN);

        // A directory in place of the XML file makes saving fail and show an error dialog.
        Files.delete(voll.resolve("kontrollmitteilung.xml"));
        Files.createDirectory(voll.resolve("kontrollmitteilung.xml"));
        click("Speichern");
        assertTrue(lookup(".dialog-pane").queryAs(DialogPane.class).getHeaderText().startsWith("Fehler beim Speichern der C19-Mitteilung"));
        answer(OK);
    }

    @Test
    void deletesCases() throws Exception {
        // createCase patches the state in case.yaml, giving cases that were sent, had a storno
        // sent or were accepted.
        Path send = createCase("Gesendet", "SEND");
        Path storno = createCase("Storniert", "STORNO_SEND");
        Path accepted = createCase("Akzeptiert", "ACCEPTED");
        start();
        clickOn("Gesendet");
        // Deleting a sent case asks first; No leaves deleted: false in case.yaml.
        clickOn("#delete");
        assertTrue(message().startsWith("Die C19-Mitteilung wurde bereits versendet"));
        answer(ButtonType.NO.getText());
        assertTrue(yaml(send).contains("deleted: false"));

        clickOn("Storniert");
        clickOn("#delete");
        assertTrue(message().startsWith("Die Stornierung der C19-Mitteilung wurde bereits versendet"));
        // Yes only marks the case deleted: fields become disabled and Wiederherstellen sets
        // deleted back to false.
        answer(ButtonType.YES.getText());
        assertTrue(yaml(storno).contains("deleted: true"));
        assertTrue(field("#name").isDisabled());
        click("Wiederherstellen");
        assertTrue(yaml(storno).contains("deleted: false"));

        clickOn("Akzeptiert");
        clickOn("#delete");
        assertTrue(message().startsWith("Die C19-Mitteilung wurde bereits akzeptiert"));
        answer(ButtonType.YES.getText());
        assertTrue(yaml(accepted).contains("deleted: true"));
        // Löschen on a case marked deleted asks again; only Yes removes the folder and its list
        // entry.
        click("Löschen");
        assertEquals("Soll die C19-Mitteilung wirklich gelöscht werden?", message());
        answer(ButtonType.NO.getText());
        assertTrue(Files.exists(accepted));
        click("Löschen");
        answer(ButtonType.YES.getText());
        assertFalse(Files.exists(accepted));
        assertFalse(shows("Akzeptiert"));
    }

    @Test
    void duplicatesCase() throws Exception {
        createCase("Fall1", "EDIT");
        start();
        clickOn("Fall1");
        clickOn(field("#name")).write("Amt");
        click("Speichern");
        clickOn("#duplicate");
        // Duplicating checks the name like creating: x y is invalid, Fall1 already exists, Kopie
        // works.
        name("x y");
        assertTrue(message().startsWith("Der Name \"x y\" für die C19-Mitteilung ist ungültig"));
        answer(OK);
        clickOn("#duplicate");
        name("Fall1");
        assertEquals("Eine C19-Mitteilung mit dem Namen Fall1 existiert bereits", message());
        answer(OK);
        clickOn("#duplicate");
        name("Kopie");
        assertEquals("Kopie", selected());
        // The copy holds Fall1's saved data and becomes the selected case.
        assertTrue(xml("Kopie").contains(">Amt<"));
        assertEquals("Amt", field("#name").getText());
    }

    private void start() throws Exception {
        application = Programm.start();
    }

    /**
     * Resetting to null makes a later stop skip cleanupApplication, since the application has
     * already been cleaned up.
     */
    private void stop() throws Exception {
        Programm.stop(application);
        application = null;
    }

    /**
     * Reads the configuration the program saved under the current user.home; orElseThrow fails the
     * test if none was saved.
     */
    private Configuration configuration() throws Exception {
        return Configuration.load(Configuration.defaultConfiguration()).orElseThrow();
    }

    /**
     * A new default Configuration gives the cases folder for the current user.home.
     */
    private Path cases() {
        return new Configuration().getCases();
    }

    /**
     * Saves a new case and rewrites its state line; for state SEND the line state: "EDIT" becomes
     * state: "SEND". If that exact text is absent the file stays in EDIT.
     */
    private Path createCase(String name, String state) throws Exception {
        Configuration configuration = new Configuration();
        Path folder = cases().resolve(name);
        new Case(name, configuration).save(configuration, folder);
        Files.writeString(folder.resolve("case.yaml"), yaml(folder).replace("state: \"EDIT\"", "state: \"" + state + "\""));
        return folder;
    }

    private String yaml(Path folder) throws Exception {
        return Files.readString(folder.resolve("case.yaml"), StandardCharsets.UTF_8);
    }

    private String xml(String name) throws Exception {
        return Files.readString(cases().resolve(name).resolve("kontrollmitteilung.xml"), StandardCharsets.UTF_8);
    }

    /** Fires the close request that the window's close button sends */
    private void close() {
        // Fired on the FX thread, then waitForFxEvents lets the window's close handler and any
        // dialog it opens run before the test answers.
        Platform.runLater(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
        WaitForAsyncUtils.waitForFxEvents();
    }

    /** Visible with all its parents, which excludes the tabs that are not selected */
    private static boolean visible(Node node) {
        // Climbs parent by parent; reaching null past the root ends the check as visible, and any
        // hidden ancestor makes it false.
        return node == null || node.isVisible() && visible(node.getParent());
    }

    private boolean shows(String text) {
        // tryQuery returns empty instead of throwing when nothing visible matches, so absence
        // reads as false.
        return lookup(text).match(MainWindowTest::visible).tryQuery().isPresent();
    }

    private TextInputControl field(String id) {
        // Fails the test if no visible text field has this id.
        return lookup(id).match(MainWindowTest::visible).queryTextInputControl();
    }

    private String selected() {
        // The tree view is the CasesView, which reports the name of the selected case.
        return lookup(".tree-view").queryAs(CasesView.class).getSelected();
    }

    /** Clicks a button outside of the dialogs */
    private void click(String text) {
        // Matching only visible buttons keeps a button of the same text on another view from being
        // clicked.
        clickOn(lookup(".button").match(LabeledMatchers.hasText(text)).match(MainWindowTest::visible).queryButton());
    }

    /** Clicks a button of the open dialog */
    private void answer(String text) {
        // Restricted to buttons inside a dialog pane, so a window button with the same text is
        // ignored.
        clickOn(lookup(".dialog-pane .button").match(LabeledMatchers.hasText(text)).queryButton());
    }

    private String message() {
        // Content text of the open dialog; tests compare against it or its start.
        return lookup(".dialog-pane").queryAs(DialogPane.class).getContentText();
    }

    /** Types a name into the open name dialog and confirms it */
    private void name(String name) {
        clickOn(".dialog-pane .text-field").write(name);
        answer(OK);
    }

    private void assertMark(String character, Color color) {
        // The Validieren button's graphic is a Text whose character and colour show the last
        // validation result.
        Text mark = (Text) lookup(".button").match(LabeledMatchers.hasText("Validieren")).queryButton().getGraphic();
        assertEquals(character, mark.getText());
        assertEquals(color, mark.getFill());
    }
}
