/*
 * Creates, reads and writes a C19 cancellation record (a KMStornoCType whose Anweisung has art
 * STORNO) inside a NorriviaXml envelope. The first constructor builds a new record from a
 * referenced KmId, a year, an author and a recipient. The other two take an existing envelope, or
 * a file parsed into one, and unmarshal its Nutzdaten element. toXml marshals the payload as a
 * formatted fragment through getStornoXml, hands it to the envelope's toXml, and save writes the
 * result. update and updateKmId change the held payload in place, so later toXml calls include
 * their changes.
 */
package de.norrivia.c19mitteilung.model;

import de.norrivia.c19mitteilung.config.Configuration;
import de.norrivia.elsterxml.schema.headerbasis.v3.VerfahrenSType;
import de.norrivia.elsterxml.schema.v11.NDHEmpfaengerCType;
import de.mivitec.rms.kmv.base.v6.ObjectFactory;
import de.mivitec.rms.kmv.base.v6.VerfasserCType;
import de.mivitec.rms.kmv.storno.v6.AnweisungArtSType;
import de.mivitec.rms.kmv.storno.v6.AnweisungCType;
import de.mivitec.rms.kmv.storno.v6.KMStornoCType;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import org.w3c.dom.Element;

/**
 * Pairs an NorriviaXml envelope with the KMStornoCType payload that toXml marshals into it.
 */
public class Storno
{
	/**
	 * Envelope for the output; each constructor either builds it here or takes it from the caller.
	 */
	private final NorriviaXml wrapper;

	/**
	 * Payload object; null when the envelope given to the constructor had no Nutzdaten.
	 */
	private final KMStornoCType data;

	/**
	 * Builds a fresh payload with version "6", kind "C19" and a STORNO instruction that refers to
	 * refKmId under a newly generated KmId.
	 */
	private static KMStornoCType createKmStorno(String refKmId, String meldejahr, VerfasserCType verfasser)
	{
		KMStornoCType data = new KMStornoCType();
		data.setVersion("6");
		data.setKmArt("C19");

		AnweisungCType anweisung = new AnweisungCType();
		anweisung.setArt(AnweisungArtSType.STORNO);
		// The new KmId is generated from meldejahr, or from "2021" when meldejahr is null. The
		// Meldejahr field below still receives the null.
		anweisung.setKmId(KmId.createRandom(meldejahr != null ? meldejahr : "2021").toString());
		anweisung.setRefKmId(refKmId);
		data.setAnweisung(anweisung);
		data.setVerfasser(verfasser);
		data.setMeldejahr(meldejahr);
		// EmpfaengerFA starts as an empty string, and update can copy a value in later.
		data.setEmpfaengerFA("");
		return data;
	}

	/**
	 * Unmarshals by declared type, so the class comes from the KMStornoCType argument and not from
	 * the element's own name.
	 */
	private static KMStornoCType readKmStorno(Element nutzdaten) throws JAXBException
	{
		var context = JAXBContext.newInstance(KMStornoCType.class);
		var unmarshaller = context.createUnmarshaller();
		JAXBElement<KMStornoCType> result = unmarshaller.unmarshal(nutzdaten, KMStornoCType.class);
		return result.getValue();
	}

	public Storno(String refKmId, String meldejahr, VerfasserCType verfasser, NDHEmpfaengerCType empfaenger,
			Configuration configuration) throws JAXBException
	{
		wrapper = new NorriviaXml(configuration);
		wrapper.setVerfahren(VerfahrenSType.NORRIVIA_KMV);
		wrapper.setDatenart("C19Mitteilung");
		// Only id and value are copied into a new recipient object, so the envelope does not hold
		// the caller's instance.
		NDHEmpfaengerCType r = new NDHEmpfaengerCType();
		r.setId(empfaenger.getId());
		r.setValue(empfaenger.getValue());
		wrapper.setEmpfaenger(r);
		data = createKmStorno(refKmId, meldejahr, cloneVerfasser(verfasser));
	}

	/**
	 * Makes a deep copy by marshalling the author to XML text through
	 * ObjectFactory.createVerfasser and unmarshalling that text again. The copy shares no objects
	 * with the argument, and null gives null.
	 */
	private static VerfasserCType cloneVerfasser(VerfasserCType value) throws JAXBException
	{
		if (value != null)
		{
			var context = JAXBContext.newInstance(ObjectFactory.class);
			var unmarshaller = context.createUnmarshaller();
			var marshaller = context.createMarshaller();
			final StringWriter stringWriter = new StringWriter();
			var of = new ObjectFactory();
			marshaller.marshal(of.createVerfasser(value), stringWriter);
			// unmarshal(Reader) returns Object, so the cast is needed. The root element that
			// createVerfasser wrote comes back as a JAXBElement.
			JAXBElement<VerfasserCType> v = (JAXBElement<VerfasserCType>) unmarshaller
					.unmarshal(new StringReader(stringWriter.toString()));
			return v.getValue();
		}
		else
		{
			return null;
		}
	}

	public Storno(NorriviaXml norrivia) throws JAXBException
	{
		this.wrapper = norrivia;
		if (norrivia.getNutzdaten() != null)
		{
			data = readKmStorno(norrivia.getNutzdaten());
		}
		else
		{
			data = null;
		}
	}

	public Storno(Path source) throws JAXBException, IOException
	{
		// NorriviaXml(Path) does the file parsing, and the envelope constructor then extracts the
		// payload.
		this(new NorriviaXml(source));
	}

	public void save(Path destination) throws IOException, JAXBException
	{
		// Always writes UTF-8, whatever the platform's default charset is.
		Files.writeString(destination, toXml(), StandardCharsets.UTF_8);
	}

	public String toXml() throws JAXBException
	{
		return wrapper.toXml(getStornoXml());
	}

	public String getStornoXml() throws JAXBException
	{
		var jaxbContext = JAXBContext.newInstance(KMStornoCType.class);
		Marshaller marshaller = jaxbContext.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		// JAXB_FRAGMENT leaves out the XML declaration, so the string can be embedded in the
		// envelope.
		marshaller.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
		final StringWriter stringWriter = new StringWriter();
		var of = new de.mivitec.rms.kmv.storno.v6.ObjectFactory();
		marshaller.marshal(of.createKMStorno(data), stringWriter);
		return stringWriter.toString();
	}

	public NorriviaXml getNorrivia()
	{
		return wrapper;
	}

	public KMStornoCType getStorno()
	{
		return data;
	}

	/**
	 * Copies only EmpfaengerFA and Verfasser, and leaves every other field as it is. A null
	 * argument does nothing. The Verfasser is stored by reference and is not cloned.
	 */
	public void update(KMStornoCType value)
	{
		if (value != null)
		{
			data.setEmpfaengerFA(value.getEmpfaengerFA());
			data.setVerfasser(value.getVerfasser());
		}
	}

	/**
	 * A null argument or one shorter than 4 characters is ignored. Otherwise the first four
	 * characters become the year: for example, a refKmId starting "2022" gives a new KmId
	 * generated from "2022".
	 */
	public void updateKmId(String refKmId)
	{
		if (refKmId != null && refKmId.length() >= 4)
		{
			AnweisungCType ac = data.getAnweisung();
			// Creates the instruction when the payload has none, so a payload read without one
			// still gets both ids.
			if (ac == null)
			{
				ac = new AnweisungCType();
				data.setAnweisung(ac);
			}
			String year = refKmId.substring(0, 4);
			ac.setRefKmId(refKmId);
			ac.setKmId(KmId.createRandom(year).toString());
		}
	}
}
