/*
 * Holds one transfer document as a JAXB tree plus the payload element that goes into its single
 * Nutzdatenblock, either built fresh from the configuration or parsed from XML. On parsing,
 * extractNutzdaten takes the payload element out of the tree and leaves a text marker in its
 * place, and toXml later marshals the tree and swaps that marker for the payload XML the caller
 * passes in. The setters write into the transfer header or the first Nutzdatenheader, and the two
 * error getters read their return codes. Both the setters and the getters assume a transfer header
 * and, for recipient access, at least one Nutzdatenblock.
 */
package de.norrivia.c19mitteilung.model;

import de.norrivia.c19mitteilung.config.Configuration;
import de.norrivia.elsterxml.schema.headerbasis.v3.BundeslandSType;
import de.norrivia.elsterxml.schema.headerbasis.v3.KompressionSType;
import de.norrivia.elsterxml.schema.headerbasis.v3.VerfahrenSType;
import de.norrivia.elsterxml.schema.headerbasis.v3.VerschluesselungSType;
import de.norrivia.elsterxml.schema.headerbasis.v3.VorgangSType;
import de.norrivia.elsterxml.schema.v11.Datei;
import de.norrivia.elsterxml.schema.v11.DatenTeilCType;
import de.norrivia.elsterxml.schema.v11.Norrivia;
import de.norrivia.elsterxml.schema.v11.EmpfaengerCType;
import de.norrivia.elsterxml.schema.v11.NDHEmpfaengerCType;
import de.norrivia.elsterxml.schema.v11.NutzdatenHeaderCType;
import de.norrivia.elsterxml.schema.v11.NutzdatenblockCType;
import de.norrivia.elsterxml.schema.v11.RCCType;
import de.norrivia.elsterxml.schema.v11.TransferHeaderCType;
import de.norrivia.elsterxml.schema.v11.ZusatzCType;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.w3c.dom.Element;

/**
 * Repräsentiert ein Norrivia XML mit Transport-Header und Nutzdatenheader sowie -block.
 */
public class NorriviaXml {
    /**
     * Marker text placed as the Nutzdaten content. A string in a JAXB content list is written as
     * escaped text, so the payload markup is spliced in by string replacement after marshalling
     * instead of being added to the tree.
     */
    private static final String PLACEHOLDER = "{placeholder}";

    private final Norrivia norrivia;
    /**
     * Payload taken from a parsed document; null for fresh objects and for parsed documents whose
     * block list, block or Nutzdaten content is empty.
     */
    private final Element nutzdaten;


    /**
     * Erstellt ein neues Elsterobjekt mit leerem Nutzdatenteil.
     */
    public NorriviaXml(Configuration config) {
        this.norrivia = createNorrivia(config);
        // Fresh objects keep no payload here; the caller supplies the payload XML to toXml
        // instead.
        this.nutzdaten = null;
    }


    /**
     * Aktualisiert die Transferheaderinformationen aus Konfigurationsobjekten.
     *
     * @param config Das Konfigurationsobjekt
     */
    public void updateTransferHeader(Configuration config) {
        // A parsed document may lack a transfer header, so one is created before the fields below
        // are overwritten.
        var header = this.norrivia.getTransferHeader();

        if (header == null) {
            header = createTransferHeader(config);
            this.norrivia.setTransferHeader(header);
        }

        header.setHerstellerID("23400");
        // Unlike createTransferHeader, which leaves DatenLieferant unset when the configuration
        // has none, this writes a fixed German prompt text as the fallback.
        header.setDatenLieferant(config.getDatenlieferant().orElse("Bitte den Namen Ihrer Behörde hier eintragen"));
        header.setVersionClient(config.getVersionClient());
    }


    /**
     * Erstellt ein neues Elsterobjekt aus einer Datei.
     *
     * @param datei Die Datei
     */
    public NorriviaXml(Path datei) throws JAXBException, IOException {
        // Reads the whole file into memory as UTF-8, then parses it through the Reader
        // constructor.
        this(new StringReader(Files.readString(datei, StandardCharsets.UTF_8)));
    }


