/*
 * Binds the RC element as one Rueckgabe holding a Code and then a Text. Both TransferHeaderCType
 * and NutzdatenHeaderCType hold this type in their rc field, so one reader can handle both levels.
 */
package de.norrivia.elsterxml.schema.v11;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Return code of a server answer. Code "0" means no error.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RCCType", propOrder = {
        "rueckgabe"
})
public class RCCType {

    @XmlElement(name = "Rueckgabe", required = true)
    protected Rueckgabe rueckgabe;

    public Rueckgabe getRueckgabe() {
        return rueckgabe;
    }

    public void setRueckgabe(Rueckgabe value) {
        this.rueckgabe = value;
    }

    // Because it is a static nested class, it is created with new RCCType.Rueckgabe() and then
    // attached through setRueckgabe.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "code",
            "text"
    })
    public static class Rueckgabe {

        // Kept as a String, so any check against the success code compares text, not numbers.
        @XmlElement(name = "Code", required = true)
        protected String code;
        @XmlElement(name = "Text", required = true)
        protected String text;

        public String getCode() {
            return code;
        }

        public void setCode(String value) {
            this.code = value;
        }

        public String getText() {
            return text;
        }

        public void setText(String value) {
            this.text = value;
        }
    }

    // Named by the ObjectFactory; nothing reads the stack, so it has no members.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Stack {
    }
}
