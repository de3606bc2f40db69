/*
 * Holds the status of one Nutzdatenblock inside a DatenTeilStatusCType: the ticket naming the
 * block, its code and text, and a list of NdSFehlerCType errors. These are bound to XML in the
 * propOrder sequence.
 */
package de.elsterfachmethodik.protokollverfahren.version6.xmlschema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Status eines Nutzdatenblocks mit seinen Fehlern (NdSFehler).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NutzdatenBlockStatusCType", propOrder = {
    "nutzdatenTicket",
    "code",
    "text",
    "ndSFehler"
})
public class NutzdatenBlockStatusCType {

    // Required by the schema, like Code below; the setters accept null without any check.
    @XmlElement(name = "NutzdatenTicket", required = true)
    protected String nutzdatenTicket;
    @XmlElement(name = "Code", required = true)
    protected String code;
    @XmlElement(name = "Text")
    protected String text;
    @XmlElement(name = "NdSFehler")
    protected List<NdSFehlerCType> ndSFehler;

    public String getNutzdatenTicket() {
        return nutzdatenTicket;
    }

    public void setNutzdatenTicket(String value) {
        this.nutzdatenTicket = value;
    }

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

    // No setter; the live list is created on first access.
    public List<NdSFehlerCType> getNdSFehler() {
        // Created lazily, so a block without errors has no list until asked. The returned list is
        // the field itself, so adding to it changes this object.
        if (ndSFehler == null) {
            ndSFehler = new ArrayList<NdSFehlerCType>();
        }
        return this.ndSFehler;
    }

}
