/*
 * Edits the optional further person attached to an affected person: either a natural person acting
 * as authorised representative or a company, at most one at a time. The ButtonBox shows one button
 * per Type. Clicking one creates the matching NatPers or NNatPers node and disables both buttons.
 * Removing the node through the box calls back onContentRemoved, which clears the field and
 * re-enables them. load, save, hasChanged and validate all work on whichever of the two fields is
 * non-null, and save turns it into a WeiterePersonCType with the matching role.
 */
package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.eric.Eric;
import de.norrivia.c19mitteilung.gui.utils.ButtonEnum;
import de.mivitec.rms.kmv.base.v6.NichtNatuerlichePersonCType;
import de.mivitec.rms.kmv.base.v6.PersonRolleSType;
import de.mivitec.rms.kmv.base.v6.WeiterePersonCType;

public class WeiterePerson implements ButtonBoxController {

    /**
     * Non-null only while a representative node is in the box; null otherwise.
     */
    private NatPers vertretungsbefugter;
    private NNatPers firma;

    private final Eric eric;

    private final ButtonBox buttonBox;

    /**
     * Button keys whose toString supplies the button label; no button has a tooltip.
     */
    public enum Type implements ButtonEnum {
        VERTRETUNGSBEFUGTER("Vertretungsbefugter"),
        FIRMA("Firma");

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



    public WeiterePerson(WeiterePersonCType value, Eric eric) {
        this.eric = eric;
        buttonBox = new ButtonBox(this, true, Type.values());
        buttonBox.addHelp("Vertretungsbefugter: Handelt es sich bei der betroffenen Person um eine nicht-natürliche Person (Firma), können hier Angaben zum Antragsteller/Firmeninhaber/Vertretungsbefugten als natürliche Person gemacht werden.\n" +
                "\n" +
                "Firma: Handelt es sich bei der betroffenen Person um eine natürliche Person, können hier die Firmendaten, insbesondere der Firmenname, als nicht natürliche Person angegeben werden.");
        load(value);
    }


    /**
     * Replaces the current node with the one described by value. Old nodes are removed through the
     * box, whose removal callback clears the fields and re-enables the buttons. If value carries
     * both kinds, the natural person wins; null or an empty value leaves the box with no node.
     */
    public void load(WeiterePersonCType value) {
        buttonBox.clearMessages();
        if (vertretungsbefugter != null) {
            buttonBox.removeContent(vertretungsbefugter);
        }
        if (firma != null) {
            buttonBox.removeContent(firma);
        }

        if (value != null) {
            if (value.getNatPers() != null) {
                addNatPers(value.getNatPers(), eric);
            } else if (value.getNNatPers() != null) {
                addNNatPers(value.getNNatPers());
            }
        }

        // Marks the freshly loaded state as unchanged, so hasChanged only reports later edits.
        buttonBox.setChanged(false);
    }

    /**
     * Builds the XML value from the present node, with role VB for a representative and FI for a
     * company, and returns null when neither exists. The box's change flag is reset first, as the
     * data now counts as saved.
     */
    public WeiterePersonCType save() {
        buttonBox.setChanged(false);
        if (vertretungsbefugter != null) {
            WeiterePersonCType result = new WeiterePersonCType();
            result.setRolle(PersonRolleSType.VB);
            result.setNatPers(vertretungsbefugter.saveToWeiterePerson());
            return result;
        } else if (firma != null) {
            WeiterePersonCType result = new WeiterePersonCType();
            result.setRolle(PersonRolleSType.FI);
            result.setNNatPers(firma.save(null));
            return result;
        } else {
            return null;
        }
    }

    public boolean isEmpty() {
        return vertretungsbefugter == null && firma == null;
    }

    /**
     * Both builders disable both buttons, so a second person can't be added until this node is
     * removed.
     */
    private void addNatPers(WeiterePersonCType.NatPers value, Eric eric) {
        vertretungsbefugter = new NatPers(buttonBox, Type.VERTRETUNGSBEFUGTER, value, null, false, false, null, eric);
        buttonBox.addContent(vertretungsbefugter);
        buttonBox.disableButtons(true, Type.VERTRETUNGSBEFUGTER, Type.FIRMA);
    }

    private void addNNatPers(NichtNatuerlichePersonCType value) {
        firma = new NNatPers(buttonBox, Type.FIRMA, value, true, false, null, eric);
        buttonBox.addContent(firma);
        buttonBox.disableButtons(true, Type.VERTRETUNGSBEFUGTER, Type.FIRMA);
    }

    public ButtonBox getButtonBox() {
        return buttonBox;
    }

    public Type getType() {
        if (vertretungsbefugter != null) {
            return Type.VERTRETUNGSBEFUGTER;
        }
        if (firma != null) {
            return Type.FIRMA;
        }
        return null;
    }

    @Override
    public void onButtonClicked(ButtonBox buttonBox, ButtonEnum key) {
        // A click starts an empty node of the chosen kind, because null is passed as the initial
        // value.
        if (Type.VERTRETUNGSBEFUGTER.equals(key)) {
            addNatPers(null, eric);
        } else if (Type.FIRMA.equals(key)) {
            addNNatPers(null);
        }
    }

    @Override
    public void onContentRemoved(ButtonBoxNode node) {
        if (Type.VERTRETUNGSBEFUGTER.equals(node.getKey())) {
            removeNatPers();
        } else if (Type.FIRMA.equals(node.getKey())) {
            removeNNatPers();
        }
    }

    /**
     * Reports a change if the box itself or the present node reports one.
     */
    public boolean hasChanged() {
        boolean change = buttonBox.hasChanged();
        if (vertretungsbefugter != null) {
            change |= vertretungsbefugter.hasChanged();
        }
        if (firma != null) {
            change |= firma.hasChanged();
        }
        return change;
    }

    private void removeNatPers() {
        vertretungsbefugter = null;
        buttonBox.disableButtons(false, Type.VERTRETUNGSBEFUGTER, Type.FIRMA);
    }

    private void removeNNatPers() {
        firma = null;
        buttonBox.disableButtons(false, Type.VERTRETUNGSBEFUGTER, Type.FIRMA);
    }

    /**
     * optional allows an empty box. betroffenePerson enforces the pairing: a natural affected
     * person may only carry a company, and a non-natural one only a representative. Old messages
     * are cleared before new errors are added.
     */
    public boolean validate(boolean optional, BetroffenePerson.Type betroffenePerson) {
        buttonBox.clearMessages();
        boolean valid = true;
        if (!optional && vertretungsbefugter == null && firma == null) {
            buttonBox.addErrorMessage("Es muss ein Vertretungsbefugter oder eine Firma angegeben werden");
            valid = false;
        }
        if (betroffenePerson == BetroffenePerson.Type.NATPERS && vertretungsbefugter != null) {
            buttonBox.addErrorMessage("Zu einer betroffenen natürlichen Person müssen Angaben zur Firma gemacht werden");
            valid = false;
        }
        if (betroffenePerson == BetroffenePerson.Type.NNATPERS && firma != null) {
            buttonBox.addErrorMessage("Zu einer betroffenen nicht natürlichen Person müssen Angaben zu einem Vertretungsbefugten gemacht werden");
            valid = false;
        }

        // All arguments are evaluated before allOf is called, so each present node runs its own
        // validation and shows its messages even when an earlier check has already failed.
        return Validators.allOf(valid,
                vertretungsbefugter == null || vertretungsbefugter.validate(),
                firma == null || firma.validate()
        );
    }
}
