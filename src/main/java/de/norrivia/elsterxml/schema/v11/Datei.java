/*
 * Binds the Datei element through FIELD access, so JAXB reads and writes the two protected fields
 * directly and the getters and setters serve only Java callers. Verschluesselung is written before
 * Kompression, as propOrder fixes. required only describes the schema, so without a schema set on
 * the marshaller a null field is simply left out.
 */
package de.norrivia.elsterxml.schema.v11;

import de.norrivia.elsterxml.schema.headerbasis.v3.KompressionSType;
import de.norrivia.elsterxml.schema.headerbasis.v3.VerschluesselungSType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Datei element of the TransferHeader: how the Nutzdaten are encrypted and compressed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "verschluesselung",
        "kompression"
})
@XmlRootElement(name = "Datei")
public class Datei {

    // VerschluesselungSType declares one constant, CMS_ENCRYPTED_DATA, which is written as
    // CMSEncryptedData.
    @XmlElement(name = "Verschluesselung", required = true)
    protected VerschluesselungSType verschluesselung;
    // KompressionSType declares one constant, GZIP, so this element can only carry that value.
    @XmlElement(name = "Kompression", required = true)
    protected KompressionSType kompression;

    public VerschluesselungSType getVerschluesselung() {
        return verschluesselung;
    }

    public void setVerschluesselung(VerschluesselungSType value) {
        this.verschluesselung = value;
    }

    public KompressionSType getKompression() {
        return kompression;
    }

    public void setKompression(KompressionSType value) {
        this.kompression = value;
    }

    // Named by the ObjectFactory; nothing reads or writes them, so they have no members.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Erstellung {

        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "")
        public static class Eric {
        }
    }
}
