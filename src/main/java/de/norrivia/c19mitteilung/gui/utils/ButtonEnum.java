/*
 * Keys that name ButtonBox buttons and supply each button's tooltip.
 */
package de.norrivia.c19mitteilung.gui.utils;

public interface ButtonEnum {

    String getTooltip();
}
