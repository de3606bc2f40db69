package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.config.Configuration;
import de.norrivia.c19mitteilung.eric.Eric;
import de.norrivia.c19mitteilung.model.Case;
import de.mivitec.rms.kmv.c19.v1.ZahlungC19CType;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.DatePicker;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.TitledPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.stage.Stage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.junit.jupiter.api.io.TempDir;
import org.testfx.framework.junit5.ApplicationExtension;
import org.testfx.framework.junit5.Start;
import org.testfx.util.WaitForAsyncUtils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The jobs of the case editor, run headless through a CaseView as the main window creates it,
 * with real cases in a temporary folder. Needs the ERiC stand-in on jna.library.path.
 */
@ExtendWith(ApplicationExtension.class)
class CaseViewTest {
    private static Eric eric;

    @TempDir
    Path cases;

    private Configuration configuration;
    private CaseView view;

    @BeforeAll
    static void startEric() {
        eric = new Eric();
    }

    @Start
    void start(Stage stage) {
        view = new CaseView(eric);
        stage.setScene(new Scene(view, 1000, 700));
        stage.show();
    }

    @BeforeEach
    void setUp() {
        configuration = new Configuration(cases, null);
        // As MainWindowController does it: save, cancel and save the storno write the case.
        view.setOnSave(e -> run(() -> e.getCase().save(configuration, cases.resolve(e.getCase().getName()))));
        view.setOnCancel(e -> run(() -> {
            e.getCase().createStorno(configuration);
            e.getCase().save(configuration, cases.resolve(e.getCase().getName()));
        }));
    }

    @Test
    void loadsCase() throws Exception {
        assertTrue(view.isDisabled());
        Case caze = new Case("fall", configuration);
        caze.getKontrollmitteilung().getKontrollmitteilung().getVerfasser().setName("Amt");
        caze.getKontrollmitteilung().getKontrollmitteilung().getBetroffenerFall().setMeldejahr("2021");
        ZahlungC19CType zahlung = new ZahlungC19CType();
        zahlung.setDatum("20210301");
        zahlung.setBetrag("100.00");
        caze.getKontrollmitteilung().getKontrollmitteilung().getC19().getZahlung().add(zahlung);
        caze.save(configuration, cases.resolve("fall"));

        open("fall");
        assertFalse(view.isDisabled());
        assertEquals(List.of("Verfasser", "Betroffener Fall", "C19"), fx(() -> tabs().stream().map(Tab::getText).collect(Collectors.toList())));
        assertEquals("Amt", text("Verfasser", "name"));
        assertEquals("2021", text("Betroffener Fall", "meldejahr"));
        assertEquals("01.03.2021", text("C19", "auszahlungsdatum"));
        assertEquals("100,00", text("C19", "betrag"));
    }

    @Test
    void editsAndSaves() throws Exception {
        create("fall");
        fill();
        assertTrue(fx(view::hasChanged));
        click("Speichern");
        assertFalse(fx(view::hasChanged));

        String xml = Files.readString(cases.resolve("fall/kontrollmitteilung.xml"), StandardCharsets.UTF_8);
        for (String value : List.of(">Amt<", ">Hauptstr.<", ">1a<", ">12345<", ">Berlin<", ">2021<", "id=\"F\">1234<",
                ">Erika<", ">Muster<", ">19800101<", ">Bonn<", ">Muster GmbH<", ">FI<", ">20210301<", ">20210201<",
                ">1234.50<", ">Erika Muster<", ">DE02120300000000202051<", ">BYLADEM1001<", ">Bank<", ">Hamburg<", ">20210115<"))
            assertTrue(xml.contains(value), value);
        assertEquals(List.of(), view.getCase().validate().getMessages());

        open("fall");
        assertFalse(fx(view::hasChanged));
        assertEquals("Amt", text("Verfasser", "name"));
        assertEquals("1234", text("Betroffener Fall", "finanzamt"));
        assertEquals("01.01.1980", text("Betroffener Fall", "geburtsdatum"));
        assertEquals("Muster GmbH", text("Betroffener Fall", "firma"));
        assertEquals("DE02 1203 0000 0000 2020 51", text("C19", "iban"));
        assertEquals("1234,50", text("C19", "betrag"));
        set("Verfasser", "ort", "Potsdam");
        assertTrue(fx(view::hasChanged));
    }

