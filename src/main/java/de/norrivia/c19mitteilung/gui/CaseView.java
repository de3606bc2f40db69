/*
 * Shows one case in a JavaFX pane as tabs for the Kontrollmitteilung, its Protokoll, the Storno
 * and the Storno-Protokoll, with a button bar underneath. The shared `caze` field holds the case.
 * `reloadCase` pushes its model data into the four editors, and `updateDisabled` then chooses the
 * visible tabs, the read-only flags and the buttons from the case state and deleted flag. Button
 * actions first copy the editor contents back into the model through `updateCase`. They then hand
 * a `CaseEvent` or `ValidationEvent` to a handler set from outside; a handler signals failure or
 * refusal by consuming that event.
 */
package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.config.Configuration;
import de.norrivia.c19mitteilung.eric.Eric;
import de.norrivia.c19mitteilung.gui.utils.Icons;
import de.norrivia.c19mitteilung.model.Case;
import de.norrivia.c19mitteilung.model.NorriviaXml;
import de.norrivia.elsterxml.schema.v11.NDHEmpfaengerCType;
import de.elsterfachmethodik.protokollverfahren.version6.xmlschema.ProtokollCType;
import de.mivitec.rms.kmv.km.v6.KontrollmitteilungCType;
import de.mivitec.rms.kmv.storno.v6.KMStornoCType;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.BorderPane;

import javax.xml.bind.JAXBException;
import javax.xml.datatype.DatatypeConfigurationException;

public class CaseView extends BorderPane {
    /**
     * Its children are replaced on every `updateDisabled` run, so only the buttons valid for the
     * current state are shown; `delete` appears only for a deleted case.
     */
    private final ButtonBar buttons;
    private final Button save;
    private final Button validate;
    private final Button send;
    private final Button receive;
    private final Button cancel;
    private final Button validateStorno;
    private final Button sendStorno;
    private final Button receiveStorno;
    private final Button restore;
    private final Button delete;

    private final TabPane tabs;

    /**
     * These four editors are built once and reused for every case; loading a case only calls
     * `load` on them.
     */
    private final Kontrollmitteilung kontrollmitteilung;
    private final Protokoll protokoll;
    private final Storno storno;
    private final Protokoll stornoProtokoll;

    /**
     * It is null when no case is open, and then the whole pane is disabled.
     */
    private Case caze = null;

    /**
     * Each handler is optional and starts as null. A null validation handler makes the matching
     * validate or send action fail, while a null action handler is skipped.
     */
    private EventHandler<CaseEvent> saveHandler = null;
    private EventHandler<ValidationEvent> guiValidateHandler = null;
    private EventHandler<CaseEvent> validateHandler = null;
    private EventHandler<CaseEvent> sendHandler = null;
    private EventHandler<CaseEvent> receiveHandler = null;
    private EventHandler<CaseEvent> cancelHandler = null;
    private EventHandler<ValidationEvent> guiValidateStornoHandler = null;
    private EventHandler<CaseEvent> validateStornoHandler = null;
    private EventHandler<CaseEvent> sendStornoHandler = null;
    private EventHandler<CaseEvent> receiveStornoHandler = null;
    private EventHandler<CaseEvent> restoreHandler = null;
    private EventHandler<CaseEvent> deleteHandler = null;

