/*
 * Swaps the decimal comma for a dot when formatting and back when parsing, so "12,50" becomes
 * "12.50" and back again. As a JavaFX StringConverter, toString and fromString use the same two
 * conversions.
 */
package de.norrivia.c19mitteilung.gui.utils;

import javafx.util.StringConverter;

public class EuroFormatter extends StringConverter<String> implements Formatter<String> {

    @Override
    public String format(String value) {
        return value.replace(",", ".");
    }

    @Override
    public String parse(String value) {
        return value.replace(".", ",");
    }

    @Override
    public String toString(String s) {
        return format(s);
    }

    @Override
    public String fromString(String s) {
        return parse(s);
    }
}
