package de.norrivia.c19mitteilung.gui.utils;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.function.Predicate;

/**
 * Checks the text of a form field and returns the message to show, or null when the text is
 * valid. The form calls validators only for fields that are not empty.
 */
public interface Validator {

    String validate(String text);

    /** Der Text darf hoechstens /length/ Zeichen lang sein */
    static Validator maxLength(int length, String message) {
        return forPredicate(s -> s.length() <= length, message);
    }

    /** Der Text muss ein Datum im Format TT.MM.JJJJ sein */
    static Validator forDate() {
        return forPredicate(s -> {
            try {
                LocalDate.parse(s, Form.DATE);
                return true;
            } catch (DateTimeParseException e) {
                return false;
            }
        }, "Das Datum muss im Format TT.MM.JJJJ angegeben werden");
    }

    /** Der Text muss das Praedikat erfuellen */
    static Validator forPredicate(Predicate<String> predicate, String message) {
        return s -> predicate.test(s) ? null : message;
    }

    /** Der ganze Text muss dem regulaeren Ausdruck entsprechen */
    static Validator forPattern(String pattern, String message) {
        return forPredicate(s -> s.matches(pattern), message);
    }
}
