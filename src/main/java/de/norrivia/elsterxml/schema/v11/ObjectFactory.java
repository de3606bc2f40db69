/*
 * Provides the JAXB registry for this schema package, which the @XmlRegistry annotation lets a
 * JAXBContext discover and read for element declarations. It offers two kinds of factories.
 * No-argument methods return new instances of the package's content classes and their nested
 * classes. Annotated methods wrap a value in a JAXBElement named by one of the static QName
 * constants. Each annotated method pairs one constant with one @XmlElementDecl of the same
 * namespace and local name, so the element a method builds carries the name JAXB registered for
 * it. The class holds no mutable state, so one instance can be shared or new ones made freely.
 */
package de.norrivia.elsterxml.schema.v11;

import de.norrivia.elsterxml.schema.headerbasis.v3.VerfahrenSType;
import de.norrivia.elsterxml.schema.headerbasis.v3.VorgangSType;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the de.norrivia.elsterxml.schema.v11 package.
 */
@XmlRegistry
public class ObjectFactory {

	private final static QName _DatenArt_QNAME = new QName(
			"http://www.norrivia.de/elsterxml/schema/v11", "DatenArt");
	private final static QName _DatenLieferant_QNAME = new QName(
			"http://www.norrivia.de/elsterxml/schema/v11", "DatenLieferant");
	private final static QName _EingangsDatum_QNAME = new QName(
			"http://www.norrivia.de/elsterxml/schema/v11", "EingangsDatum");
	private final static QName _HerstellerID_QNAME = new QName(
			"http://www.norrivia.de/elsterxml/schema/v11", "HerstellerID");
	private final static QName _RC_QNAME = new QName(
			"http://www.norrivia.de/elsterxml/schema/v11", "RC");
	private final static QName _Testmerker_QNAME = new QName(
			"http://www.norrivia.de/elsterxml/schema/v11", "Testmerker");
	private final static QName _TransferTicket_QNAME = new QName(
			"http://www.norrivia.de/elsterxml/schema/v11", "TransferTicket");
	private final static QName _Verfahren_QNAME = new QName(
			"http://www.norrivia.de/elsterxml/schema/v11", "Verfahren");
	private final static QName _VersionClient_QNAME = new QName(
			"http://www.norrivia.de/elsterxml/schema/v11", "VersionClient");
	private final static QName _Vorgang_QNAME = new QName(
			"http://www.norrivia.de/elsterxml/schema/v11", "Vorgang");
	private final static QName _Zusatz_QNAME = new QName(
			"http://www.norrivia.de/elsterxml/schema/v11", "Zusatz");
	private final static QName _TransferHeader_QNAME = new QName(
			"http://www.norrivia.de/elsterxml/schema/v11", "TransferHeader");
	private final static QName _NutzdatenHeader_QNAME = new QName(
			"http://www.norrivia.de/elsterxml/schema/v11", "NutzdatenHeader");

	/**
	 * Each plain factory returns a fresh, default-constructed object with no fields set, so
	 * callers must fill required content before marshalling.
	 */
	public Datei createDatei() {
		return new Datei();
	}

	public StatusabfrageResponseCType createStatusabfrageResponseCType() {
		return new StatusabfrageResponseCType();
	}
	
	public StatusabfrageRequestCType createStatusabfrageRequestCType() {
		return new StatusabfrageRequestCType();
	}

	public AbholungCType createAbholungCType() {
		return new AbholungCType();
	}

	/**
	 * Nested classes get factories named by joining the outer and inner class names, so
	 * AbholungCType.Anhaenge becomes createAbholungCTypeAnhaenge. Deeper nesting follows the same
	 * rule, as in createAbholungCTypeAnhaengeAnhang.
	 */
	public AbholungCType.Anhaenge createAbholungCTypeAnhaenge() {
		return new AbholungCType.Anhaenge();
	}

	public NutzdatenblockCType createNutzdatenblockCType() {
		return new NutzdatenblockCType();
	}

	public RCCType createRCCType() {
		return new RCCType();
	}

	public Datei.Erstellung createDateiErstellung() {
		return new Datei.Erstellung();
	}

	public SigUser createSigUser() {
		return new SigUser();
	}

