/*
 * Maps the TransferHeader recipient. Ziel becomes a child element and id becomes an attribute on
 * the Empfaenger element itself, with FIELD access binding both fields directly.
 */
package de.norrivia.elsterxml.schema.v11;

import de.norrivia.elsterxml.schema.headerbasis.v3.BundeslandSType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Recipient in the TransferHeader: the id attribute and the Ziel element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmpfaengerCType", propOrder = {
        "ziel"
})
public class EmpfaengerCType {

    @XmlElement(name = "Ziel")
    protected BundeslandSType ziel;
    // id is a plain String here, not the EmpfaengerIDSType enum that the NutzdatenHeader recipient
    // uses, so any text is read and written unchecked.
    @XmlAttribute(name = "id", required = true)
    protected String id;

    public BundeslandSType getZiel() {
        return ziel;
    }

    public void setZiel(BundeslandSType value) {
        this.ziel = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String value) {
        this.id = value;
    }
}
