package de.mivitec.rms.kmv.storno.v6;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the de.mivitec.rms.kmv.storno.v6 package.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _KMStorno_QNAME =
            new QName("http://mivitec.de/rms/kmv/storno/v6", "KMStorno");

    public ObjectFactory() {
    }

    public KMStornoCType createKMStornoCType() {
        return new KMStornoCType();
    }

    public KMStornoCType.Zeitraum createKMStornoCTypeZeitraum() {
        return new KMStornoCType.Zeitraum();
    }

    public AnweisungCType createAnweisungCType() {
        return new AnweisungCType();
    }

    @XmlElementDecl(namespace = "http://mivitec.de/rms/kmv/storno/v6", name = "KMStorno")
    public JAXBElement<KMStornoCType> createKMStorno(KMStornoCType value) {
        // The root element of a storno; KMStornoCType has no @XmlRootElement.
        return new JAXBElement<KMStornoCType>(_KMStorno_QNAME, KMStornoCType.class, null, value);
    }

}
