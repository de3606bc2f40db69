/*
 * Drives the editor of the desktop program through the Programm helpers. setUp swaps user.home for
 * a temporary folder, saves two new cases Fall and Leer there, starts the program and selects
 * Fall. Tests set text fields and fire buttons found by tab title and id, then check the saved
 * kontrollmitteilung.xml, the field texts after reloading, the visible error labels and the mark
 * on each tab. tearDown stops the program and restores user.home.
 */
package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.config.Configuration;
import de.norrivia.c19mitteilung.model.Case;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javafx.application.Application;
import javafx.scene.control.Button;
import javafx.scene.control.Tab;
import javafx.scene.control.TextInputControl;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static de.norrivia.c19mitteilung.gui.Programm.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Die Aufgaben des Editors im gestarteten Desktop-Programm: Fall in der Liste wählen, Felder
 * ausfüllen, Speichern und Validieren drücken. Braucht die ERiC-Ersatzbibliothek auf
 * jna.library.path.
 */
class CaseViewTest {
    /**
     * Temporary folder that becomes user.home, so configuration and cases stay out of the real
     * home.
     */
    @TempDir
    Path home;

    /**
     * Original user.home, restored in tearDown after the program has stopped.
     */
    private String userHome;
    private Path cases;
    private Application application;

    /** Legt in einem eigenen user.home die Fälle Fall und Leer an, startet das Programm und wählt Fall */
    @BeforeEach
    void setUp() throws Exception {
        userHome = System.getProperty("user.home");
        // Set before Configuration and program are created, so both work inside the temporary
        // home.
        System.setProperty("user.home", home.toString());
        Configuration configuration = new Configuration();
        cases = configuration.getCases();
        for (String name : List.of("Fall", "Leer"))
            new Case(name, configuration).save(configuration, cases.resolve(name));
        // Programm.start also accepts the licences on the first start, which every test here has
        // because home is new.
        application = Programm.start();
        select("Fall");
    }

    @AfterEach
    void tearDown() throws Exception {
        Programm.stop(application);
        System.setProperty("user.home", userHome);
    }

    @Test
    void editsAndSaves() throws Exception {
        // The XML checks below show the stored formats: 01.01.1980 is saved as 19800101, 1234,50
        // as 1234.50, and the IBAN without spaces.
        fill();
        press("Speichern");
        String xml = xml();
        for (String value : List.of(">Amt<", ">Hauptstr.<", ">1a<", ">12345<", ">Berlin<", ">2021<", "id=\"F\">1234<",
                ">Erika<", ">Muster<", ">19800101<", ">Bonn<", ">Muster GmbH<", ">FI<", ">20210301<", ">20210201<",
                ">1234.50<", ">Erika Muster<", ">DE02120300000000202051<", ">BYLADEM1001<", ">Bank<", ">Hamburg<", ">20210115<"))
            assertTrue(xml.contains(value), value);

        // Selecting another case and back reloads Fall from the file, so the fields now show what
        // was saved.
        select("Leer");
        select("Fall");
        // Reloaded fields use display formats again: 19800101 is shown as 01.01.1980, 1234.50 as
        // 1234,50, and the IBAN in groups of four.
        assertEquals("Amt", text("Verfasser", "name"));
        assertEquals("1234", text("Betroffener Fall", "finanzamt"));
        assertEquals("01.01.1980", text("Betroffener Fall", "geburtsdatum"));
        assertEquals("Muster GmbH", text("Betroffener Fall", "firma"));
        assertEquals("DE02 1203 0000 0000 2020 51", text("C19", "iban"));
        assertEquals("1234,50", text("C19", "betrag"));
        assertEquals("01.03.2021", text("C19", "auszahlungsdatum"));
    }

