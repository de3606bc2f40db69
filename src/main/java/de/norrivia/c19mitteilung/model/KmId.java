package de.norrivia.c19mitteilung.model;

import java.security.SecureRandom;

/**
 * Die KM-ID einer Kontrollmitteilung: das vierstellige Meldejahr, gefolgt von 16 zufälligen
 * Zeichen aus Ziffern und Großbuchstaben, z.B. 2021K7Q2M0X9AB41C3DE.
 */
public class KmId {
    private static final String ZEICHEN = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String value;

    private KmId(String value) {
        this.value = value;
    }

    public static KmId createRandom(String jahr) {
        StringBuilder result = new StringBuilder(jahr);
        for (int i = 0; i < 16; i++) {
            result.append(ZEICHEN.charAt(RANDOM.nextInt(ZEICHEN.length())));
        }
        return new KmId(result.toString());
    }

    @Override
    public String toString() {
        return value;
    }
}
