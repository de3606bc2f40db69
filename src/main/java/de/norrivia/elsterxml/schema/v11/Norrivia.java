/*
 * Serves as the document root that JAXB reads or writes whole. TransferHeader comes first and then
 * DatenTeil, as propOrder sets. The header carries the transport fields, and DatenTeil carries the
 * list of Nutzdatenblock entries.
 */
package de.norrivia.elsterxml.schema.v11;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element of a Norrivia document: the TransferHeader followed by the DatenTeil.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "transferHeader",
        "datenTeil"
})
@XmlRootElement(name = "Norrivia")
public class Norrivia {

    @XmlElement(name = "TransferHeader", required = true)
    protected TransferHeaderCType transferHeader;
    // Not marked required, so it may be left out. After reading a document without it,
    // getDatenTeil returns null, and callers must check for that.
    @XmlElement(name = "DatenTeil")
    protected DatenTeilCType datenTeil;

    public TransferHeaderCType getTransferHeader() {
        return transferHeader;
    }

    public void setTransferHeader(TransferHeaderCType value) {
        this.transferHeader = value;
    }

    public DatenTeilCType getDatenTeil() {
        return datenTeil;
    }

    public void setDatenTeil(DatenTeilCType value) {
        this.datenTeil = value;
    }
}
