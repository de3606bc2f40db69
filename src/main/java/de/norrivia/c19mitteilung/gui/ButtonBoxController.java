package de.norrivia.c19mitteilung.gui;

import de.norrivia.c19mitteilung.gui.utils.ButtonEnum;

/**
 * Receives events from a ButtonBox. onButtonClicked runs before the box marks itself changed;
 * onContentRemoved runs after the node has left the box.
 */
public interface ButtonBoxController {
	/** Diese Methode wird gerufen, sobald eine der in {@link ButtonBox#ButtonBox} angegebenen Schaltflaechen bedient wurde */
	public void onButtonClicked(ButtonBox parent, ButtonEnum button);

	/** Diese Methode wird gerufen, sobald in {@link ButtonBox} ein Eintrag entfernt wurde */
	public void onContentRemoved(ButtonBoxNode node);
}