    /**
     * The editors start empty (null data) and all their tabs are added once here. The closing
     * `updateDisabled` only disables the pane, because `caze` is still null.
     */
    public CaseView(Eric eric) {
        save = new Button("Speichern");
        save.setOnAction(this::onSave);
        validate = new Button("Validieren");
        validate.setOnAction(this::onValidate);
        send = new Button("Versenden");
        send.setOnAction(this::onSend);
        receive = new Button("Protokoll abholen");
        receive.setOnAction(this::onReceive);
        cancel = new Button("Stornieren");
        cancel.setOnAction(this::onCancel);
        validateStorno = new Button("Storno validieren");
        validateStorno.setOnAction(this::onValidateStorno);
        sendStorno = new Button("Storno versenden");
        sendStorno.setOnAction(this::onSendStorno);
        receiveStorno = new Button("Storno-Protokoll abholen");
        receiveStorno.setOnAction(this::onReceiveStorno);
        restore = new Button("Wiederherstellen");
        restore.setOnAction(this::onRestore);
        delete = new Button("Löschen");
        delete.setOnAction(this::onDelete);

        buttons = new ButtonBar();
        buttons.getButtons().addAll(save, validate, send, receive, cancel, validateStorno, sendStorno, receiveStorno, restore);
        buttons.setPadding(new Insets(7));

        tabs = new TabPane();
        // `updateDisabled` clears and re-adds the tabs on every refresh, so with the animations
        // off those rebuilds don't animate.
        tabs.setStyle("-fx-open-tab-animation: NONE; -fx-close-tab-animation: NONE;");
        tabs.setTabClosingPolicy(TabPane.TabClosingPolicy.UNAVAILABLE);

        setBottom(buttons);
        setCenter(tabs);

        kontrollmitteilung = new Kontrollmitteilung(null, null, eric);
        protokoll = new Protokoll("Protokoll", null, null);
        storno = new Storno(null, eric);
        stornoProtokoll = new Protokoll("Storno-Protokoll", null, null);

        ObservableList<Tab> tabs = this.tabs.getTabs();
        tabs.addAll(kontrollmitteilung.getTabs());
        tabs.add(protokoll);
        tabs.addAll(storno.getTabs());
        tabs.add(stornoProtokoll);

        updateDisabled();
    }

    public void closeCase() throws DatatypeConfigurationException, IntrospectionException, InvocationTargetException, IllegalAccessException {
        validate.setGraphic(null);

        // Clearing the case before `reloadCase` makes every editor load null and leaves the pane
        // disabled.
        caze = null;

        reloadCase();
    }

    /**
     * The case name is resolved against the configured cases path, and the model is read from
     * there. A null name closes the current case and returns null.
     */
    public Case loadCase(Configuration configuration, String newCaze) throws DatatypeConfigurationException, IntrospectionException, InvocationTargetException, IllegalAccessException, JAXBException, IOException {
        if (newCaze != null) {
            caze = new Case(configuration.getCases().resolve(newCaze));

            reloadCase();

            return caze;
        } else {
            closeCase();

            return null;
        }
    }

    /**
     * Both validation icons are reset because they describe the data shown before the reload. Each
     * editor gets null when there is no case or when a link in the Optional chain is missing, so a
     * case with no Storno yet leaves the Storno editor empty.
     */
    public void reloadCase() {
        validate.setGraphic(null);
        validateStorno.setGraphic(null);

        Optional<Case> caze = Optional.ofNullable(this.caze);

        // The first argument is the KM payload; the second is the recipient taken from the case's
        // own XML part.
        kontrollmitteilung.load(caze
                .map(Case::getKontrollmitteilung)
                .map(de.norrivia.c19mitteilung.model.Kontrollmitteilung::getKontrollmitteilung)
                .orElse(null),
                caze
                        .map(Case::getKontrollmitteilung)
                        .map(de.norrivia.c19mitteilung.model.Kontrollmitteilung::getNorrivia)
                        .map(NorriviaXml::getNdhEmpfaenger)
                        .orElse(null));

        protokoll.load(
                caze.map(Case::getTransferTicket).orElse(null),
                caze.map(Case::getProtokoll).map(de.norrivia.c19mitteilung.model.Protokoll::getProtokoll).orElse(null)
        );

        storno.load(caze
                .map(Case::getStorno)
                .map(de.norrivia.c19mitteilung.model.Storno::getStorno)
                .orElse(null));

        stornoProtokoll.load(
                caze.map(Case::getStornoTransferTicket).orElse(null),
                caze.map(Case::getStornoProtokoll).map(de.norrivia.c19mitteilung.model.Protokoll::getProtokoll).orElse(null)
        );

        // This must run after the loads, since it reads the model, not the editors, to decide
        // which tabs exist.
        updateDisabled();
    }

