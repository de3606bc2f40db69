/*
 * Pairs one NutzdatenHeader with its Nutzdaten payload, and JAXB writes the header first as
 * propOrder sets. The payload is kept untyped as mixed content, so any XML inside Nutzdaten is
 * carried through without a bound class of its own.
 */
package de.norrivia.elsterxml.schema.v11;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlMixed;
import javax.xml.bind.annotation.XmlType;

/**
 * One Nutzdatenblock: its NutzdatenHeader and the Nutzdaten.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NutzdatenblockCType", propOrder = {
        "nutzdatenHeader",
        "nutzdaten"
})
public class NutzdatenblockCType {

    @XmlElement(name = "NutzdatenHeader", required = true)
    protected NutzdatenHeaderCType nutzdatenHeader;
    @XmlElement(name = "Nutzdaten", required = true)
    protected Nutzdaten nutzdaten;

    public NutzdatenHeaderCType getNutzdatenHeader() {
        return nutzdatenHeader;
    }

    public void setNutzdatenHeader(NutzdatenHeaderCType value) {
        this.nutzdatenHeader = value;
    }

    public Nutzdaten getNutzdaten() {
        return nutzdaten;
    }

    public void setNutzdaten(Nutzdaten value) {
        this.nutzdaten = value;
    }

    // Mixed content: the list holds Strings for text and DOM Elements for any child element, in
    // document order. Strings are written as escaped text.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
            "content"
    })
    public static class Nutzdaten {

        // XmlMixed together with XmlAnyElement lets one list take both text runs and unknown
        // elements. Without XmlMixed, the text between child elements would not be kept on
        // reading.
        @XmlMixed
        @XmlAnyElement
        protected List<Object> content;

        // Returns the live list and creates it on the first call. Callers add content to this list
        // because there is no setter, and an empty list writes an empty Nutzdaten element.
        public List<Object> getContent() {
            if (content == null) {
                content = new ArrayList<Object>();
            }
            return this.content;
        }
    }
}