	public ZusatzCType createZusatzCType() {
		return new ZusatzCType();
	}

	public TransferHeaderCType createTransferHeaderCType() {
		return new TransferHeaderCType();
	}

	public NutzdatenHeaderCType createNutzdatenHeaderCType() {
		return new NutzdatenHeaderCType();
	}

	public Norrivia createNorrivia() {
		return new Norrivia();
	}

	public DatenTeilCType createDatenTeilCType() {
		return new DatenTeilCType();
	}

	public EmpfaengerCType createEmpfaengerCType() {
		return new EmpfaengerCType();
	}

	public NDHEmpfaengerCType createNDHEmpfaengerCType() {
		return new NDHEmpfaengerCType();
	}

	public NDHHerstellerCType createNDHHerstellerCType() {
		return new NDHHerstellerCType();
	}

	public DatenabholungCType createDatenabholungCType() {
		return new DatenabholungCType();
	}

	public FingerprintCType createFingerprintCType() {
		return new FingerprintCType();
	}

	public AnfrageCType createAnfrageCType() {
		return new AnfrageCType();
	}

	public EmpfangsbestaetigungCType createEmpfangsbestaetigungCType() {
		return new EmpfangsbestaetigungCType();
	}

	public AntwortIdCType createAntwortIdCType() {
		return new AntwortIdCType();
	}

	/**
	 * Nested types of the status request and response classes are created here. They become
	 * reachable from their outer objects only once the caller adds them, for example to the live
	 * list the outer class returns.
	 */
	public StatusabfrageResponseCType.Bereitstellung createStatusabfrageResponseCTypeBereitstellung() {
		return new StatusabfrageResponseCType.Bereitstellung();
	}

	public StatusabfrageRequestCType.BereitstellungsTickets createStatusabfrageRequestCTypeBereitstellungsTickets() {
		return new StatusabfrageRequestCType.BereitstellungsTickets();
	}
	
	public AbholungCType.Download createAbholungCTypeDownload() {
		return new AbholungCType.Download();
	}

	public AbholungCType.Metadaten createAbholungCTypeMetadaten() {
		return new AbholungCType.Metadaten();
	}

	public AbholungCType.Anhaenge.Anhang createAbholungCTypeAnhaengeAnhang() {
		return new AbholungCType.Anhaenge.Anhang();
	}

	public NutzdatenblockCType.Nutzdaten createNutzdatenblockCTypeNutzdaten() {
		return new NutzdatenblockCType.Nutzdaten();
	}

	public RCCType.Rueckgabe createRCCTypeRueckgabe() {
		return new RCCType.Rueckgabe();
	}

	public RCCType.Stack createRCCTypeStack() {
		return new RCCType.Stack();
	}

	/**
	 * This is the deepest nested factory in the registry, building the innermost class under
	 * Datei.Erstellung.
	 */
	public Datei.Erstellung.Eric createDateiErstellungEric() {
		return new Datei.Erstellung.Eric();
	}

	/**
	 * The JAXBElement constructor receives the constant QName, String.class as the declared type
	 * and a null scope, which JAXBElement treats as global scope. The value may be null, in which
	 * case the element reports itself as nil.
	 */
	@XmlElementDecl(namespace = "http://www.norrivia.de/elsterxml/schema/v11", name = "DatenArt")
	public JAXBElement<String> createDatenArt(String value) {
		return new JAXBElement<String>(_DatenArt_QNAME, String.class, null,
				value);
	}

	@XmlElementDecl(namespace = "http://www.norrivia.de/elsterxml/schema/v11", name = "DatenLieferant")
	public JAXBElement<String> createDatenLieferant(String value) {
		return new JAXBElement<String>(_DatenLieferant_QNAME, String.class,
				null, value);
	}

	@XmlElementDecl(namespace = "http://www.norrivia.de/elsterxml/schema/v11", name = "EingangsDatum")
	public JAXBElement<String> createEingangsDatum(String value) {
		return new JAXBElement<String>(_EingangsDatum_QNAME, String.class,
				null, value);
	}