    /**
     * It returns true when there is nothing to save (no case) or when saving succeeded. It returns
     * false only when copying the editor data into the model failed, and then nothing is written.
     */
    public boolean saveCurrentCase(Configuration configuration) throws JAXBException, IOException {
        if (caze != null) {
            if (updateCase()) {
                // The file target is the same cases path plus the case name that `loadCase` used.
                caze.save(configuration, configuration.getCases().resolve(caze.getName()));
                return true;
            } else
                return false;
        } else
            return true;
    }

    /**
     * This only flags the model as deleted and refreshes the view; it doesn't write to disk. It
     * returns false when no case is open.
     */
    public boolean deleteCase() {
        if (caze != null) {
            caze.setDeleted(true);
            updateCase();
            updateDisabled();

            return true;
        } else
            return false;
    }

    /**
     * This clears the deleted flag and switches the view back to the state-based buttons and
     * editability; it does nothing without a case.
     */
    public void restoreCase() {
        if (caze != null) {
            caze.setDeleted(false);
            updateCase();
            updateDisabled();
        }
    }

    /**
     * The `setDisable` call comes first and the rest runs only with a case, so a null case keeps
     * the previous tabs and buttons, just disabled.
     */
    private void updateDisabled() {
        setDisable(caze == null);
        if (caze != null) {
            Case.State state = caze.getState();

            // A tab counts as present only when both the model part and its inner XML payload are
            // non-null.
            boolean hasProtokoll = Optional.ofNullable(caze.getProtokoll()).map(de.norrivia.c19mitteilung.model.Protokoll::getProtokoll).isPresent();
            boolean hasStorno = Optional.ofNullable(caze.getStorno()).map(de.norrivia.c19mitteilung.model.Storno::getStorno).isPresent();
            boolean hasStornoProtokoll = Optional.ofNullable(caze.getStornoProtokoll()).map(de.norrivia.c19mitteilung.model.Protokoll::getProtokoll).isPresent();

            // The Kontrollmitteilung tabs are always shown. The Protokoll, Storno and
            // Storno-Protokoll tabs follow in that fixed order, each only when its data exists.
            List<Tab> newTabs = new ArrayList<>(kontrollmitteilung.getTabs());
            if (hasProtokoll)
                newTabs.add(protokoll);
            if (hasStorno)
                newTabs.addAll(storno.getTabs());
            if (hasStornoProtokoll)
                newTabs.add(stornoProtokoll);

            // The selection is captured before `clear()` and reapplied afterwards, so the user
            // keeps the same tab across refreshes when it is still in the rebuilt list.
            Tab selected = tabs.getSelectionModel().getSelectedItem();
            ObservableList<Tab> tabs = this.tabs.getTabs();
            tabs.clear();
            tabs.addAll(newTabs);
            this.tabs.getSelectionModel().select(selected);

            List<Button> newButtons = new ArrayList<>();
            // A deleted case makes every editor read-only and offers only restore and delete,
            // whatever its state.
            if (caze.isDeleted()) {
                kontrollmitteilung.setReadonly(true);
                protokoll.setReadonly(true);
                storno.setReadonly(true);
                stornoProtokoll.setReadonly(true);

                newButtons.add(restore);
                newButtons.add(delete);
            } else {
                switch (state) {
                    // EDIT is the only state where the Kontrollmitteilung can be changed and sent.
                    case EDIT: {
                        kontrollmitteilung.setReadonly(false);
                        protokoll.setReadonly(false);

                        newButtons.add(save);
                        newButtons.add(validate);
                        newButtons.add(send);

                        break;
                    }
                    // After sending, the only action left is fetching the Protokoll.
                    case SEND: {
                        kontrollmitteilung.setReadonly(true);
                        protokoll.setReadonly(true);

                        newButtons.add(receive);

                        break;
                    }
                    // ACCEPTED without a Storno offers only "Stornieren". Once the model holds a
                    // Storno, the Storno editor becomes editable and can be saved, validated and
                    // sent.
                    case ACCEPTED: {
                        kontrollmitteilung.setReadonly(true);

                        if (!hasStorno) {
                            storno.setReadonly(true);
                            protokoll.setReadonly(false);

                            newButtons.add(cancel);
                        } else {
                            // The Protokoll is locked again here, so only the Storno is edited at
                            // this stage.
                            storno.setReadonly(false);
                            protokoll.setReadonly(true);

                            newButtons.add(save);
                            newButtons.add(validateStorno);
                            newButtons.add(sendStorno);
                        }

                        break;
                    }
                    // While the Storno is sent, only the Storno-Protokoll can be fetched.
                    case STORNO_SEND: {
                        kontrollmitteilung.setReadonly(true);
                        protokoll.setReadonly(true);
                        storno.setReadonly(true);

                        newButtons.add(receiveStorno);

                        break;
                    }
                    // No button is added here, so a canceled case shows an empty bar; only the
                    // Storno-Protokoll editor stays editable.
                    case CANCELED: {
                        kontrollmitteilung.setReadonly(true);
                        protokoll.setReadonly(true);
                        storno.setReadonly(true);

                        stornoProtokoll.setReadonly(false);

                        break;
                    }
                    // FINISHED locks every editor and also leaves the bar empty.
                    case FINISHED: {
                        kontrollmitteilung.setReadonly(true);
                        protokoll.setReadonly(true);
                        storno.setReadonly(true);
                        stornoProtokoll.setReadonly(true);

                        break;
                    }
                }
            }
            // The bar is rebuilt from `newButtons`, so any button not picked above is hidden
            // rather than disabled.
            ObservableList<Node> buttons = this.buttons.getButtons();
            buttons.clear();
            buttons.addAll(newButtons);
        }
    }

