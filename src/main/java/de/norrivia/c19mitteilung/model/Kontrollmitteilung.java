package de.norrivia.c19mitteilung.model;

import de.norrivia.c19mitteilung.config.Configuration;
import de.norrivia.elsterxml.schema.headerbasis.v3.VerfahrenSType;
import de.norrivia.elsterxml.schema.v11.NDHEmpfaengerCType;
import de.mivitec.rms.kmv.base.v6.AdresseCType;
import de.mivitec.rms.kmv.base.v6.AuftragnehmerCType;
import de.mivitec.rms.kmv.base.v6.BetroffenePersonCType;
import de.mivitec.rms.kmv.base.v6.BetroffenerFallCType;
import de.mivitec.rms.kmv.base.v6.SteuerfallCType;
import de.mivitec.rms.kmv.base.v6.VerfasserCType;
import de.mivitec.rms.kmv.c19.v1.C19CType;
import de.mivitec.rms.kmv.km.v6.AnweisungArtSType;
import de.mivitec.rms.kmv.km.v6.AnweisungCType;
import de.mivitec.rms.kmv.km.v6.KontrollmitteilungCType;
import de.mivitec.rms.kmv.km.v6.ObjectFactory;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import org.w3c.dom.Element;

/**
 * Objekt für eine Kontrollmitteilung im Format 6 für den Transport an NORRIVIA.
 */
public class Kontrollmitteilung {
    private final NorriviaXml norrivia;
    private final KontrollmitteilungCType kontrollmitteilung;


    /**
     * Erstellt eine neue, leere Kontrollmitteilung 6 im NorriviaXML-Wrapper.
     *
     * @param config Konfigurationsobjekt für Standardwerte
     */
    public Kontrollmitteilung(Configuration config) {
        this.norrivia = new NorriviaXml(config);
        this.norrivia.setVerfahren(VerfahrenSType.NORRIVIA_KMV);
        this.norrivia.setDatenart("C19Mitteilung");
        // Null sets only the transfer header recipient; the Nutzdatenheader recipient stays empty
        // until update supplies one.
        this.norrivia.setEmpfaenger(null);
        this.kontrollmitteilung = createKontrollmitteilung();
    }


    /**
     * Erstellt ein neues Kontrollmitteilungobjekt aus einer Datei.
     *
     * @param steuerfall Pfad zur Datei
     */
    public Kontrollmitteilung(Path steuerfall) throws JAXBException, IOException {
        this(new NorriviaXml(steuerfall));
    }

    /**
     * Erstellt ein neues Kontrollmitteilungobjekt aus einem Grundobjekt.
     *
     * @param elsterxml Das Grundobjekt
     */
    public Kontrollmitteilung(NorriviaXml elsterxml) throws JAXBException {
        this.norrivia = elsterxml;
        if (elsterxml.getNutzdaten() != null) {
            this.kontrollmitteilung = readKontrollmitteilung(this.norrivia.getNutzdaten());
        } else {
            // With no payload, getKmId is empty, while update and updateKmId need a loaded
            // Kontrollmitteilung.
            this.kontrollmitteilung = null;
        }
    }


    /**
     * Schreibt die Kontrollmitteilung in eine Datei.
     *
     * @param ziel Verzeichnis und/oder Name der Datei
     */
    public void save(Path ziel) throws IOException, JAXBException {
        Files.writeString(ziel, this.toXml(), StandardCharsets.UTF_8);
    }


    /**
     * Fragt diese Kontrollmitteilung als XML ab.
     *
     * @return String mit Kontrollmitteilung als XML
     */
    public String toXml() throws JAXBException {
        // The Kontrollmitteilung is marshalled on its own and spliced into the Norrivia document at
        // the marker.
        return this.norrivia.toXml(this.getKontrollmitteilungXml());
    }


    /**
     * Liefert die Kontrollmitteilung als XML.
     *
     * @return XML
     *
     * @throws JAXBException Wenn die Konvertierung fehlschlägt
     */
    public String getKontrollmitteilungXml() throws JAXBException {
        JAXBContext context = JAXBContext.newInstance(KontrollmitteilungCType.class);

        Marshaller marshaller = context.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);

