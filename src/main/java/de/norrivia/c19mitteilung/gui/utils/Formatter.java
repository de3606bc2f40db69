package de.norrivia.c19mitteilung.gui.utils;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Optional;

/**
 * Converts a value to its text and back, and offers the static helpers the forms use to move
 * values between the XML and the fields. All helpers map null to null.
 */
public interface Formatter<T> {

    String format(T value);

    T parse(String value);

    /** yyyyMMdd aus dem XML als Datum */
    static LocalDate convertFromXml(String value) {
        return new DateFormatter().parse(value);
    }

    /** Datum als yyyyMMdd fuer das XML */
    static String convertToXml(LocalDate value) {
        return new DateFormatter().format(value);
    }

    /** Betrag aus dem XML ("12.50") fuer die Anzeige ("12,50") */
    static String formatEuro(String value) {
        return Optional.ofNullable(value).map(new EuroFormatter()::parse).orElse(null);
    }

    /** Betrag aus der Anzeige ("12,50") fuer das XML ("12.50") */
    static String unformatEuro(String value) {
        return Optional.ofNullable(value).map(new EuroFormatter()::format).orElse(null);
    }

    /** IBAN in Vierergruppen, z.B. "DE02 1203 0000 0000 2020 51" */
    static String formatIBAN(String value) {
        return Optional.ofNullable(value).map(s -> s.replaceAll("(.{4})(?!$)", "$1 ")).orElse(null);
    }

    /** IBAN ohne Leerzeichen */
    static String unformatIBAN(String value) {
        return Optional.ofNullable(value).map(s -> s.replace(" ", "")).orElse(null);
    }

    static String mapEmptyToNull(String value) {
        return value == null || value.isEmpty() ? null : value;
    }

    /** Zeitstempel "yyyyMMddHHmmss" als "dd.MM.yyyy HH:mm:ss" */
    static Formatter<String> forTimestamps() {
        DateTimeFormatter xml = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
        DateTimeFormatter display = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss");

        return new Formatter<String>() {
            @Override
            public String format(String value) {
                return Optional.ofNullable(value).map(s -> LocalDateTime.parse(s, xml).format(display)).orElse(null);
            }

            @Override
            public String parse(String value) {
                return Optional.ofNullable(value).map(s -> LocalDateTime.parse(s, display).format(xml)).orElse(null);
            }
        };
    }
}