    /**
     * `caze` must be non-null here. It returns false and prints the stack trace when an editor's
     * save throws, and callers then skip their handler or file write.
     */
    private boolean updateCase() {
        try {
            // A new, empty recipient object is passed to the editor's `save`, and the same object
            // is then given to the model together with the returned KM.
            NDHEmpfaengerCType empfaenger = new NDHEmpfaengerCType();
            KontrollmitteilungCType output = kontrollmitteilung.save(empfaenger);
            caze.getKontrollmitteilung().update(output, empfaenger);

            // The Storno editor is written back only when the model already holds a Storno part;
            // otherwise its contents are ignored.
            de.norrivia.c19mitteilung.model.Storno storno = caze.getStorno();
            if (storno != null)
                storno.update(this.storno.save());

            return true;
        } catch (IntrospectionException | InvocationTargetException | IllegalAccessException | DatatypeConfigurationException ex) {
            ex.printStackTrace();
            return false;
        }
    }

    public void setOnSave(EventHandler<CaseEvent> handler) {
        saveHandler = handler;
    }

    public void setOnGuiValidate(EventHandler<ValidationEvent> handler) {
        guiValidateHandler = handler;
    }

    public void setOnValidate(EventHandler<CaseEvent> handler) {
        validateHandler = handler;
    }

    public void setOnSend(EventHandler<CaseEvent> handler) {
        sendHandler = handler;
    }

    public void setOnReceive(EventHandler<CaseEvent> handler) {
        receiveHandler = handler;
    }

    /**
     * This combines the change flags of the Kontrollmitteilung and Storno editors through
     * `Validators.anyOf`; the Protokoll editors are not included.
     */
    public boolean hasChanged() {
        return Validators.anyOf(kontrollmitteilung.hasChanged(), storno.hasChanged());
    }

    public void setOnCancel(EventHandler<CaseEvent> handler) {
        cancelHandler = handler;
    }

