/*
 * Binds an element whose text content is held in value and whose attributes describe that entry;
 * AnfrageCType uses it for its Id children. All fields are Strings that JAXB reads and writes
 * directly, and the accessors add no defaults or checks.
 */
package de.norrivia.elsterxml.schema.v11;

import de.norrivia.c19mitteilung.model.StringAdapter;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.XmlValue;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AntwortIdCType", propOrder = {
        "value"
})
public class AntwortIdCType {

    // Holds the element's own text, not a child element, as XmlValue directs.
    @XmlValue
    protected String value;
    // groesse is required and typed integer in the schema mapping but kept as a String, passed
    // through StringAdapter on read and write. No numeric parsing or range check happens in this
    // class.
    @XmlAttribute(name = "groesse", required = true)
    @XmlJavaTypeAdapter(StringAdapter.class)
    @XmlSchemaType(name = "integer")
    protected String groesse;
    @XmlAttribute(name = "steuerart")
    protected String steuerart;
    @XmlAttribute(name = "belegart")
    protected String belegart;
    @XmlAttribute(name = "schemaversion")
    protected String schemaversion;
    // hashwert is stored exactly as given, and nothing in this class computes or compares it.
    @XmlAttribute(name = "hashwert")
    protected String hashwert;
    @XmlAttribute(name = "lieferticket")
    protected String lieferticket;
    @XmlAttribute(name = "sendername")
    protected String sendername;
    @XmlAttribute(name = "bezeichnungnachricht")
    protected String bezeichnungnachricht;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getGroesse() {
        return groesse;
    }

    public void setGroesse(String value) {
        this.groesse = value;
    }

    public String getSteuerart() {
        return steuerart;
    }

    public void setSteuerart(String value) {
        this.steuerart = value;
    }

    public String getBelegart() {
        return belegart;
    }

    public void setBelegart(String value) {
        this.belegart = value;
    }

    public String getSchemaversion() {
        return schemaversion;
    }

    public void setSchemaversion(String value) {
        this.schemaversion = value;
    }

    public String getHashwert() {
        return hashwert;
    }

    public void setHashwert(String value) {
        this.hashwert = value;
    }

    public String getLieferticket() {
        return lieferticket;
    }

    public void setLieferticket(String value) {
        this.lieferticket = value;
    }

    public String getSendername() {
        return sendername;
    }

    public void setSendername(String value) {
        this.sendername = value;
    }

    public String getBezeichnungnachricht() {
        return bezeichnungnachricht;
    }

    public void setBezeichnungnachricht(String value) {
        this.bezeichnungnachricht = value;
    }
}