    /**
     * Erstellt ein neues Elsterobjekt aus den Inhalten eines Readers.
     *
     * @param reader Der Reader
     */
    public NorriviaXml(Reader reader) throws JAXBException {
        JAXBContext context = JAXBContext.newInstance(Norrivia.class);
        Unmarshaller unmarshaller = context.createUnmarshaller();

        // DTDs und externe Entitäten beim Einlesen nicht auflösen
        XMLInputFactory inputFactory = XMLInputFactory.newFactory();
        inputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        inputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);

        Norrivia norrivia;
        try {
            norrivia = (Norrivia) unmarshaller.unmarshal(inputFactory.createXMLStreamReader(reader));
        } catch (XMLStreamException e) {
            // Wrapping the stream error means callers only have to handle JAXBException.
            throw new JAXBException(e);
        }
        if (norrivia == null) {
            // The message shows the reader's toString, not its content.
            throw new IllegalArgumentException("Konnte den Steuerfall " + reader + " nicht einlesen");
        }
        this.norrivia = norrivia;
        // extractNutzdaten also changes the tree: the payload is removed and the marker put in its
        // place.
        this.nutzdaten = extractNutzdaten(norrivia);
    }

    /**
     * Rules: a missing DatenTeil or block list throws, an empty list returns null, more than one
     * block throws, and a null block or missing content returns null. Otherwise it returns the
     * first content item that is a DOM Element. For content ["\n  ", <Kontrollmitteilung>, "\n"],
     * the loop skips the whitespace string, returns the element and leaves the content as
     * ["\n{placeholder}\n"].
     */
    private static Element extractNutzdaten(Norrivia norrivia) {
        if (norrivia.getDatenTeil() == null || norrivia.getDatenTeil().getNutzdatenblock() == null) {
            throw new IllegalArgumentException("Der Steuerfall ist nicht schemakonform");
        }
        List<NutzdatenblockCType> nutzdatenbloecke = norrivia.getDatenTeil().getNutzdatenblock();
        if (nutzdatenbloecke.isEmpty()) {
            return null;
        }
        if (nutzdatenbloecke.size() > 1) {
            throw new IllegalArgumentException("Sammeldaten sind nicht erlaubt");
        }
        NutzdatenblockCType nutzdatenblock = nutzdatenbloecke.get(0);
        if (nutzdatenblock == null) {
            return null;
        }
        NutzdatenblockCType.Nutzdaten nd = nutzdatenblock.getNutzdaten();
        if (nd == null || nd.getContent() == null) {
            return null;
        }
        Element nutzdaten = null;
        for (Object e : nd.getContent()) {
            try {
                nutzdaten = (Element) e;
                break;
            } catch (ClassCastException ccex) {
                // kein Element, nächsten Inhalt prüfen
            }
        }
        if (nutzdaten == null) {
            throw new IllegalArgumentException("Der Steuerfall enthält keine Nutzdaten");
        }
        // Clearing removes the payload from the tree so that toXml does not write it a second time
        // next to the marker.
        nd.getContent().clear();
        nd.getContent().add("\n" + PLACEHOLDER + "\n");

        return nutzdaten;
    }


    /**
     * Setzt die Datenart des Dokuments.
     *
     * @param datenart Die Datenart
     */
    public void setDatenart(String datenart) {
        // Requires a transfer header; fresh objects get one from createNorrivia.
        this.norrivia.getTransferHeader().setDatenArt(datenart);
    }


    /**
     * Setzt das Verfahren.
     *
     * @param verfahren Das Verfahren
     */
    public void setVerfahren(VerfahrenSType verfahren) {
        this.norrivia.getTransferHeader().setVerfahren(verfahren);
    }


    /**
     * Setzt den Testmerker.
     *
     * @param merker Der Testmerker
     */
    public void setTestmerker(String merker) {
        this.norrivia.getTransferHeader().setTestmerker(merker);
    }


    /**
     * Setzt den Nutzdatenempfänger.
     *
     * @param ndhEmpfaenger Der Nutzdatenempfänger aus dem Schema v11
     */
    public void setEmpfaenger(NDHEmpfaengerCType ndhEmpfaenger) {
        // The transfer header recipient is always replaced with Id "L" and Ziel CS. A null
        // argument leaves the Nutzdatenheader recipient as it was.
        var empfaenger = new EmpfaengerCType();
        empfaenger.setId("L");
        empfaenger.setZiel(BundeslandSType.CS);
        this.norrivia.getTransferHeader().setEmpfaenger(empfaenger);

        if (ndhEmpfaenger != null) {
            var nutzdatenblock = this.norrivia.getDatenTeil().getNutzdatenblock().get(0);
            var ndhIntern = nutzdatenblock.getNutzdatenHeader().getEmpfaenger();

            // Id and value are copied into the existing header object, so the argument object
            // itself is not kept in the tree.
            ndhIntern.setId(ndhEmpfaenger.getId());
            ndhIntern.setValue(ndhEmpfaenger.getValue());
        }
    }


    /**
     * Holt den Nutzdatenempfänger.
     *
     * @return Der Nutzdatenempfänger
     */
    public NDHEmpfaengerCType getNdhEmpfaenger() {
        // Reads the first block, which is the only one a parsed document may have.
        return this.norrivia.getDatenTeil().getNutzdatenblock().get(0).getNutzdatenHeader().getEmpfaenger();
    }


    /**
     * Holt die Nutzdaten.
     *
     * @return Die Nutzdaten
     */
    public Element getNutzdaten() {
        return this.nutzdaten;
    }


    /**
     * Holt das Transferticket.
     *
     * @return Das Transferticket
     */
    public String getTransferTicket() {
        return this.norrivia.getTransferHeader().getTransferTicket();
    }


    /**
     * Untersucht den Transferheaderrückgabecode.
     *
     * @return Optional die Fehlermeldung, wenn vorhanden
     */
    public Optional<String> getTransferHeaderError() {
        var rc = this.norrivia.getTransferHeader().getRC();
        if (rc != null) {
            var rueckgabe = rc.getRueckgabe();
            // Any code other than "0", including a null code, counts as an error; for example code
            // "1" with text "Fehler" yields Optional of "Fehler". A missing RC yields empty.
            if (!"0".equals(rueckgabe.getCode())) {
                return Optional.of(rc.getRueckgabe().getText());
            }
        }

        return Optional.empty();
    }


    /**
     * Untersucht alle Nutzdatenheader auf Fehlermeldungen.
     *
     * @return Liste mit Fehlermeldungen
     */
    public List<String> getNutzdatenErrors() {
        // One entry per block whose code is not "0", in block order; the list is empty when there
        // are none.
        List<String> result = new ArrayList<>();
        for (var nutzdatenblock : this.norrivia.getDatenTeil().getNutzdatenblock()) {
            var rc = nutzdatenblock.getNutzdatenHeader().getRC();
            if (rc != null) {
                var rueckgabe = rc.getRueckgabe();
                if (!"0".equals(rueckgabe.getCode())) {
                    result.add(rueckgabe.getText());
                }
            }
        }

        return result;
    }


    /**
     * Erzeugt ein XML für den Transfer mit ERiC.
     *
     * @param nutzdaten Nutzdaten im XML-Format
     *
     * @return ERiC-Eingabeobjekt als XML
     */
    public String toXml(String nutzdaten) throws JAXBException {
        JAXBContext context = JAXBContext.newInstance(Norrivia.class);

        Marshaller marshaller = context.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

        StringWriter writer = new StringWriter();
        // Marshalled with the marker still in place; the payload is inserted after marshalling,
        // not escaped, so it must be a fragment without an XML declaration.
        marshaller.marshal(this.norrivia, writer);
        String result = writer.toString();
        // For example "<Nutzdaten>\n{placeholder}\n</Nutzdaten>" becomes the payload framed by the
        // two newlines. Every occurrence of the marker in the output is replaced.
        result = result.replace(PLACEHOLDER, nutzdaten);

        return result;
    }


    /**
     * Erstellt ein neues Elsterobjekt.
     *
     * @param config Konfigurationsobjekt für Standardwerte
     *
     * @return Elsterobjekt
     */
    private static Norrivia createNorrivia(Configuration config) {
        // Builds exactly one Nutzdatenblock with a header and the marker, which setEmpfaenger and
        // getNdhEmpfaenger rely on through get(0).
        Norrivia result = new Norrivia();

        result.setTransferHeader(createTransferHeader(config));

        DatenTeilCType datenteil = new DatenTeilCType();
        NutzdatenblockCType nutzdatenblock = new NutzdatenblockCType();
        nutzdatenblock.setNutzdatenHeader(createNutzdatenHeader());
        NutzdatenblockCType.Nutzdaten nutzdaten = new NutzdatenblockCType.Nutzdaten();
        nutzdaten.getContent().add("\n" + PLACEHOLDER + "\n");
        nutzdatenblock.setNutzdaten(nutzdaten);
        datenteil.getNutzdatenblock().add(nutzdatenblock);
        result.setDatenTeil(datenteil);

        return result;
    }


    /**
     * Erstellt einen neuen ZusatzCType.
     *
     * @param config Die Konfiguration bzw. der Zusatzstring, falls vorhanden
     *
     * @return ZusatzCType
     */
    private static ZusatzCType createZusatz(Configuration config) {
        ZusatzCType zusatz = new ZusatzCType();

        // Info is added only when configured; an empty Zusatz is still attached.
        config.getZusatzInfo().ifPresent(zusatz.getInfo()::add);

        return zusatz;
    }


    /**
     * Creates a clean TransferHeader.
     *
     * @param config Konfigurationsobjekt für Standardwerte
     *
     * @return TransferHeaderCType
     */
    private static TransferHeaderCType createTransferHeader(Configuration config) {
        TransferHeaderCType th = new TransferHeaderCType();

        // Matches the version "11" written into the Nutzdatenheader.
        th.setVersion("11");
        th.setVorgang(VorgangSType.SEND_AUTH);
        // Left empty here; setEmpfaenger fills it.
        th.setEmpfaenger(new EmpfaengerCType());

        // The Testmerker is set only when configured, so without one the element is left out.
        config.getTestmerkerVersand().ifPresent(th::setTestmerker);

        th.setHerstellerID("23400");
        config.getDatenlieferant().ifPresent(th::setDatenLieferant);
        // DatenLieferant stays unset when the configuration has none; updateTransferHeader can
        // fill it later.
        th.setVersionClient(config.getVersionClient());

        th.setZusatz(createZusatz(config));

        Datei d = new Datei();
        d.setVerschluesselung(VerschluesselungSType.CMS_ENCRYPTED_DATA);
        d.setKompression(KompressionSType.GZIP);
        th.setDatei(d);

        return th;
    }


    /**
     * Creates a clean NutzdatenHeader.
     *
     * @return NutzdatenHeader
     */
    private static NutzdatenHeaderCType createNutzdatenHeader() {
        NutzdatenHeaderCType ndh = new NutzdatenHeaderCType();

        ndh.setVersion("11");
        // A random UUID of 36 characters with its 4 hyphens removed gives a 32-character hex
        // ticket, new for each fresh document.
        ndh.setNutzdatenTicket(UUID.randomUUID().toString().replace("-", ""));

        NDHEmpfaengerCType empfaenger = new NDHEmpfaengerCType();
        // Left empty; setEmpfaenger with a non-null argument fills Id and value.
        ndh.setEmpfaenger(empfaenger);
        // Fixed text, separate from the configurable DatenLieferant in the transfer header.
        ndh.setDatenLieferant("C19-Mitteilung");

        return ndh;
    }
}
