/*
 * Provides small icons as plain text nodes: create makes a bold 12-point Text with the character
 * and fill, and the getters pick the character and colour. Methods without a colour parameter use
 * a fixed colour.
 */
package de.norrivia.c19mitteilung.gui.utils;

import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;

/**
 * Placeholder icons: each is a small bold text with one plain character, in the given colour
 * where one is passed and black otherwise. Every call creates a new node.
 */
public final class Icons {

    private Icons() {
    }

    /**
     * A new node on each call, so one icon can be put into several places of the scene.
     */
    private static Text create(String character, Paint color) {
        Text text = new Text(character);
        text.setFont(Font.font(null, FontWeight.BOLD, 12d));
        text.setFill(color);
        return text;
    }

    public static Text getTrash() {
        return create("-", Color.BLACK);
    }

    public static Text getGear() {
        return create("*", Color.BLACK);
    }

    public static Text getFiles() {
        return create("=", Color.BLACK);
    }

    public static Text getPlus() {
        return create("+", Color.BLACK);
    }

    public static Text getInfo() {
        return create("i", Color.BLACK);
    }

    public static Text getQuestionCircle() {
        return create("?", Color.BLACK);
    }

    /**
     * Delegates with black, like the other no-argument overloads of the coloured icons.
     */
    public static Text getExclamationTriangle() {
        return getExclamationTriangle(Color.BLACK);
    }

    public static Text getExclamationTriangle(Color color) {
        return create("!", color);
    }

    public static Text getCheck() {
        return getCheck(Color.BLACK);
    }

    public static Text getCheck(Color color) {
        return create("\u2713", color);
    }

    /**
     * Same check mark as getCheck, but fixed to green.
     */
    public static Text getCheckEmpty() {
        return create("\u2713", Color.GREEN);
    }

    public static Text getPencil() {
        return getPencil(Color.BLACK);
    }

    public static Text getPencil(Color color) {
        return create("\u270e", color);
    }

    public static Text getEnvelope() {
        return create("\u2709", Color.BLACK);
    }

    /**
     * Same envelope as getEnvelope, only red.
     */
    public static Text getEnvelopeX() {
        return create("\u2709", Color.RED);
    }

    public static Text getEraser() {
        return create("~", Color.BLACK);
    }

    public static Text getXCircle() {
        return create("x", Color.BLACK);
    }

    /**
     * Same "x" as getXCircle, only red.
     */
    public static Text getXCircleEmpty() {
        return create("x", Color.RED);
    }
}