    @Test
    void checksForm() throws Exception {
        create("fall");
        assertFalse(fx(view::validate));
        assertTrue(errors("Verfasser").contains("Der Name des Verfassers muss angegeben werden"));
        assertTrue(errors("Betroffener Fall").contains("Es muss eine natürliche oder eine nicht natürliche Person angegeben werden"));

        fill();
        assertTrue(fx(view::validate));
        for (Tab tab : fx(this::tabs))
            assertMark(tab, "\u2713", Color.GREEN);

        set("Verfasser", "name", "");
        set("Betroffener Fall", "meldejahr", "21");
        set("C19", "iban", "DE00 1203 0000 0000 2020 51");
        set("C19", "betrag", "12,5");
        assertFalse(fx(view::validate));
        assertTrue(errors("Verfasser").contains("Der Name des Verfassers muss angegeben werden"));
        assertTrue(errors("Betroffener Fall").contains("Das Meldejahr muss aus vier Ziffern bestehen"));
        assertTrue(errors("C19").contains("Die IBAN ist fachlich ungültig"));
        assertTrue(errors("C19").contains("Der Betrag muss eine Zahl mit zwei Nachkommastellen sein und darf insgesamt höchstens 15 Zeichen lang sein"));
        for (Tab tab : fx(this::tabs))
            assertMark(tab, "\u270e", Color.RED);
    }

    @Test
    void choosesBetroffenePerson() throws Exception {
        create("fall");
        press("Betroffener Fall", "natuerliche-person");
        assertTrue(find("Betroffener Fall", "nicht-natuerliche-person", Button.class).get(0).isDisabled());
        set("Betroffener Fall", "vorname", "Erika");
        set("Betroffener Fall", "name", "Muster");
        set("Betroffener Fall", "ort", "Bonn");
        click("Speichern");
        String xml = Files.readString(cases.resolve("fall/kontrollmitteilung.xml"), StandardCharsets.UTF_8);
        assertTrue(xml.contains("NatPers>") && xml.contains(">Erika<") && xml.contains(">Bonn<"));

        press("Betroffener Fall", "buttonboxnode-delete-natuerliche-person");
        press("Betroffener Fall", "nicht-natuerliche-person");
        set("Betroffener Fall", "firma", "Muster GmbH");
        set("Betroffener Fall", "ort", "Köln");
        click("Speichern");
        xml = Files.readString(cases.resolve("fall/kontrollmitteilung.xml"), StandardCharsets.UTF_8);
        assertTrue(xml.contains("NNatPers>") && xml.contains(">Muster GmbH<") && xml.contains(">Köln<"));
        assertFalse(xml.contains("Erika"));
    }

    @Test
    void pairsWeiterePerson() throws Exception {
        create("fall");
        fill();
        press("Betroffener Fall", "buttonboxnode-delete-firma");
        press("Betroffener Fall", "vertretungsbefugter");
        assertTrue(find("Betroffener Fall", "firma", Button.class).get(0).isDisabled());
        assertFalse(fx(view::validate));
        assertTrue(errors("Betroffener Fall").contains("Zu einer betroffenen natürlichen Person müssen Angaben zur Firma gemacht werden"));

        press("Betroffener Fall", "buttonboxnode-delete-natuerliche-person");
        press("Betroffener Fall", "nicht-natuerliche-person");
        set("Betroffener Fall", "firma", "Muster GmbH");
        set("Betroffener Fall", "ort", "Köln");
        set("Betroffener Fall", "vorname", "Max");
        set("Betroffener Fall", "name", "Muster");
        assertTrue(fx(view::validate));
        press("Betroffener Fall", "buttonboxnode-delete-vertretungsbefugter");
        press("Betroffener Fall", "firma");
        assertFalse(fx(view::validate));
        assertTrue(errors("Betroffener Fall").contains("Zu einer betroffenen nicht natürlichen Person müssen Angaben zu einem Vertretungsbefugten gemacht werden"));
    }