    @Test
    void checksForm() throws Exception {
        // Validating the empty case reports missing data on both Verfasser and Betroffener Fall.
        press("Validieren");
        assertTrue(errors("Verfasser").contains("Der Name des Verfassers muss angegeben werden"));
        assertTrue(errors("Betroffener Fall").contains("Es muss eine natürliche oder eine nicht natürliche Person angegeben werden"));

        fill();
        press("Validieren");
        // No dialog means validation found no problems; every tab then carries the green success
        // mark.
        assertFalse(fx(() -> dialog().isPresent()));
        for (Tab tab : fx(() -> tabs().getTabs()))
            assertMark(tab, "\u2713", Color.GREEN);

        set("Verfasser", "name", "");
        set("Betroffener Fall", "meldejahr", "21");
        set("C19", "iban", "DE00 1203 0000 0000 2020 51");
        set("C19", "betrag", "12,5");
        // One broken field per tab: empty name, a two-digit Meldejahr, an IBAN with wrong check
        // digits and an amount with one decimal; each tab gets the red edit mark.
        press("Validieren");
        assertTrue(errors("Verfasser").contains("Der Name des Verfassers muss angegeben werden"));
        assertTrue(errors("Betroffener Fall").contains("Das Meldejahr muss aus vier Ziffern bestehen"));
        assertTrue(errors("C19").contains("Die IBAN ist fachlich ungültig"));
        assertTrue(errors("C19").contains("Der Betrag muss eine Zahl mit zwei Nachkommastellen sein und darf insgesamt höchstens 15 Zeichen lang sein"));
        for (Tab tab : fx(() -> tabs().getTabs()))
            assertMark(tab, "\u270e", Color.RED);
    }

    @Test
    void choosesBetroffenePerson() throws Exception {
        // Choosing a natural person disables the button for the other person type, so a case holds
        // only one of them.
        press("Betroffener Fall", "natuerliche-person");
        assertTrue(fx(() -> find("Betroffener Fall", "nicht-natuerliche-person", Button.class).get(0).isDisabled()));
        set("Betroffener Fall", "vorname", "Erika");
        set("Betroffener Fall", "name", "Muster");
        set("Betroffener Fall", "ort", "Bonn");
        press("Speichern");
        String xml = xml();
        assertTrue(xml.contains("NatPers>") && xml.contains(">Erika<") && xml.contains(">Bonn<"));

        // The delete button carries the id of the part it removes, prefixed with
        // buttonboxnode-delete-.
        press("Betroffener Fall", "buttonboxnode-delete-natuerliche-person");
        press("Betroffener Fall", "nicht-natuerliche-person");
        set("Betroffener Fall", "firma", "Muster GmbH");
        set("Betroffener Fall", "ort", "Köln");
        press("Speichern");
        xml = xml();
        assertTrue(xml.contains("NNatPers>") && xml.contains(">Muster GmbH<") && xml.contains(">Köln<"));
        // The fields of the removed natural person are not saved any more.
        assertFalse(xml.contains("Erika"));
    }

    @Test
    void pairsWeiterePerson() throws Exception {
        // fill leaves a natural person with a Firma; removing the Firma and adding a
        // Vertretungsbefugter breaks the pairing the validation requires.
        fill();
        // While a Vertretungsbefugter is present the firma button stays disabled.
        press("Betroffener Fall", "buttonboxnode-delete-firma");
        press("Betroffener Fall", "vertretungsbefugter");
        assertTrue(fx(() -> find("Betroffener Fall", "firma", Button.class).get(0).isDisabled()));
        press("Validieren");
        assertTrue(errors("Betroffener Fall").contains("Zu einer betroffenen natürlichen Person müssen Angaben zur Firma gemacht werden"));

        // A non-natural person with a Vertretungsbefugter is the valid pair: validation then shows
        // no errors and no dialog.
        press("Betroffener Fall", "buttonboxnode-delete-natuerliche-person");
        press("Betroffener Fall", "nicht-natuerliche-person");
        set("Betroffener Fall", "firma", "Muster GmbH");
        set("Betroffener Fall", "ort", "Köln");
        set("Betroffener Fall", "vorname", "Max");
        set("Betroffener Fall", "name", "Muster");
        press("Validieren");
        assertEquals(List.of(), errors("Betroffener Fall"));
        assertFalse(fx(() -> dialog().isPresent()));
        // Swapping the Vertretungsbefugter for a Firma on the non-natural person makes validation
        // ask for a Vertretungsbefugter.
        press("Betroffener Fall", "buttonboxnode-delete-vertretungsbefugter");
        press("Betroffener Fall", "firma");
        press("Validieren");
        assertTrue(errors("Betroffener Fall").contains("Zu einer betroffenen nicht natürlichen Person müssen Angaben zu einem Vertretungsbefugten gemacht werden"));
    }