    public void setOnGuiValidateStorno(EventHandler<ValidationEvent> handler) {
        guiValidateStornoHandler = handler;
    }

    public void setOnValidateStorno(EventHandler<CaseEvent> handler) {
        validateStornoHandler = handler;
    }

    public void setOnSendStorno(EventHandler<CaseEvent> handler) {
        sendStornoHandler = handler;
    }

    public void setOnReceiveStorno(EventHandler<CaseEvent> handler) {
        receiveStornoHandler = handler;
    }

    public void setOnRestore(EventHandler<CaseEvent> handler) {
        restoreHandler = handler;
    }

    public void setOnDelete(EventHandler<CaseEvent> handler) {
        deleteHandler = handler;
    }

    private void onSave(Event e) {
        // The save handler is called only when the model update succeeded; the actual file write
        // is left to that handler.
        if (updateCase())
            if (saveHandler != null)
                saveHandler.handle(new CaseEvent(caze));
    }

    /**
     * These run the editors' own checks without touching the model or the icons.
     */
    public boolean validate() {
        return kontrollmitteilung.validate();
    }

    public boolean validateStorno() {
        return storno.validate();
    }

    /**
     * This runs two stages. The GUI check runs first, and without a GUI handler `valid` stays
     * false, so the button shows the X icon. When that passes and the model update succeeds, the
     * case-level handler runs, and consuming its event turns the result into a failure.
     */
    private void onValidate(Event e) {
        boolean valid = false;

        // `false` marks a plain validation; `onSend` passes true so the handler can tell the two
        // apart.
        ValidationEvent event = new ValidationEvent(false);

        if (guiValidateHandler != null) {
            guiValidateHandler.handle(event);
            valid = !event.isConsumed();
        }

        // If `updateCase` fails, `valid` stays true from the GUI stage and the check icon is shown
        // even though no case-level validation ran.
        if (valid)
            if (updateCase())
                if (validateHandler != null) {
                    CaseEvent caseEvent = new CaseEvent(caze);
                    validateHandler.handle(caseEvent);
                    valid = !caseEvent.isConsumed();
                }

        setValidateImage(valid);
    }

    /**
     * It follows the same sequence as `onValidate`, with `send` set to true and the send handler
     * as the second stage. The result goes to the validate button's icon.
     */
    private void onSend(Event e) {
        boolean valid = false;

        ValidationEvent event = new ValidationEvent(true);

        if (guiValidateHandler != null) {
            guiValidateHandler.handle(event);
            valid = !event.isConsumed();
        }

        if (valid)
            if (updateCase())
                if (sendHandler != null) {
                    CaseEvent caseEvent = new CaseEvent(caze);
                    sendHandler.handle(caseEvent);
                    valid = !caseEvent.isConsumed();
                }

        setValidateImage(valid);
    }

    /**
     * The view is reloaded whether or not a handler exists, so it reflects whatever the handler
     * changed in the model.
     */
    private void onReceive(Event e) {
        if (receiveHandler != null) {
            receiveHandler.handle(new CaseEvent(caze));
        }
        reloadCase();
    }

    /**
     * The cancel handler is expected to change the case, for example by adding a Storno; the
     * reload then switches the buttons into the Storno edit layout.
     */
    private void onCancel(ActionEvent actionEvent) {
        if (cancelHandler != null) {
            cancelHandler.handle(new CaseEvent(caze));
        }
        reloadCase();
    }

    /**
     * This mirrors `onValidate` for the Storno. It uses the Storno handlers and shows its result
     * on the Storno validate button.
     */
    private void onValidateStorno(ActionEvent actionEvent) {
        boolean valid = false;

        ValidationEvent event = new ValidationEvent(false);

        if (guiValidateStornoHandler != null) {
            guiValidateStornoHandler.handle(event);
            valid = !event.isConsumed();
        }

        if (valid)
            if (updateCase())
                if (validateStornoHandler != null) {
                    CaseEvent caseEvent = new CaseEvent(caze);
                    validateStornoHandler.handle(caseEvent);
                    valid = !caseEvent.isConsumed();
                }

        setStornoValidateImage(valid);
    }

