package de.norrivia.c19mitteilung.model;

import de.norrivia.c19mitteilung.config.Configuration;
import de.norrivia.elsterxml.schema.headerbasis.v3.EmpfaengerIDSType;
import de.norrivia.elsterxml.schema.headerbasis.v3.VerfahrenSType;
import de.norrivia.elsterxml.schema.v11.AbholungCType;
import de.norrivia.elsterxml.schema.v11.DatenabholungCType;
import de.norrivia.elsterxml.schema.v11.NDHEmpfaengerCType;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.namespace.QName;

/**
 * Eine Datenabholung; bestehend aus dem Norrivia Transport Header und einem AbholungCType.
 */
public class DatenabholungAbholung {
    private final NorriviaXml norrivia;
    private final DatenabholungCType datenabholung;


    /**
     * Erstellt eine neue Abholung für die angegebene ID.
     *
     * @param id Die ID der Abholung
     */
    public DatenabholungAbholung(String id, Configuration config) {
        this.norrivia = new NorriviaXml(config);
        this.norrivia.setVerfahren(VerfahrenSType.NORRIVIA_DATENABHOLUNG);
        this.norrivia.setDatenart("NorriviaKMVDaten");

        var empfaenger = new NDHEmpfaengerCType();
        empfaenger.setId(EmpfaengerIDSType.L);
        empfaenger.setValue("CS");
        // The transfer header recipient is fixed inside setEmpfaenger; this value only fills the
        // Nutzdatenheader recipient.
        this.norrivia.setEmpfaenger(empfaenger);

        this.datenabholung = new DatenabholungCType();
        // The Datenabholung carries its own version, separate from the version "11" that NorriviaXml
        // writes into the headers.
        this.datenabholung.setVersion("12");
        var abholung = new AbholungCType();
        abholung.setId(id);
        this.datenabholung.setAbholung(abholung);
    }


    /**
     * Erstellt ein Antwortobjekt aus einem Norrivia XML.
     *
     * @param fall Das Norrivia XML
     */
    public DatenabholungAbholung(NorriviaXml fall) throws JAXBException {
        JAXBContext context = JAXBContext.newInstance(DatenabholungCType.class);
        Unmarshaller unmarshaller = context.createUnmarshaller();

        this.norrivia = fall;
        if (fall.getNutzdaten() != null) {
            // Binding by declared type, so the element name of the payload is not checked.
            this.datenabholung =
                    unmarshaller.unmarshal(fall.getNutzdaten(), DatenabholungCType.class)
                            .getValue();
        } else {
            // With no payload, getDatenpaket returns an empty array.
            this.datenabholung = null;
        }
    }


    /**
     * Holt das Datenpaket.
     *
     * @return das Datenpaket
     */
    public byte[] getDatenpaket() {
        if (this.datenabholung != null && this.datenabholung.getAbholung() != null
                && this.datenabholung.getAbholung().getDatenpaket() != null) {
            // The Datenpaket string is returned as its UTF-8 bytes; nothing is decoded here.
            return this.datenabholung.getAbholung().getDatenpaket().getBytes(StandardCharsets.UTF_8);
        }
        // Also reached when the document holds a Datenabholung without an Abholung or Datenpaket.
        return new byte[0];
    }


    /**
     * Exportiert einen fertigen Abholungscontainer.
     *
     * @return XML für ein ERiC-Request-Objekt
     */
    public String toXml() throws JAXBException {
        JAXBContext context = JAXBContext.newInstance(DatenabholungCType.class);

        Marshaller marshaller = context.createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        // Fragment output leaves out the XML declaration, because NorriviaXml.toXml inserts this
        // text into the surrounding Norrivia document.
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
     * Speichert die fertige Abholung unter dem angegebenen Pfad.
     *
     * @param datei Der Pfad
     */
    public void save(Path datei) throws JAXBException, IOException {
        // Files.writeString creates the file or truncates an existing one.
        Files.writeString(datei, this.toXml(), StandardCharsets.UTF_8);
    }

}
