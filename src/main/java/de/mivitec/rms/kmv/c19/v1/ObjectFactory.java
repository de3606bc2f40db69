package de.mivitec.rms.kmv.c19.v1;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the de.mivitec.rms.kmv.c19.v1 package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _C19_QNAME = new QName("http://mivitec.de/rms/kmv/c19/v1", "C19");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: de.mivitec.rms.kmv.c19.v1
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link C19CType }
     * 
     */
    public C19CType createC19CType() {
        // Plain constructor calls; JAXB uses this registry when the context is built from the
        // package or this class.
        return new C19CType();
    }

    /**
     * Create an instance of {@link BankverbindungC19CType }
     * 
     */
    public BankverbindungC19CType createBankverbindungC19CType() {
        return new BankverbindungC19CType();
    }

    /**
     * Create an instance of {@link ZahlungC19CType }
     * 
     */
    public ZahlungC19CType createZahlungC19CType() {
        return new ZahlungC19CType();
    }

    /**
     * Create an instance of {@link AntragC19CType }
     * 
     */
    public AntragC19CType createAntragC19CType() {
        return new AntragC19CType();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link C19CType }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://mivitec.de/rms/kmv/c19/v1", name = "C19")
    public JAXBElement<C19CType> createC19(C19CType value) {
        // C19CType carries no @XmlRootElement, so it can only be marshalled as a document root
        // when wrapped in this JAXBElement. The null scope marks the element as global.
        return new JAXBElement<C19CType>(_C19_QNAME, C19CType.class, null, value);
    }

}
