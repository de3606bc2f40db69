package de.norrivia.c19mitteilung.model;

import de.norrivia.c19mitteilung.config.Configuration;
import de.norrivia.elsterxml.schema.headerbasis.v3.EmpfaengerIDSType;
import de.norrivia.elsterxml.schema.headerbasis.v3.VerfahrenSType;
import de.norrivia.elsterxml.schema.v11.AnfrageCType;
import de.norrivia.elsterxml.schema.v11.AntwortIdCType;
import de.norrivia.elsterxml.schema.v11.DatenabholungCType;
import de.norrivia.elsterxml.schema.v11.NDHEmpfaengerCType;
import de.norrivia.elsterxml.schema.v11.ObjectFactory;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.helpers.DefaultValidationEventHandler;
import javax.xml.namespace.QName;

/**
 * Eine Anfrage nach einer Datenabholung; bestehend aus dem Norrivia Transport Header und einem AnfrageCType.
 */
public class DatenabholungAnfrage {
    private final NorriviaXml norrivia;
    private final DatenabholungCType datenabholung;


    /**
     * Erstellt eine neue Anfrage nach einem Datenpaket.
     *
     * @param lieferticket Das Lieferticket des zurückzuliefernden Datenpakets
     */
    public DatenabholungAnfrage(String lieferticket, Configuration config) {
        this.norrivia = new NorriviaXml(config);
        this.norrivia.setVerfahren(VerfahrenSType.NORRIVIA_DATENABHOLUNG);
        this.norrivia.setDatenart("NorriviaKMVDaten");

        var empfaenger = new NDHEmpfaengerCType();
        empfaenger.setId(EmpfaengerIDSType.L);
        empfaenger.setValue("CS");
        this.norrivia.setEmpfaenger(empfaenger);

        this.datenabholung = new DatenabholungCType();
        this.datenabholung.setVersion("12");
        var anfrage = new AnfrageCType();
        // A new request names only the Lieferticket and carries no IDs, so getRequestedIds on it
        // returns an empty list.
        anfrage.setLieferticket(lieferticket);
        this.datenabholung.setAnfrage(anfrage);
    }


    /**
     * Erstellt eine Anfrage aus den Inhalten eines Readers.
     *
     * @param data Reader
     */
    public DatenabholungAnfrage(Reader data) throws JAXBException {
        // NorriviaXml rejects documents with more than one Nutzdatenblock and with a DatenTeil
        // lacking the block list.
        this(new NorriviaXml(data));
    }


    /**
     * Erstellt eine Anfrage aus den Inhalten einer Datei.
     *
     * @param daten Pfad der Datei
     */
    public DatenabholungAnfrage(Path daten) throws JAXBException, IOException {
        this(new NorriviaXml(daten));
    }


    /**
     * Erstellt eine Anfrage aus einem Norrivia-Grundobjekt.
     *
     * @param norrivia Das Norrivia-Grundobjekt
     */
    public DatenabholungAnfrage(NorriviaXml norrivia) throws JAXBException {
        this.norrivia = norrivia;
        if (norrivia.getNutzdaten() != null) {
            // The context is built from the ObjectFactory, so it covers every type of the v11
            // schema package, not only DatenabholungCType.
            JAXBContext context = JAXBContext.newInstance(ObjectFactory.class);
            Unmarshaller unmarshaller = context.createUnmarshaller();
            // DefaultValidationEventHandler stops unmarshalling at the first error or fatal error
            // and lets warnings pass, so a malformed payload raises a JAXBException instead of
            // yielding a partly filled object.
            unmarshaller.setEventHandler(new DefaultValidationEventHandler());

            // Binding by declared type, so the element name of the payload is not checked.
            this.datenabholung =
                    unmarshaller.unmarshal(norrivia.getNutzdaten(), DatenabholungCType.class)
                            .getValue();
        } else {
            // With no payload, getRequestedIds returns an empty list.
            this.datenabholung = null;
        }
    }


    /**
     * Fragt die Liste mit den angefragten IDs ab.
     *
     * @return Liste mit IDs
     */
    public List<String> getRequestedIds() {
        // Returns a new list of the plain ID values, in the order of the Anfrage.
        if (this.datenabholung != null && this.datenabholung.getAnfrage() != null &&
                !this.datenabholung.getAnfrage().getId().isEmpty()) {
            List<String> result = new ArrayList<>();
            for (AntwortIdCType id : this.datenabholung.getAnfrage().getId()) {
                result.add(id.getValue());
            }
            return result;
        }
        // This list is immutable; only results from the branch above can be modified by callers.
        return Collections.emptyList();
    }


    /**
     * Exportiert einen fertigen Anfragecontainer.
     *
     * @return XML für ein ERiC-Request-Objekt
     */
    public String toXml() throws JAXBException {
        JAXBContext context = JAXBContext.newInstance(DatenabholungCType.class);

        Marshaller marshaller = context.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        // Fragment output leaves out the XML declaration, because the text is embedded in the
        // Norrivia document.
        marshaller.setProperty(Marshaller.JAXB_FRAGMENT, true);

        StringWriter writer = new StringWriter();
        marshaller.marshal(new JAXBElement<>(
                new QName("Datenabholung"),
                DatenabholungCType.class,
                this.datenabholung),
                writer);

        return this.norrivia.toXml(writer.toString());
    }


    /**
     * Speichert diese Anfrage nach Datenabholung unter dem angegebenen Pfad.
     *
     * @param datei Der Pfad
     */
    public void save(Path datei) throws IOException, JAXBException {
        // Creates the file or truncates an existing one.
        Files.writeString(datei, this.toXml(), StandardCharsets.UTF_8);
    }

}
