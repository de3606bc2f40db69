/*
 * Reads, inspects and writes a protocol document with JAXB: the constructors parse XML from a
 * stream or a file into a ProtokollCType, getErrors gathers the error entries of all Nutzdaten
 * blocks, and toXml or save turn the protocol back into formatted XML. A new JAXBContext is
 * created for each read and each write.
 */
package de.norrivia.c19mitteilung.model;

import de.elsterfachmethodik.protokollverfahren.version6.xmlschema.DatenTeilStatusCType;
import de.elsterfachmethodik.protokollverfahren.version6.xmlschema.NdSFehlerCType;
import de.elsterfachmethodik.protokollverfahren.version6.xmlschema.NutzdatenBlockStatusCType;
import de.elsterfachmethodik.protokollverfahren.version6.xmlschema.ObjectFactory;
import de.elsterfachmethodik.protokollverfahren.version6.xmlschema.ProtokollCType;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;
import javax.xml.bind.Marshaller;

/**
 * Ein abgeholtes Protokoll zu einer C19-Mitteilung oder ihrer Stornierung.
 */
public class Protokoll {
    private final ProtokollCType protokoll;

    /**
     * Liest ein Protokoll ein. Alles, was kein Protokoll-Dokument ist, wirft eine Ausnahme.
     *
     * @param input Das Protokoll als XML
     */
    public Protokoll(InputStream input) throws JAXBException {
        // JAXBIntrospector.getValue unwraps a JAXBElement, so the check below sees the bound
        // object whether or not the root came back wrapped.
        Object result = JAXBIntrospector.getValue(JAXBContext.newInstance(ObjectFactory.class)
                .createUnmarshaller().unmarshal(input));
        // instanceof also rejects a null result, so every input that is not a protocol fails with
        // this exception.
        if (!(result instanceof ProtokollCType)) {
            throw new JAXBException("Die Daten enthalten kein Protokoll");
        }
        this.protokoll = (ProtokollCType) result;
    }

    public Protokoll(Path datei) throws JAXBException, IOException {
        // The file is closed by try-with-resources, also when parsing throws.
        try (InputStream input = Files.newInputStream(datei)) {
            this.protokoll = new Protokoll(input).protokoll;
        }
    }

    public ProtokollCType getProtokoll() {
        return protokoll;
    }

    /**
     * Liefert die Fehler aller Nutzdatenblöcke als "Fehlernummer: Fehlertext"; leer, wenn das
     * Protokoll keine Fehler meldet.
     */
    public List<String> getErrors() {
        List<String> result = new ArrayList<>();
        DatenTeilStatusCType datenTeil = protokoll.getDatenTeil();
        // Without a Datenteil the list stays empty.
        if (datenTeil != null) {
            for (NutzdatenBlockStatusCType nutzdatenblock : datenTeil.getNutzdatenblock()) {
                // The order is that of the blocks, and within a block that of its errors.
                for (NdSFehlerCType fehler : nutzdatenblock.getNdSFehler()) {
                    result.add(fehler.getFehlerNummer() + ": " + fehler.getFehlerText());
                }
            }
        }
        return result;
    }

    public String toXml() throws JAXBException {
        Marshaller marshaller = JAXBContext.newInstance(ObjectFactory.class).createMarshaller();
        // Formatted output indents the XML, for a readable saved file.
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        StringWriter writer = new StringWriter();
        // The object is wrapped in the element made by ObjectFactory.createProtokoll, which
        // becomes the root element of the output.
        marshaller.marshal(new ObjectFactory().createProtokoll(protokoll), writer);
        return writer.toString();
    }

    public void save(Path datei) throws IOException, JAXBException {
        // Files.writeString creates the file or overwrites an existing one.
        Files.writeString(datei, toXml(), StandardCharsets.UTF_8);
    }
}