    @Test
    void addsAndRemovesZahlungen() throws Exception {
        fill();
        // hinzufuegen adds a second payment, doubling the betrag fields from one to two.
        press("C19", "hinzufuegen");
        assertEquals(2, fx(() -> find("C19", "betrag", TextInputControl.class).size()));
        // Runs on the FX thread because find walks live nodes; index 1 is the new payment, -5,00
        // is saved as -5.00.
        fx(() -> { find("C19", "betrag", TextInputControl.class).get(1).setText("-5,00"); return null; });
        press("Speichern");
        String xml = xml();
        assertTrue(xml.contains(">1234.50<") && xml.contains(">-5.00<"));

        // This delete removes the first payment: afterwards only -5.00 remains in the file.
        press("C19", "buttonboxnode-delete-hinzufuegen");
        assertEquals(1, fx(() -> find("C19", "betrag", TextInputControl.class).size()));
        press("Speichern");
        xml = xml();
        assertTrue(xml.contains(">-5.00<"));
        assertFalse(xml.contains(">1234.50<"));
    }

    /** Füllt jedes Feld der drei Reiter mit gültigen Werten */
    private void fill() throws Exception {
        set("Verfasser", "name", "Amt");
        set("Verfasser", "strasse", "Hauptstr.");
        set("Verfasser", "hausnummer", "1a");
        set("Verfasser", "plz", "12345");
        set("Verfasser", "ort", "Berlin");
        set("Betroffener Fall", "meldejahr", "2021");
        set("Betroffener Fall", "finanzamt", "1234");
        // The person must be added before its fields exist and can be set.
        press("Betroffener Fall", "natuerliche-person");
        set("Betroffener Fall", "vorname", "Erika");
        set("Betroffener Fall", "name", "Muster");
        set("Betroffener Fall", "geburtsdatum", "01.01.1980");
        set("Betroffener Fall", "ort", "Bonn");
        // The id firma names both the add button and the text field it creates; press only looks
        // at buttons, set skips them.
        press("Betroffener Fall", "firma");
        set("Betroffener Fall", "firma", "Muster GmbH");
        set("C19", "auszahlungsdatum", "01.03.2021");
        set("C19", "entstehungsdatum", "01.02.2021");
        set("C19", "betrag", "1234,50");
        set("C19", "kontoinhaber", "Erika Muster");
        set("C19", "iban", "DE02 1203 0000 0000 2020 51");
        set("C19", "bic", "BYLADEM1001");
        set("C19", "kreditinstitut", "Bank");
        set("C19", "ort", "Hamburg");
        set("C19", "datum", "15.01.2021");
    }

    /**
     * Reads only Fall's XML; tests that check saving all edit Fall.
     */
    private String xml() throws Exception {
        return Files.readString(cases.resolve("Fall/kontrollmitteilung.xml"), StandardCharsets.UTF_8);
    }

    /**
     * The tab graphic is a Text whose character and colour show the validation result; the tab
     * title labels a failing assertion.
     */
    private static void assertMark(Tab tab, String character, Color color) {
        Text mark = (Text) tab.getGraphic();
        assertEquals(character, mark.getText(), tab.getText());
        assertEquals(color, mark.getFill(), tab.getText());
    }
}
