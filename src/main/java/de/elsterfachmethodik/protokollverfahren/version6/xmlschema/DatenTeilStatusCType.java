/*
 * Holds the DatenTeil part of a protocol: a required status code, an optional text and one
 * NutzdatenBlockStatusCType per block. Each is bound to an XML element in the propOrder sequence,
 * and ProtokollCType holds an instance as its DatenTeil.
 */
package de.elsterfachmethodik.protokollverfahren.version6.xmlschema;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Status des Datenteils: Code ("0" = kein Fehler), Text und ein Status je Nutzdatenblock.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatenTeilStatusCType", propOrder = {
    "code",
    "text",
    "nutzdatenblock"
})
public class DatenTeilStatusCType {

    // Required by the schema, but nothing here checks it; a null code is simply left out when
    // marshalled.
    @XmlElement(name = "Code", required = true)
    protected String code;
    @XmlElement(name = "Text")
    protected String text;
    @XmlElement(name = "Nutzdatenblock")
    protected List<NutzdatenBlockStatusCType> nutzdatenblock;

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
    public List<NutzdatenBlockStatusCType> getNutzdatenblock() {
        // A null field, as after construction, becomes an empty list that callers fill in place.
        // An empty list yields no Nutzdatenblock elements.
        if (nutzdatenblock == null) {
            nutzdatenblock = new ArrayList<NutzdatenBlockStatusCType>();
        }
        return this.nutzdatenblock;
    }

}