    /**
     * This mirrors `onSend` for the Storno, with `send` set to true for the GUI check.
     */
    private void onSendStorno(ActionEvent e) {
        boolean valid = false;

        ValidationEvent event = new ValidationEvent(true);

        if (guiValidateStornoHandler != null) {
            guiValidateStornoHandler.handle(event);
            valid = !event.isConsumed();
        }

        if (valid)
            if (updateCase())
                if (sendStornoHandler != null) {
                    CaseEvent caseEvent = new CaseEvent(caze);
                    sendStornoHandler.handle(caseEvent);
                    valid = !caseEvent.isConsumed();
                }

        setStornoValidateImage(valid);
    }

    /**
     * The reload afterwards shows the Storno-Protokoll tab once the model contains it.
     */
    private void onReceiveStorno(ActionEvent e) {
        if (receiveStornoHandler != null) {
            receiveStornoHandler.handle(new CaseEvent(caze));
        }
        reloadCase();
    }

    /**
     * The restore button's result comes entirely from the handler and the reload; this method
     * doesn't call `restoreCase` itself.
     */
    private void onRestore(ActionEvent e) {
        if (restoreHandler != null) {
            restoreHandler.handle(new CaseEvent(caze));
        }
        reloadCase();
    }

    /**
     * The case is closed only when a delete handler is set and does not consume the event. Without
     * a handler, nothing happens.
     */
    private void onDelete(ActionEvent e) {
        if (deleteHandler != null) {
            CaseEvent event = new CaseEvent(caze);
            deleteHandler.handle(event);
            if (!event.isConsumed())
                try {
                    // Exceptions from closing are printed and swallowed; the case field may
                    // already be null at that point.
                    closeCase();
                } catch (DatatypeConfigurationException | IntrospectionException | InvocationTargetException |
                         IllegalAccessException ex) {
                    ex.printStackTrace();
                }
        }
    }

    public Case getCase() {
        return caze;
    }

    /**
     * A check icon means the last validate or send passed, and an X means it failed. `reloadCase`
     * and `closeCase` clear the icon.
     */
    private void setValidateImage(boolean valid) {
        validate.setGraphic(valid ? Icons.getCheckEmpty() : Icons.getXCircleEmpty());
    }

    private void setStornoValidateImage(boolean valid) {
        validateStorno.setGraphic(valid ? Icons.getCheckEmpty() : Icons.getXCircleEmpty());
    }

    /**
     * This carries the case that was current when the button was pressed. Handlers report failure
     * or refusal by consuming the event.
     */
    public static class CaseEvent extends Event {
        public static final EventType<CaseEvent> CASE_EVENT_TYPE = new EventType<>("CaseEvent");

        private final Case caze;

        public CaseEvent(EventType<? extends Event> type, Case caze) {
            super(type);
            this.caze = caze;
        }

        /**
         * This uses the shared `CASE_EVENT_TYPE`; the other constructor lets a caller supply a
         * different event type.
         */
        public CaseEvent(Case caze) {
            this(CASE_EVENT_TYPE, caze);
        }

        public Case getCase() {
            return caze;
        }
    }

    /**
     * GUI-level validation request. The handler consumes it to mark the editor contents as
     * invalid.
     */
    public static class ValidationEvent extends Event {
        public static final EventType<ValidationEvent> VALIDATION_EVENT_TYPE = new EventType<>("ValidationEvent");

        /**
         * True when the request comes from a send button, false when it comes from a validate
         * button.
         */
        private final boolean send;

        public ValidationEvent(boolean send) {
            super(VALIDATION_EVENT_TYPE);
            this.send = send;
        }

        public boolean isSend() {
            return send;
        }
    }
}
