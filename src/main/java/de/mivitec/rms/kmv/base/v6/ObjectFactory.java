/*
 * Acts as the registry JAXB reads when a context is built for this package. It tells JAXB which
 * classes belong here, including the nested Steuerfall, BetroffenePerson, NatPers and Adresse
 * types, and declares Verfasser as the package's global element. Each create method returns a new
 * empty instance, so callers fill in fields through setters afterwards.
 */
package de.mivitec.rms.kmv.base.v6;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java element interface
 * generated in the de.mivitec.rms.kmv.base.v6 package.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Qualified name of the global Verfasser element, in the same namespace that package-info sets
     * for local elements.
     */
    private final static QName _Verfasser_QNAME =
            new QName("http://mivitec.de/rms/kmv/base/v6", "Verfasser");

    public ObjectFactory() {
    }

    public VerfasserCType createVerfasserCType() {
        return new VerfasserCType();
    }

    public AdresseCType createAdresseCType() {
        return new AdresseCType();
    }

    public AuftragnehmerCType createAuftragnehmerCType() {
        return new AuftragnehmerCType();
    }

    public BetroffenerFallCType createBetroffenerFallCType() {
        return new BetroffenerFallCType();
    }

    /**
     * Nested subclasses get their own factory methods, so code that builds a Steuerfall element
     * uses this method rather than createSteuerfallCType.
     */
    public BetroffenerFallCType.Steuerfall createBetroffenerFallCTypeSteuerfall() {
        return new BetroffenerFallCType.Steuerfall();
    }

    public SteuerfallCType createSteuerfallCType() {
        return new SteuerfallCType();
    }

    public SteuerfallCType.BetroffenePerson createSteuerfallCTypeBetroffenePerson() {
        return new SteuerfallCType.BetroffenePerson();
    }

    public BetroffenePersonCType createBetroffenePersonCType() {
        return new BetroffenePersonCType();
    }

    public BetroffenePersonCType.NatPers createBetroffenePersonCTypeNatPers() {
        return new BetroffenePersonCType.NatPers();
    }

    public BetroffenePersonCType.Adresse createBetroffenePersonCTypeAdresse() {
        return new BetroffenePersonCType.Adresse();
    }

    public NichtNatuerlichePersonCType createNichtNatuerlichePersonCType() {
        return new NichtNatuerlichePersonCType();
    }

    public WeiterePersonCType createWeiterePersonCType() {
        return new WeiterePersonCType();
    }

    public WeiterePersonCType.NatPers createWeiterePersonCTypeNatPers() {
        return new WeiterePersonCType.NatPers();
    }

    /**
     * The wrapper supplies the element name that VerfasserCType lacks, since the class has no
     * XmlRootElement; a null scope marks it as a global element.
     */
    @XmlElementDecl(namespace = "http://mivitec.de/rms/kmv/base/v6", name = "Verfasser")
    public JAXBElement<VerfasserCType> createVerfasser(VerfasserCType value) {
        // Lets a Verfasser be marshalled on its own, as Storno does to copy one.
        return new JAXBElement<VerfasserCType>(_Verfasser_QNAME, VerfasserCType.class, null, value);
    }

}