        StringWriter writer = new StringWriter();
        ObjectFactory factory = new ObjectFactory();
        // The ObjectFactory wrapper supplies the root element. Fragment output leaves out the XML
        // declaration, because the text goes inside the Norrivia document.
        marshaller.marshal(factory.createKontrollmitteilung(this.kontrollmitteilung), writer);
        return writer.toString();
    }


    /**
     * Holt das Grundobjekt.
     *
     * @return Das Grundobjekt
     */
    public NorriviaXml getNorrivia() {
        return this.norrivia;
    }


    /**
     * Holt die Kontrollmitteilung.
     *
     * @return Die Kontrollmitteilung
     */
    public KontrollmitteilungCType getKontrollmitteilung() {
        return this.kontrollmitteilung;
    }


    /**
     * Aktualisiert die Kontrollmitteilung.
     *
     * @param neueKontrollmitteilung Die aktualisierte Kontrollmitteilung
     * @param neuerNdhEmpfaenger     Der zurückgemeldete KM-Empfänger
     */
    public void update(KontrollmitteilungCType neueKontrollmitteilung, NDHEmpfaengerCType neuerNdhEmpfaenger) {
        // A null argument clears all four sections. Version and Anweisung, and with it the KM-ID,
        // are always kept. Requires a loaded Kontrollmitteilung.
        Optional<KontrollmitteilungCType> optionalKontrollmitteilung = Optional.ofNullable(neueKontrollmitteilung);

        this.kontrollmitteilung.setVerfasser(optionalKontrollmitteilung.map(KontrollmitteilungCType::getVerfasser).orElse(null));
        this.kontrollmitteilung.setAuftragnehmer(optionalKontrollmitteilung.map(KontrollmitteilungCType::getAuftragnehmer).orElse(null));
        this.kontrollmitteilung.setBetroffenerFall(optionalKontrollmitteilung.map(KontrollmitteilungCType::getBetroffenerFall).orElse(null));
        this.kontrollmitteilung.setC19(optionalKontrollmitteilung.map(KontrollmitteilungCType::getC19).orElse(null));

        // A null recipient leaves the Nutzdatenheader recipient as it is.
        this.norrivia.setEmpfaenger(neuerNdhEmpfaenger);
    }


    /**
     * Fragt die KM-ID ab.
     *
     * @return KM-ID
     */
    public Optional<String> getKmId() {
        // Empty when there is no payload, no Anweisung or no KM-ID.
        return Optional.ofNullable(this.kontrollmitteilung)
                       .map(KontrollmitteilungCType::getAnweisung)
                       .map(AnweisungCType::getKmId);
    }


    /**
     * Aktualisiert die KM-ID, basierend auf dem Meldejahr des betroffenen Falls.
     */
    public void updateKmId() {
        var anweisung = this.kontrollmitteilung.getAnweisung();
        // An Anweisung created here has no Art, unlike the one from createKontrollmitteilung.
        if (anweisung == null) {
            anweisung = new AnweisungCType();
            this.kontrollmitteilung.setAnweisung(anweisung);
        }
        var finalAnweisung = anweisung;
        // Without a betroffener Fall or Meldejahr the current KM-ID stays; otherwise every call
        // replaces it with a newly generated one.
        Optional.of(this.kontrollmitteilung)
                .map(KontrollmitteilungCType::getBetroffenerFall)
                .map(BetroffenerFallCType::getMeldejahr)
                .map(Kontrollmitteilung::generateKmId)
                .ifPresent(finalAnweisung::setKmId);
    }


    /**
     * Erzeugt einen leeren Verfasser.
     *
     * @return Verfasser
     */
    private static VerfasserCType createVerfasser() {
        var verfasser = new VerfasserCType();
        var adresse = new AdresseCType();
        verfasser.setVerfasserAdresse(adresse);
        return verfasser;
    }


    /**
     * Erstellt eine leere betroffene Person.
     *
     * @return Betroffene Person
     */
    private static SteuerfallCType.BetroffenePerson createBetroffenePerson() {
        var betroffenePerson = new SteuerfallCType.BetroffenePerson();
        var addresse = new BetroffenePersonCType.Adresse();
        betroffenePerson.setAdresse(addresse);
        return betroffenePerson;
    }


    /**
     * Erzeugt eine leere C19-Kontrollmitteilung.
     *
     * @return C19-Kontrollmitteilung
     */
    private static C19CType createC19Mitteilung() {
        var c19 = new C19CType();
        // Version of the C19 section, separate from the Kontrollmitteilung version "6".
        c19.setVersion("1");
        return c19;
    }


    /**
     * Erzeugt KM-ID.
     *
     * @param jahr Das Meldejahr
     *
     * @return KM-ID
     */
    private static String generateKmId(String jahr) {
        return KmId.createRandom(jahr).toString();
    }


    /**
     * Erzeugt eine Kontrollmitteilung in Version 6 mit den Untersegmenten Verfasser, betroffener Fall und C19-
     * Mitteilung.
     *
     * @return Kontrollmitteilung v6
     */
    private static KontrollmitteilungCType createKontrollmitteilung() {
        KontrollmitteilungCType result = new KontrollmitteilungCType();

        result.setVersion("6");

        var anweisung = new AnweisungCType();
        // A new message always starts with Anweisung NEU.
        anweisung.setArt(AnweisungArtSType.NEU);
        result.setAnweisung(anweisung);

        // The nested objects down to the addresses exist from the start, so callers can set fields
        // on them without creating them first.
        result.setVerfasser(createVerfasser());

        var betroffenerFall = new BetroffenerFallCType();
        var steuerfall = new BetroffenerFallCType.Steuerfall();
        steuerfall.setBetroffenePerson(createBetroffenePerson());
        betroffenerFall.setSteuerfall(steuerfall);
        result.setBetroffenerFall(betroffenerFall);

        result.setC19(createC19Mitteilung());

        return result;
    }


    private static KontrollmitteilungCType readKontrollmitteilung(Element xml) throws JAXBException {
        JAXBContext context = JAXBContext.newInstance(KontrollmitteilungCType.class);
        Unmarshaller unmarshaller = context.createUnmarshaller();

        // Binding by declared type, so the element name of the payload is not checked.
        JAXBElement<KontrollmitteilungCType> result =
                unmarshaller.unmarshal(xml, KontrollmitteilungCType.class);
        return result.getValue();
    }

}
