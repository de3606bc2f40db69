package de.mivitec.rms.kmv.km.v6;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the de.mivitec.rms.kmv.km.v6 package.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _Kontrollmitteilung_QNAME =
            new QName("http://mivitec.de/rms/kmv/km/v6", "Kontrollmitteilung");

    public ObjectFactory() {
    }

    public KontrollmitteilungCType createKontrollmitteilungCType() {
        return new KontrollmitteilungCType();
    }

    public AnweisungCType createAnweisungCType() {
        return new AnweisungCType();
    }

    @XmlElementDecl(namespace = "http://mivitec.de/rms/kmv/km/v6", name = "Kontrollmitteilung")
    public JAXBElement<KontrollmitteilungCType> createKontrollmitteilung(KontrollmitteilungCType value) {
        // The root element of a Kontrollmitteilung; the type has no @XmlRootElement.
        return new JAXBElement<KontrollmitteilungCType>(_Kontrollmitteilung_QNAME,
                KontrollmitteilungCType.class, null, value);
    }

}
