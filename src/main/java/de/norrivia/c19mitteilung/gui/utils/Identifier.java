package de.norrivia.c19mitteilung.gui.utils;

import java.util.Locale;

/**
 * Derives node ids from captions: lower case, umlauts spelled out, every other run of
 * characters that are no letters or digits becomes one hyphen. "Betroffener Fall*" gives
 * "betroffener-fall".
 */
public final class Identifier {

    private Identifier() {
    }

    public static String toIdentifier(String caption) {
        return caption.toLowerCase(Locale.GERMAN)
                .replace("\u00e4", "ae").replace("\u00f6", "oe").replace("\u00fc", "ue").replace("\u00df", "ss")
                .replaceAll("[^a-z0-9]+", "-")
                .replaceAll("^-|-$", "");
    }
}
