/*
 * Holds the per-block header, which JAXB writes as NutzdatenTicket, Empfaenger, DatenLieferant and
 * RC in that order, with version as an attribute of the header element. Fields are bound directly
 * through FIELD access, and the accessors only get and set them. A null optional field leaves its
 * element out on write.
 */
package de.norrivia.elsterxml.schema.v11;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Header of one Nutzdatenblock. RC is only present in a server answer that refuses the block.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NutzdatenHeaderCType", propOrder = {
        "nutzdatenTicket",
        "empfaenger",
        "datenLieferant",
        "rc"
})
public class NutzdatenHeaderCType {

    @XmlElement(name = "NutzdatenTicket", required = true)
    protected String nutzdatenTicket;
    // The recipient type has an enum id attribute, so an id in read XML that matches neither L nor
    // F does not map to a constant.
    @XmlElement(name = "Empfaenger", required = true)
    protected NDHEmpfaengerCType empfaenger;
    @XmlElement(name = "DatenLieferant")
    protected String datenLieferant;
    @XmlElement(name = "RC")
    protected RCCType rc;
    // version is a required attribute of the header. It is written on the element itself, so its
    // place is not governed by propOrder.
    @XmlAttribute(name = "version", required = true)
    protected String version;

    public String getNutzdatenTicket() {
        return nutzdatenTicket;
    }

    public void setNutzdatenTicket(String value) {
        this.nutzdatenTicket = value;
    }

    public NDHEmpfaengerCType getEmpfaenger() {
        return empfaenger;
    }

    public void setEmpfaenger(NDHEmpfaengerCType value) {
        this.empfaenger = value;
    }

    public String getDatenLieferant() {
        return datenLieferant;
    }

    public void setDatenLieferant(String value) {
        this.datenLieferant = value;
    }

    public RCCType getRC() {
        return rc;
    }

    public void setRC(RCCType value) {
        this.rc = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }
}
