/*
 * Holds the betroffene Person of a Steuerfall as at most one entry in a ButtonBox, either a
 * natürliche or a nicht natürliche Person, each together with her Adresse. load fills the box from
 * a BetroffenePersonCType, save builds a SteuerfallCType.BetroffenePerson back from the entry, and
 * validate checks that an entry exists and is valid. The ButtonBox calls onButtonClicked and
 * onContentRemoved; adding either entry disables both buttons and removing it enables them again,
 * so the user cannot add a second person.
 */
package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.eric.Eric;
import de.norrivia.c19mitteilung.gui.utils.ButtonEnum;
import de.mivitec.rms.kmv.base.v6.BetroffenePersonCType;
import de.mivitec.rms.kmv.base.v6.NichtNatuerlichePersonCType;
import de.mivitec.rms.kmv.base.v6.SteuerfallCType;

/**
 * Holds the betroffene Person, either a natürliche or a nicht natürliche Person, each with her
 * Adresse. Adding one disables both buttons until it is removed again.
 */
public class BetroffenePerson implements ButtonBoxController {

    /**
     * At most one of natPers and nNatPers is expected to be set; save, getType and validate check
     * natPers first.
     */
    private NatPers natPers;
    private NNatPers nNatPers;

    /**
     * Only passed on to the entries that are created.
     */
    private final Eric eric;

    private final ButtonBox buttonBox;

    public enum Type implements ButtonEnum {
        NATPERS("Natürliche Person"),
        NNATPERS("Nicht natürliche Person");

        private final String name;

        Type(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        @Override
        public String getTooltip() {
            return null;
        }
    }

    public BetroffenePerson(BetroffenePersonCType value, Eric eric) {
        this.eric = eric;
        buttonBox = new ButtonBox(this, true, Type.values());
        load(value);
    }

    public void load(BetroffenePersonCType value) {
        buttonBox.clearMessages();
        // Existing entries are removed first, so that reloading does not add a second entry next
        // to the old one.
        if (natPers != null) {
            buttonBox.removeContent(natPers);
        }
        if (nNatPers != null) {
            buttonBox.removeContent(nNatPers);
        }

        if (value != null) {
            // If the loaded value holds both kinds, only the natürliche Person is shown; the
            // Adresse goes to whichever entry is created.
            if (value.getNatPers() != null) {
                addNatPers(value.getNatPers(), value.getAdresse());
            } else if (value.getNNatPers() != null) {
                addNNatPers(value.getNNatPers(), value.getAdresse());
            }
        }

        // Marks freshly loaded data as unchanged, so hasChanged reports only later edits.
        buttonBox.setChanged(false);
    }

    /** Returns null when no person is present. */
    public SteuerfallCType.BetroffenePerson save() {
        // The box counts as unchanged after saving, even when null is returned.
        buttonBox.setChanged(false);
        SteuerfallCType.BetroffenePerson result = new SteuerfallCType.BetroffenePerson();
        if (natPers != null) {
            // natPers.save writes its Adresse into result and returns the person.
            result.setNatPers(natPers.save(result));
        } else if (nNatPers != null) {
            result.setNNatPers(nNatPers.save(result));
        } else {
            return null;
        }
        return result;
    }

    private void addNatPers(BetroffenePersonCType.NatPers value, BetroffenePersonCType.Adresse adresse) {
        // Loads value as betroffene Person with no weitere Person, shows the Adresse and keeps the
        // delete button.
        natPers = new NatPers(buttonBox, Type.NATPERS, null, value, true, false, adresse, eric);
        buttonBox.addContent(natPers);
        buttonBox.disableButtons(true, Type.NATPERS, Type.NNATPERS);
    }

    private void addNNatPers(NichtNatuerlichePersonCType value, BetroffenePersonCType.Adresse adresse) {
        // Shows the delete button and the Adresse.
        nNatPers = new NNatPers(buttonBox, Type.NNATPERS, value, true, true, adresse, eric);
        buttonBox.addContent(nNatPers);
        buttonBox.disableButtons(true, Type.NATPERS, Type.NNATPERS);
    }

    public ButtonBox getButtonBox() {
        return buttonBox;
    }

    public Type getType() {
        if (natPers != null) {
            return Type.NATPERS;
        }
        if (nNatPers != null) {
            return Type.NNATPERS;
        }
        return null;
    }

    @Override
    public void onButtonClicked(ButtonBox buttonBox, ButtonEnum key) {
        if (Type.NATPERS.equals(key)) {
            // Null values give an empty entry for the user to fill in.
            addNatPers(null, null);
        } else if (Type.NNATPERS.equals(key)) {
            addNNatPers(null, null);
        }
    }

    @Override
    public void onContentRemoved(ButtonBoxNode node) {
        if (Type.NATPERS.equals(node.getKey())) {
            natPers = null;
        } else if (Type.NNATPERS.equals(node.getKey())) {
            nNatPers = null;
        }
        // Both buttons are enabled again, so either kind can be added next.
        buttonBox.disableButtons(false, Type.NATPERS, Type.NNATPERS);
    }

    public boolean hasChanged() {
        return buttonBox.hasChanged();
    }

    public boolean validate() {
        buttonBox.clearMessages();
        // An empty box is an error because the betroffene Person is required.
        if (natPers == null && nNatPers == null) {
            buttonBox.addErrorMessage("Es muss eine natürliche oder eine nicht natürliche Person angegeben werden");
            return false;
        }
        // Only the entry that exists is validated, so the result is that entry's own check.
        return natPers != null ? natPers.validate() : nNatPers.validate();
    }
}
