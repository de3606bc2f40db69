package de.norrivia.c19mitteilung.model;

import java.util.Optional;

/**
 * Gives the password or PIN of a token once it is needed. An empty Optional means
 * the input was cancelled. reset() drops a rejected value, so the next get() asks again.
 */
public interface Pin {
    Optional<String> get();

    void reset();

    /**
     * A fixed value, as given on the command line; null gives an empty Optional.
     */
    static Pin fixed(String pin) {
        return new Pin() {
            @Override
            public Optional<String> get() {
                return Optional.ofNullable(pin);
            }

            @Override
            public void reset() {
            }
        };
    }
}
