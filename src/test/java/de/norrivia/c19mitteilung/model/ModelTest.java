/*
 * Checks the model classes directly, without the GUI. Cases are built in a temporary folder from
 * the filled test Kontrollmitteilung plus a fixed protocol, then saved, reloaded, duplicated,
 * validated and given a Storno. Small hand-written documents are fed to NorriviaXml to hit each of
 * its read rules. Other tests follow how updateKmId changes the ids of a Kontrollmitteilung and a
 * Storno, and check that Protokoll throws JAXBException for a document with another root element.
 */
package de.norrivia.c19mitteilung.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.norrivia.c19mitteilung.config.Configuration;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Die Regeln des Modells, auf denen die Befehle aufbauen.
 */
class ModelTest {
    /**
     * Classpath resource with the filled Kontrollmitteilung; TransferJobsTest loads the same path.
     */
    static final String FILLED = "/de/norrivia/c19mitteilung/kontrollmitteilung.xml";
    /**
     * The smallest protocol the tests need. Its ZeitStempel is checked after reloading, and its
     * Nutzdatenblock carries Code 1.
     */
    static final String PROTOKOLL = "<Protokoll xmlns=\"http://www.elsterfachmethodik.de/protokollverfahren/version6/xmlschema\">"
            + "<ZeitStempel>20210401120000</ZeitStempel><DatenTeil><Code>0</Code><Text>ok</Text>"
            + "<Nutzdatenblock><NutzdatenTicket>1</NutzdatenTicket><Code>1</Code><Text>Fehler</Text></Nutzdatenblock>"
            + "</DatenTeil></Protokoll>";

    @TempDir
    Path temp;

