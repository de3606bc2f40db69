package de.elsterfachmethodik.protokollverfahren.version6.xmlschema;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the de.elsterfachmethodik.protokollverfahren.version6.xmlschema package.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _Protokoll_QNAME =
            new QName("http://www.elsterfachmethodik.de/protokollverfahren/version6/xmlschema", "Protokoll");

    public ObjectFactory() {
    }

    public ProtokollCType createProtokollCType() {
        return new ProtokollCType();
    }

    public DatenTeilStatusCType createDatenTeilStatusCType() {
        return new DatenTeilStatusCType();
    }

    public NutzdatenBlockStatusCType createNutzdatenBlockStatusCType() {
        return new NutzdatenBlockStatusCType();
    }

    public NdSFehlerCType createNdSFehlerCType() {
        return new NdSFehlerCType();
    }

    @XmlElementDecl(namespace = "http://www.elsterfachmethodik.de/protokollverfahren/version6/xmlschema", name = "Protokoll")
    public JAXBElement<ProtokollCType> createProtokoll(ProtokollCType value) {
        // The root element of a protocol; ProtokollCType has no @XmlRootElement.
        return new JAXBElement<ProtokollCType>(_Protokoll_QNAME, ProtokollCType.class, null, value);
    }

}
