/*
 * Converts LocalDate to and from eight-digit yyyyMMdd text, year then month then day with no
 * separators. null stays null, and parse also maps an empty string to null; other text that
 * doesn't fit the pattern makes LocalDate.parse throw.
 */
package de.norrivia.c19mitteilung.gui.utils;

import java.time.LocalDate;
import java.util.Optional;

class DateFormatter implements Formatter<LocalDate> {

    private final java.time.format.DateTimeFormatter formatter;

    public DateFormatter() {
        this.formatter = java.time.format.DateTimeFormatter.ofPattern("yyyyMMdd");
    }

    @Override
    public String format(LocalDate value) {
        return Optional.ofNullable(value).map(d -> d.format(formatter)).orElse(null);
    }

    @Override
    public LocalDate parse(String value) {
        return Optional.ofNullable(value).filter(s -> !s.isEmpty()).map(s -> LocalDate.parse(s, formatter)).orElse(null);
    }
}
