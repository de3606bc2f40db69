/*
 * Edits a list of payments, each shown as a Zahlung node in a ButtonBox whose single button
 * appends an empty payment. The zahlungen list mirrors the nodes in the box: addZahlung adds to
 * both, and the removal callback onContentRemoved takes the node out of the list again. load fills
 * the list from XML values, and save turns every node back into a ZahlungC19CType in list order.
 * hasChanged and validate combine the box with every form.
 */
package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.gui.utils.ButtonEnum;
import de.norrivia.c19mitteilung.gui.utils.Form;
import de.norrivia.c19mitteilung.gui.utils.Formatter;
import de.norrivia.c19mitteilung.gui.utils.Validator;
import de.mivitec.rms.kmv.c19.v1.ZahlungC19CType;

import java.util.ArrayList;
import java.util.List;

public class Zahlungen implements ButtonBoxController {

    private final ButtonBox buttonBox;

    private enum Type implements ButtonEnum {
        ZAHLUNG_HINZUFUEGEN("Hinzufügen", "Leere Zahlung ergänzen");

        private final String name;

        private final String beschreibung;

        Type(String name, String beschreibung) {
            this.name = name;
            this.beschreibung = beschreibung;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public String getTooltip() {
            return beschreibung;
        }
    }

    /**
     * Payment nodes in the order they were added; save returns the payments in this order.
     */
    private final List<Zahlung> zahlungen = new ArrayList<>();

    public Zahlungen(List<ZahlungC19CType> value) {
        buttonBox = new ButtonBox(this, false, Type.values());

        load(value);
    }

    @Override
    public void onButtonClicked(ButtonBox buttonBox, ButtonEnum key) {
        if (Type.ZAHLUNG_HINZUFUEGEN.equals(key)) {
            addZahlung(null);
        }
    }

    @Override
    public void onContentRemoved(ButtonBoxNode node) {
        // Every node created here carries the ZAHLUNG_HINZUFUEGEN key, so this check matches each
        // Zahlung and the cast holds.
        if (Type.ZAHLUNG_HINZUFUEGEN.equals(node.getKey())) {
            removeZahlung((Zahlung) node);
        }
    }

    public ButtonBox getButtonBox() {
        return buttonBox;
    }

    public void load(List<ZahlungC19CType> value) {
        buttonBox.clearMessages();
        // removeContent must report back through onContentRemoved, which drops the node from
        // zahlungen; the loop ends only once the list is empty.
        while (!zahlungen.isEmpty()) {
            buttonBox.removeContent(zahlungen.get(0));
        }

        // A null or empty list still yields one blank payment. An empty list adds it here, and for
        // null the size check below adds it, so after load there is always at least one node.
        if (value != null) {
            if (value.size() == 0) {
                addZahlung(new ZahlungC19CType());
            } else {
                for (ZahlungC19CType zahlung : value) {
                    addZahlung(zahlung);
                }
            }
        }
        if (zahlungen.size() == 0) {
            addZahlung(new ZahlungC19CType());
        }

        // Loaded data counts as unchanged until the user edits it.
        buttonBox.setChanged(false);
    }

    private void addZahlung(ZahlungC19CType value) {
        Zahlung next = new Zahlung(buttonBox, value);
        zahlungen.add(next);
        buttonBox.addContent(next);
    }

    private void removeZahlung(Zahlung zahlung) {
        zahlungen.remove(zahlung);
    }

    public List<ZahlungC19CType> save() {
        List<ZahlungC19CType> result = new ArrayList<>(zahlungen.size());
        for (Zahlung zahlung : zahlungen) {
            result.add(zahlung.save());
        }
        buttonBox.setChanged(false);
        return result;
    }

    /**
     * One payment editor: a form with the payout date, the date the claim arose and the amount,
     * each of them required.
     */
    private static class Zahlung extends ButtonBoxNode {

        /**
         * The getters accept a null payment and then yield null, which lets a node start from a
         * null value as onButtonClicked does. The amount must match the pattern: "-1234,50"
         * passes, while "12,5" or "12.50" fail because exactly two digits must follow a comma.
         */
        private final Form<ZahlungC19CType> form = Form.of(ZahlungC19CType::new,
                Form.<ZahlungC19CType>withDate("Auszahlungsdatum*",
                        v -> v != null ? Formatter.convertFromXml(v.getDatum()) : null, (z,v) -> z.setDatum(Formatter.convertToXml(v)))
                        .help("Datum der Zahlungsanweisung")
                        .validate(Validator.forDate())
                        .required("Das Datum der Auszahlung muss angegeben werden"),
                Form.<ZahlungC19CType>withDate("Entstehungsdatum*",
                        v -> v != null ? Formatter.convertFromXml(v.getEntstehung()) : null, (z,v) -> z.setEntstehung(Formatter.convertToXml(v)))
                        .help("Datum der Entstehung des Anspruchs")
                        .validate(Validator.forDate())
                        .required("Das Datum der Entstehung des Anspruchs muss angegeben werden"),
                Form.<ZahlungC19CType>withText("Betrag*",
                        z -> z != null ? Formatter.formatEuro(z.getBetrag()) : null, (z,v) -> z.setBetrag(Formatter.unformatEuro(v)))
                        .required("Es muss ein Betrag zur Zahlung angegeben werden")
                        .help("Rückzahlungen sind als negative Beträge anzugeben.")
                        .validate(Validator.forPattern("-?[0-9]{1,12},[0-9]{2}", "Der Betrag muss eine Zahl mit zwei Nachkommastellen sein und darf insgesamt höchstens 15 Zeichen lang sein"))
        );

        /**
         * The value is loaded into the form before the form is rendered and set as the node's
         * content.
         */
        public Zahlung(ButtonBox buttonBox, ZahlungC19CType value) {
            super(buttonBox, Type.ZAHLUNG_HINZUFUEGEN);
            form.load(value);
            setContent(form.render());
        }

        public ZahlungC19CType save() {
            return form.save();
        }

        @Override
        public boolean hasChanged() {
            return form.hasChanged();
        }

        public boolean validate() {
            return form.validate();
        }
    }

    public boolean hasChanged() {
        boolean changed = buttonBox.hasChanged();
        for (Zahlung z : zahlungen) {
            // z.hasChanged() comes first so it is called for every payment instead of being
            // skipped by || once changed is true.
            changed = z.hasChanged() || changed;
        }
        return changed;
    }

    /**
     * Clears old box messages first. An empty list is an error in its own right; otherwise the
     * result depends on the payment forms.
     */
    public boolean validate() {
        buttonBox.clearMessages();
        if (zahlungen.isEmpty()) {
            buttonBox.addErrorMessage("Es müssen Angaben zu Zahlungen gemacht werden");
            return false;
        }
        return zahlungen.stream().allMatch(Zahlung::validate);
    }
}
