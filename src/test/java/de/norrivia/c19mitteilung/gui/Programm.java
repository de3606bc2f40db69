/*
 * Static helpers for the GUI tests. start launches C19Application through TestFX and, when the
 * stored configuration shows no accepted licence, waits for the info window and fires its button.
 * Lookups begin at the scene root of TestFX's registered stage, so start must have run first. Node
 * access goes through fx, which runs on the FX thread and waits for the result; only press(String)
 * fires without waiting so a dialog it opens stays open. find and errors also walk into ScrollPane
 * and TitledPane content, which is not among the children until a skin is built.
 */
package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.config.Configuration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import javafx.application.Application;
import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DatePicker;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextInputControl;
import javafx.scene.control.TitledPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.stage.Window;

import org.testfx.api.FxToolkit;
import org.testfx.util.WaitForAsyncUtils;

/**
 * Startet das Desktop-Programm für die GUI-Tests, akzeptiert beim ersten Start die Lizenzen im
 * Fenster Informationen und bedient das Hauptfenster: Fall in der Liste, Knöpfe, Reiter, Dialoge.
 */
final class Programm {
    private Programm() {
    }

    /**
     * Registers the stage first so setupApplication shows the program in it and root() can find it
     * later.
     */
    static Application start() throws Exception {
        FxToolkit.registerPrimaryStage();
        // Read before the program starts: with no saved configuration or licence not accepted,
        // this is a first start.
        boolean first = !Configuration.load(Configuration.defaultConfiguration()).map(Configuration::istLizenzAkzeptiert).orElse(false);
        Application application = FxToolkit.setupApplication(C19Application.class);
        if (first) {
            // Waits up to 10 seconds for a window containing #buttonOk, then fires it on the FX
            // thread to accept.
            WaitForAsyncUtils.waitFor(10, TimeUnit.SECONDS, () -> fx(() -> infosButton().isPresent()));
            fx(() -> { infosButton().get().fire(); return null; });
        }
        return application;
    }

    /** Schließt offene Dialoge (eines fehlgeschlagenen Tests), beendet das Programm und gibt seine Sperre frei */
    static void stop(Application application) throws Exception {
        // At most five dialogs are closed, each by firing its last button type, so a dialog that
        // keeps reopening cannot hang tearDown.
        for (int i = 0; i < 5 && fx(() -> dialog().isPresent()); i++)
            fx(() -> { DialogPane pane = dialog().get(); ((Button) pane.lookupButton(pane.getButtonTypes().get(pane.getButtonTypes().size() - 1))).fire(); return null; });
        // Null when the test stopped the program itself.
        if (application != null)
            FxToolkit.cleanupApplication(application);
        // Cleans up stages, including those left from the program.
        FxToolkit.cleanupStages();
    }

    /**
     * Searches every window's scene for #buttonOk and takes the first found.
     */
    private static Optional<Button> infosButton() {
        return Window.getWindows().stream().map(w -> w.getScene().getRoot().lookup("#buttonOk"))
                .filter(b -> b != null).map(Button.class::cast).findFirst();
    }

    static Parent root() {
        // Every lookup starts from the stage TestFX registered, which is the main window.
        return FxToolkit.toolkitContext().getRegisteredStage().getScene().getRoot();
    }

    @SuppressWarnings("unchecked")
    static TreeItem<String> item(String name) {
        // Only the top level of the tree is searched; a missing name fails with orElseThrow.
        return ((TreeView<String>) root().lookup(".tree-view")).getRoot().getChildren().stream()
                .filter(i -> i.getValue().equals(name)).findFirst().orElseThrow();
    }

    /** Wählt den Fall in der Liste aus */
    @SuppressWarnings("unchecked")
    static void select(String name) throws Exception {
        // Selects through the selection model on the FX thread.
        fx(() -> { ((TreeView<String>) root().lookup(".tree-view")).getSelectionModel().select(item(name)); return null; });
    }

    static List<String> buttons() throws Exception {
        // Texts of the buttons in the first button bar, in bar order.
        return fx(() -> ((ButtonBar) root().lookup(".button-bar")).getButtons().stream().map(b -> ((Button) b).getText()).collect(Collectors.toList()));
    }

    /** Drückt einen Knopf des Editors; ein Dialog, den er öffnet, bleibt offen */
    static void press(String button) {
        // runLater instead of fx: fx waits until the action returns, which would block if the
        // button's handler waits for its dialog. waitForFxEvents then only lets pending FX events
        // run.
        Platform.runLater(() -> ((ButtonBar) root().lookup(".button-bar")).getButtons().stream().map(b -> (Button) b)
                .filter(b -> b.getText().equals(button)).findFirst().orElseThrow().fire());
        WaitForAsyncUtils.waitForFxEvents();
    }

