package de.norrivia.c19mitteilung.gui;

/**
 * Combines the results of several checks. The arguments are evaluated by the caller before the
 * call, so every check runs and shows its own messages.
 */
public final class Validators {
	private Validators() {
	}

	/** Sind alle Ergebnisse wahr? */
	public static boolean allOf(boolean... values) {
		for( boolean value : values ) {
			if( !value ) {
				return false;
			}
		}
		return true;
	}

	/** Ist mindestens ein Ergebnis wahr? */
	public static boolean anyOf(boolean... values) {
		for( boolean value : values ) {
			if( value ) {
				return true;
			}
		}
		return false;
	}
}