	@XmlElementDecl(namespace = "http://www.norrivia.de/elsterxml/schema/v11", name = "HerstellerID")
	public JAXBElement<String> createHerstellerID(String value) {
		return new JAXBElement<String>(_HerstellerID_QNAME, String.class, null,
				value);
	}

	/**
	 * Unlike the string-valued elements, RC wraps a structured RCCType. Its content comes from the
	 * object's own JAXB mapping rather than from plain text.
	 */
	@XmlElementDecl(namespace = "http://www.norrivia.de/elsterxml/schema/v11", name = "RC")
	public JAXBElement<RCCType> createRC(RCCType value) {
		return new JAXBElement<RCCType>(_RC_QNAME, RCCType.class, null, value);
	}

	/**
	 * Testmerker is carried as free text. Nothing in this method checks or restricts the string
	 * passed in.
	 */
	@XmlElementDecl(namespace = "http://www.norrivia.de/elsterxml/schema/v11", name = "Testmerker")
	public JAXBElement<String> createTestmerker(String value) {
		return new JAXBElement<String>(_Testmerker_QNAME, String.class, null,
				value);
	}

	@XmlElementDecl(namespace = "http://www.norrivia.de/elsterxml/schema/v11", name = "TransferTicket")
	public JAXBElement<String> createTransferTicket(String value) {
		return new JAXBElement<String>(_TransferTicket_QNAME, String.class,
				null, value);
	}

	/**
	 * The element name is in this package's namespace, but its content type VerfahrenSType is
	 * imported from the headerbasis package. That package's mapping therefore decides how the
	 * value is written.
	 */
	@XmlElementDecl(namespace = "http://www.norrivia.de/elsterxml/schema/v11", name = "Verfahren")
	public JAXBElement<VerfahrenSType> createVerfahren(VerfahrenSType value) {
		return new JAXBElement<VerfahrenSType>(_Verfahren_QNAME, VerfahrenSType.class, null,
				value);
	}

	@XmlElementDecl(namespace = "http://www.norrivia.de/elsterxml/schema/v11", name = "VersionClient")
	public JAXBElement<String> createVersionClient(String value) {
		return new JAXBElement<String>(_VersionClient_QNAME, String.class,
				null, value);
	}

	/**
	 * Vorgang follows the same pattern as Verfahren, wrapping an imported VorgangSType under a
	 * name in this namespace.
	 */
	@XmlElementDecl(namespace = "http://www.norrivia.de/elsterxml/schema/v11", name = "Vorgang")
	public JAXBElement<VorgangSType> createVorgang(VorgangSType value) {
		return new JAXBElement<VorgangSType>(_Vorgang_QNAME, VorgangSType.class, null,
				value);
	}

	/**
	 * Zusatz wraps the ZusatzCType instance that createZusatzCType returns, once the caller has
	 * filled it in.
	 */
	@XmlElementDecl(namespace = "http://www.norrivia.de/elsterxml/schema/v11", name = "Zusatz")
	public JAXBElement<ZusatzCType> createZusatz(ZusatzCType value) {
		return new JAXBElement<ZusatzCType>(_Zusatz_QNAME, ZusatzCType.class,
				null, value);
	}

	@XmlElementDecl(namespace = "http://www.norrivia.de/elsterxml/schema/v11", name = "TransferHeader")
	public JAXBElement<TransferHeaderCType> createTransferHeader(
			TransferHeaderCType value) {
		// Wrapping a header this way lets it be marshalled as a root element on its own, without
		// the surrounding Norrivia document.
		return new JAXBElement<TransferHeaderCType>(_TransferHeader_QNAME,
				TransferHeaderCType.class, null, value);
	}

	/**
	 * The NutzdatenHeader wrapper mirrors the TransferHeader one above it. The two header elements
	 * share the namespace and differ only in QName and declared type.
	 */
	@XmlElementDecl(namespace = "http://www.norrivia.de/elsterxml/schema/v11", name = "NutzdatenHeader")
	public JAXBElement<NutzdatenHeaderCType> createNutzdatenHeader(
			NutzdatenHeaderCType value) {
		return new JAXBElement<NutzdatenHeaderCType>(_NutzdatenHeader_QNAME,
				NutzdatenHeaderCType.class, null, value);
	}

}