    static Optional<DialogPane> dialog() {
        // Only showing windows count; the first whose scene has a dialog pane is returned.
        return Window.getWindows().stream().filter(Window::isShowing).map(w -> w.getScene().getRoot().lookup(".dialog-pane"))
                .filter(Objects::nonNull).map(DialogPane.class::cast).findFirst();
    }

    /** Beantwortet den offenen Dialog (in der PIN-Abfrage mit der PIN) und liefert Kopf- und Inhaltstext */
    static String answer(ButtonType button, String... pin) throws Exception {
        // Reads the texts before firing, since the button closes the dialog.
        return fx(() -> {
            DialogPane pane = dialog().orElseThrow();
            // Header and content joined by a line break; a missing header appears as null in the
            // string.
            String text = pane.getHeaderText() + "\n" + pane.getContentText();
            // The password field is filled only when a PIN is given.
            if (pin.length > 0)
                ((TextInputControl) pane.lookup(".password-field")).setText(pin[0]);
            ((Button) pane.lookupButton(button)).fire();
            return text;
        });
    }

    static TabPane tabs() {
        return (TabPane) root().lookup(".tab-pane");
    }

    static Tab tab(String text) {
        return tabs().getTabs().stream().filter(t -> t.getText().equals(text)).findFirst().orElseThrow();
    }

    /** Alle Knoten eines Knotens, auch die, die erst eine Skin zeigen würde */
    private static List<Node> all(Node node, List<Node> result) {
        // The node itself is collected first, then its content or children depth first.
        result.add(node);
        // ScrollPane and TitledPane hold their content outside the children list until a skin
        // exists, so it is followed explicitly.
        if (node instanceof ScrollPane)
            all(((ScrollPane) node).getContent(), result);
        else if (node instanceof TitledPane)
            all(((TitledPane) node).getContent(), result);
        else if (node instanceof Parent)
            for (Node child : ((Parent) node).getChildrenUnmodifiable())
                all(child, result);
        return result;
    }

    /** Die Knoten mit dieser Id und diesem Typ auf dem Reiter; im FX-Thread aufzurufen */
    static <T> List<T> find(String tab, String id, Class<T> type) {
        // Compares id and type on every collected node of the tab, so one id can yield several
        // nodes, as with the betrag fields of several payments.
        return all(tab(tab).getContent(), new ArrayList<>()).stream()
                .filter(n -> id.equals(n.getId()) && type.isInstance(n)).map(type::cast).collect(Collectors.toList());
    }

    /** Das Eingabefeld mit dieser Id auf dem Reiter (bei einem Datum das Textfeld des DatePicker) */
    static TextInputControl field(String tab, String id) throws Exception {
        return fx(() -> {
            // Buttons are skipped because an add button may share the id of the field it creates.
            Node node = find(tab, id, Node.class).stream().filter(n -> !(n instanceof Button)).findFirst().orElseThrow();
            // For a DatePicker its editor is returned, so a date is read and set as text like
            // 01.03.2021.
            return node instanceof DatePicker ? ((DatePicker) node).getEditor() : (TextInputControl) node;
        });
    }

    static String text(String tab, String id) throws Exception {
        // The field is resolved in one FX call and read in a second.
        TextInputControl field = field(tab, id);
        return fx(field::getText);
    }

    static void set(String tab, String id, String text) throws Exception {
        TextInputControl field = field(tab, id);
        fx(() -> { field.setText(text); return null; });
    }

    /** Drückt den Knopf mit dieser Id auf dem Reiter */
    static void press(String tab, String id) throws Exception {
        // Takes the first button with the id and fires it, waiting until its handler returns.
        fx(() -> { find(tab, id, Button.class).get(0).fire(); return null; });
    }

    /** Die Fehlermeldungen, die an den Feldern des Reiters stehen */
    static List<String> errors(String tab) throws Exception {
        // A label counts when it has style class error and is itself visible; its parents are not
        // checked.
        return fx(() -> all(tab(tab).getContent(), new ArrayList<>()).stream()
                .filter(n -> n instanceof Label && n.getStyleClass().contains("error") && n.isVisible())
                .map(n -> ((Label) n).getText()).collect(Collectors.toList()));
    }

    static <T> T fx(Callable<T> action) throws Exception {
        // Runs the action on the FX thread and blocks until it completes; an exception from the
        // action reaches the test wrapped in an ExecutionException.
        return WaitForAsyncUtils.asyncFx(action).get();
    }
}
