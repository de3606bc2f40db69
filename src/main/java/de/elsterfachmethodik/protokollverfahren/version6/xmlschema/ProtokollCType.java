/*
 * Holds the content of a protocol document, which the package's ObjectFactory wraps as the
 * Protokoll element. It consists of a timestamp string and an optional DatenTeilStatusCType, which
 * in turn holds the per-block statuses.
 */
package de.elsterfachmethodik.protokollverfahren.version6.xmlschema;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Protokoll zu einer Lieferung: Zeitstempel (yyyyMMddHHmmss) und Status des Datenteils.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProtokollCType", propOrder = {
    "zeitStempel",
    "datenTeil"
})
public class ProtokollCType {

    @XmlElement(name = "ZeitStempel", required = true)
    protected String zeitStempel;
    // Optional in the schema, so getDatenTeil may return null and callers must check it before
    // reading block statuses.
    @XmlElement(name = "DatenTeil")
    protected DatenTeilStatusCType datenTeil;

    public String getZeitStempel() {
        return zeitStempel;
    }

    public void setZeitStempel(String value) {
        this.zeitStempel = value;
    }

    public DatenTeilStatusCType getDatenTeil() {
        return datenTeil;
    }

    public void setDatenTeil(DatenTeilStatusCType value) {
        this.datenTeil = value;
    }

}