    /**
     * Reads the whole resource as UTF-8.
     */
    static String filled() throws Exception {
        try (InputStream input = ModelTest.class.getResourceAsStream(FILLED)) {
            return new String(input.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Always writes to the folder Fall, so a second call in the same test rewrites the same three
     * files.
     */
    private Case caseFrom(String kontrollmitteilung, String state) throws Exception {
        Path folder = temp.resolve("Fall");
        Files.createDirectories(folder);
        Files.writeString(folder.resolve("kontrollmitteilung.xml"), kontrollmitteilung);
        // The state string goes into case.yaml unchecked, for example "ACCEPTED" or "EDIT".
        Files.writeString(folder.resolve("case.yaml"), "name: Fall\nstate: " + state + "\nkontrollmitteilung: kontrollmitteilung.xml\n"
                + "protokoll: protokoll.xml\n");
        Files.writeString(folder.resolve("protokoll.xml"), PROTOKOLL);
        return new Case(folder);
    }

    @Test
    void caseSavesAndLoadsEveryPart() throws Exception {
        Configuration configuration = new Configuration(temp, null);
        Case accepted = caseFrom(filled(), "ACCEPTED");
        // createStorno reports through a Result; the test needs it successful before saving.
        assertTrue(accepted.createStorno(configuration).wasSuccessful());
        accepted.setDeleted(true);
        // Saved under another folder; after reloading, the name follows that folder ("Kopie"), not
        // the "Fall" in the original case.yaml.
        accepted.save(configuration, temp.resolve("Kopie"));

        Case loaded = new Case(temp.resolve("Kopie"));
        assertEquals("Kopie", loaded.getName());
        assertEquals(Case.State.ACCEPTED, loaded.getState());
        assertTrue(loaded.isDeleted());
        assertEquals(accepted.getKontrollmitteilung().getKmId(), loaded.getKontrollmitteilung().getKmId());
        assertEquals("Erika", loaded.getKontrollmitteilung().getKontrollmitteilung().getBetroffenerFall().getSteuerfall()
                .getBetroffenePerson().getNatPers().getVorname());
        assertEquals("9198", loaded.getKontrollmitteilung().getNorrivia().getNdhEmpfaenger().getValue());
        assertEquals("20210401120000", loaded.getProtokoll().getProtokoll().getZeitStempel());
        // The Storno refers to the KmId of the Kontrollmitteilung it cancels.
        assertEquals(loaded.getKontrollmitteilung().getKmId().get(), loaded.getStorno().getStorno().getAnweisung().getRefKmId());
        assertEquals("2021", loaded.getStorno().getStorno().getMeldejahr());
        // No Storno protocol was ever written, so none is loaded.
        assertNull(loaded.getStornoProtokoll());

        String kmId = accepted.getKontrollmitteilung().getKmId().get();
        accepted.duplicate("Neu", configuration).save(configuration, temp.resolve("Neu"));
        // Duplicating must not change the KmId of the source case.
        assertEquals(kmId, accepted.getKontrollmitteilung().getKmId().get());
    }

    @Test
    void norriviaXmlReadRules() throws Exception {
        String header = "<Norrivia xmlns=\"http://www.norrivia.de/elsterxml/schema/v11\"><TransferHeader version=\"11\"/>";
        // The whitespace before x:A must be skipped, so that the first element in Nutzdaten is
        // found.
        String block = "<Nutzdatenblock><NutzdatenHeader version=\"11\"/><Nutzdaten> <x:A xmlns:x=\"urn:a\"/></Nutzdaten></Nutzdatenblock>";
        // A document without DatenTeil is rejected.
        assertEquals("Der Steuerfall ist nicht schemakonform", assertThrows(IllegalArgumentException.class,
                () -> new NorriviaXml(new StringReader(header + "</Norrivia>"))).getMessage());
        // Two Nutzdatenblock elements in one DatenTeil are refused.
        assertEquals("Sammeldaten sind nicht erlaubt", assertThrows(IllegalArgumentException.class,
                () -> new NorriviaXml(new StringReader(header + "<DatenTeil>" + block + block + "</DatenTeil></Norrivia>"))).getMessage());
        // Nutzdaten holding only text and no element is refused.
        assertEquals("Der Steuerfall enthält keine Nutzdaten", assertThrows(IllegalArgumentException.class,
                () -> new NorriviaXml(new StringReader(header + "<DatenTeil><Nutzdatenblock><Nutzdaten> text </Nutzdaten></Nutzdatenblock></DatenTeil></Norrivia>"))).getMessage());
        // An empty DatenTeil is not an error; it just yields no Nutzdaten.
        assertNull(new NorriviaXml(new StringReader(header + "<DatenTeil></DatenTeil></Norrivia>")).getNutzdaten());
        assertEquals("A", new NorriviaXml(new StringReader(header + "<DatenTeil>" + block + "</DatenTeil></Norrivia>")).getNutzdaten().getLocalName());
    }

    @Test
    void kmIdsFollowMeldejahr() throws Exception {
        Kontrollmitteilung kontrollmitteilung = new Kontrollmitteilung(new NorriviaXml(new StringReader(filled())));
        String before = kontrollmitteilung.getKmId().get();
        kontrollmitteilung.updateKmId();
        String after = kontrollmitteilung.getKmId().get();
        assertNotEquals(before, after);
        // A new KmId is the year 2021 followed by 16 digits or capital letters, 20 characters in
        // all.
        assertTrue(after.matches("2021[0-9A-Z]{16}"));

        Kontrollmitteilung leer = new Kontrollmitteilung(new Configuration(temp, null));
        leer.updateKmId();
        // Without data, updateKmId leaves the KmId empty.
        assertFalse(leer.getKmId().isPresent());

        Storno storno = new Storno("2020AAAAAAAAAAAAAAAA", "2020", null, kontrollmitteilung.getNorrivia().getNdhEmpfaenger(),
                new Configuration(temp, null));
        // The Storno's own KmId starts with the year of its constructor's Meldejahr, "2020".
        assertTrue(storno.getStorno().getAnweisung().getKmId().startsWith("2020"));
        storno.updateKmId(after);
        assertEquals(after, storno.getStorno().getAnweisung().getRefKmId());
        // After updateKmId with a 2021 id, the RefKmId takes that id and the own KmId switches to
        // 2021.
        assertTrue(storno.getStorno().getAnweisung().getKmId().startsWith("2021"));
        storno.updateKmId("20");
        // updateKmId("20") leaves the RefKmId at the previous id.
        assertEquals(after, storno.getStorno().getAnweisung().getRefKmId());
    }

    @Test
    void schemaReportsMissingElement() throws Exception {
        assertTrue(caseFrom(filled(), "EDIT").validate().wasSuccessful());
        Case.Result missing = caseFrom(filled().replaceAll("<ns2:Name>Stadt[^<]*</ns2:Name>", ""), "EDIT").validate();
        assertFalse(missing.wasSuccessful());
        // The first message names VerfasserAdresse and is also passed as the assertion message, so
        // a failure prints it.
        assertTrue(missing.getMessages().get(0).contains("VerfasserAdresse"), missing.getMessages().get(0));
    }

    @Test
    void protokollRefusesOtherDocuments() {
        assertThrows(javax.xml.bind.JAXBException.class, () -> new Protokoll(new ByteArrayInputStream("<Anderes/>".getBytes(StandardCharsets.UTF_8))));
    }
}