    @Test
    void addsAndRemovesZahlungen() throws Exception {
        create("fall");
        fill();
        press("C19", "hinzufuegen");
        assertEquals(2, find("C19", "betrag", TextInputControl.class).size());
        fx(() -> { find("C19", "betrag", TextInputControl.class).get(1).setText("-5,00"); return null; });
        click("Speichern");
        String xml = Files.readString(cases.resolve("fall/kontrollmitteilung.xml"), StandardCharsets.UTF_8);
        assertTrue(xml.contains(">1234.50<") && xml.contains(">-5.00<"));

        press("C19", "buttonboxnode-delete-hinzufuegen");
        assertEquals(1, find("C19", "betrag", TextInputControl.class).size());
        click("Speichern");
        xml = Files.readString(cases.resolve("fall/kontrollmitteilung.xml"), StandardCharsets.UTF_8);
        assertTrue(xml.contains(">-5.00<"));
        assertFalse(xml.contains(">1234.50<"));
    }

    @Test
    void followsStates() throws Exception {
        create("fall");
        assertEquals(List.of("Speichern", "Validieren", "Versenden"), buttons());
        assertFalse(node("C19", "betrag").isDisabled());

        fx(view::deleteCase);
        assertEquals(List.of("Wiederherstellen", "Löschen"), buttons());
        assertTrue(node("Verfasser", "name").isDisabled());
        fx(() -> { view.restoreCase(); return null; });
        assertFalse(node("Verfasser", "name").isDisabled());

        edit("fall", "state", "SEND");
        assertEquals(List.of("Protokoll abholen"), buttons());
        assertTrue(node("Betroffener Fall", "meldejahr").isDisabled());

        edit("fall", "state", "ACCEPTED");
        assertEquals(List.of("Stornieren"), buttons());
        assertTrue(node("C19", "betrag").isDisabled());
    }

    @Test
    void showsProtokoll() throws Exception {
        create("fall");
        Files.writeString(cases.resolve("fall/protokoll.xml"),
                "<Protokoll xmlns=\"http://www.elsterfachmethodik.de/protokollverfahren/version6/xmlschema\">"
                + "<ZeitStempel>20210315143000</ZeitStempel><DatenTeil><Code>0</Code><Text>Verarbeitet</Text>"
                + "<Nutzdatenblock><NutzdatenTicket>1</NutzdatenTicket><Code>1</Code><Text>Fehler</Text><NdSFehler>"
                + "<FehlerNummer>C19001</FehlerNummer><FehlerText>Die Entstehung liegt nach der Zahlung</FehlerText>"
                + "</NdSFehler></Nutzdatenblock></DatenTeil></Protokoll>");
        edit("fall", "protokoll", "protokoll.xml", "transferTicket", "T-1");

        assertEquals("Protokoll", fx(() -> tabs().get(3).getText()));
        assertEquals("T-1", text("Protokoll", "transferticket"));
        assertEquals("15.03.2021 14:30:00", text("Protokoll", "zeitstempel"));
        assertEquals(List.of("0", "1", "C19001"), fx(() -> find("Protokoll", "fehlercode", TextInputControl.class).stream().map(TextInputControl::getText).collect(Collectors.toList())));
        assertEquals("Die Entstehung liegt nach der Zahlung", fx(() -> find("Protokoll", "fehlertext", TextInputControl.class).get(2).getText()));
    }

    @Test
    void savesStorno() throws Exception {
        create("fall");
        fill();
        click("Speichern");
        edit("fall", "state", "ACCEPTED");
        click("Stornieren");
        assertEquals(List.of("Speichern", "Storno validieren", "Storno versenden"), buttons());
        assertEquals("Amt", text("Storno-Verfasser", "name"));
        assertTrue(node("Verfasser", "name").isDisabled());

        assertFalse(fx(view::validateStorno));
        assertTrue(errors("Storno").contains("Das Empfänger-Finanzamt muss angegeben werden"));
        set("Storno", "empfaenger-finanzamt", "1234");
        set("Storno-Verfasser", "name", "Neues Amt");
        assertTrue(fx(view::validateStorno));
        assertTrue(fx(view::hasChanged));
        click("Speichern");
        assertFalse(fx(view::hasChanged));

        String xml = Files.readString(cases.resolve("fall/storno.xml"), StandardCharsets.UTF_8);
        assertTrue(xml.contains("EmpfaengerFA>1234<") && xml.contains(">Neues Amt<") && xml.contains(">Berlin<"));
        assertEquals(List.of(), view.getCase().stornoValidate().getMessages());
        open("fall");
        assertEquals("1234", text("Storno", "empfaenger-finanzamt"));
    }

    /** Fills every field of the three tabs with valid values */
    private void fill() throws Exception {
        set("Verfasser", "name", "Amt");
        set("Verfasser", "strasse", "Hauptstr.");
        set("Verfasser", "hausnummer", "1a");
        set("Verfasser", "plz", "12345");
        set("Verfasser", "ort", "Berlin");
        set("Betroffener Fall", "meldejahr", "2021");
        set("Betroffener Fall", "finanzamt", "1234");
        press("Betroffener Fall", "natuerliche-person");
        set("Betroffener Fall", "vorname", "Erika");
        set("Betroffener Fall", "name", "Muster");
        set("Betroffener Fall", "geburtsdatum", "01.01.1980");
        set("Betroffener Fall", "ort", "Bonn");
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

    private void create(String name) throws Exception {
        new Case(name, configuration).save(configuration, cases.resolve(name));
        open(name);
    }

    private void open(String name) throws Exception {
        fx(() -> view.loadCase(configuration, name));
    }

    /** Sets keys of case.yaml (key, value, key, value ...) and opens the case again */
    private void edit(String name, String... values) throws Exception {
        Path file = cases.resolve(name).resolve("case.yaml");
        String yaml = Files.readString(file);
        for (int i = 0; i < values.length; i += 2)
            yaml = yaml.replaceAll("(?m)^" + values[i] + ": .*$", values[i] + ": \"" + values[i + 1] + "\"");
        Files.writeString(file, yaml);
        open(name);
    }

    private List<Tab> tabs() {
        return ((TabPane) view.getCenter()).getTabs();
    }

    private List<String> buttons() throws Exception {
        return fx(() -> ((ButtonBar) view.getBottom()).getButtons().stream().map(b -> ((Button) b).getText()).collect(Collectors.toList()));
    }

    private void click(String button) throws Exception {
        fx(() -> { ((ButtonBar) view.getBottom()).getButtons().stream().map(b -> (Button) b).filter(b -> b.getText().equals(button)).findFirst().orElseThrow().fire(); return null; });
    }

    /** All nodes of a tab, also those that only a skin would show */
    private static List<Node> all(Node node, List<Node> result) {
        result.add(node);
        if (node instanceof ScrollPane)
            all(((ScrollPane) node).getContent(), result);
        else if (node instanceof TitledPane)
            all(((TitledPane) node).getContent(), result);
        else if (node instanceof Parent)
            for (Node child : ((Parent) node).getChildrenUnmodifiable())
                all(child, result);
        return result;
    }

    private <T> List<T> find(String tab, String id, Class<T> type) {
        Tab found = tabs().stream().filter(t -> t.getText().equals(tab)).findFirst().orElseThrow();
        return all(found.getContent(), new ArrayList<>()).stream()
                .filter(n -> id.equals(n.getId()) && type.isInstance(n)).map(type::cast).collect(Collectors.toList());
    }

    private Node node(String tab, String id) throws Exception {
        return fx(() -> find(tab, id, Node.class).get(0));
    }

    private TextInputControl field(String tab, String id) {
        Node node = find(tab, id, Node.class).stream().filter(n -> !(n instanceof Button)).findFirst().orElseThrow();
        return node instanceof DatePicker ? ((DatePicker) node).getEditor() : (TextInputControl) node;
    }

    private String text(String tab, String id) throws Exception {
        return fx(() -> field(tab, id).getText());
    }

    private void set(String tab, String id, String text) throws Exception {
        fx(() -> { field(tab, id).setText(text); return null; });
    }

    private void press(String tab, String id) throws Exception {
        fx(() -> { find(tab, id, Button.class).get(0).fire(); return null; });
    }

    private List<String> errors(String tab) throws Exception {
        return fx(() -> {
            Tab found = tabs().stream().filter(t -> t.getText().equals(tab)).findFirst().orElseThrow();
            return all(found.getContent(), new ArrayList<>()).stream()
                    .filter(n -> n instanceof Label && n.getStyleClass().contains("error") && n.isVisible())
                    .map(n -> ((Label) n).getText()).collect(Collectors.toList());
        });
    }

    private static void assertMark(Tab tab, String character, Color color) {
        Text mark = (Text) tab.getGraphic();
        assertEquals(character, mark.getText(), tab.getText());
        assertEquals(color, mark.getFill(), tab.getText());
    }

    private static <T> T fx(Callable<T> action) throws Exception {
        return WaitForAsyncUtils.asyncFx(action).get();
    }

    private interface Action {
        void run() throws Exception;
    }

    private static void run(Action action) {
        try {
            action.run();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
