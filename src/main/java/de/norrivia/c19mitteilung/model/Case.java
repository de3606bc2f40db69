/*
 * Models one C19 notification case: an editable Kontrollmitteilung, the XML exchanged with the
 * server about it, and a State that successful server round trips move forward. The workflow has
 * three steps. send submits the notification, request obtains ids for the transfer ticket, and
 * receive fetches and decodes the protocol. A protocol without errors makes the case ACCEPTED,
 * after which createStorno, cancel, stornoRequest and stornoReceive run the same cycle for the
 * cancellation. Each server call builds an Eric process from the XML and uses a token for the
 * configured client certificate, asking the Pin for a password only when the token needs one, then
 * turns the return code into a Result. On disk a case is a folder holding case.yaml, written from
 * the nested Content class, plus one XML file per part that is present; save writes it and the
 * Path constructor reads it back.
 */
package de.norrivia.c19mitteilung.model;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import de.norrivia.c19mitteilung.config.Configuration;
import de.norrivia.c19mitteilung.eric.Eric;
import de.norrivia.c19mitteilung.eric.schemas.EricBearbeiteVorgang;
import de.norrivia.c19mitteilung.eric.schemas.FehlerRegelpruefungTyp;
import de.mivitec.rms.kmv.base.v6.BetroffenerFallCType;
import de.mivitec.rms.kmv.base.v6.VerfasserCType;
import de.mivitec.rms.kmv.km.v6.KontrollmitteilungCType;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBException;
import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

/**
 * Instances are mutable and each server operation writes its outgoing XML, the answer and the new
 * state straight into the fields, so save has to be called afterwards to keep the outcome on disk.
 * Server and token problems come back as failed Results rather than as exceptions.
 */
public class Case {
	/**
	 * Within this class, send sets SEND, receive sets ACCEPTED or goes back to EDIT, cancel sets
	 * STORNO_SEND, and stornoReceive sets CANCELED or goes back to ACCEPTED. Most operations check
	 * the current value first, so the order of calls matters.
	 */
	public enum State {
		EDIT,
		SEND,
		ACCEPTED,
		FINISHED,
		STORNO_SEND,
		CANCELED
	}

	/**
	 * Yields each direct child of the configured cases folder that is a directory, without
	 * descending further and in no set order. Plain files there are skipped. The stream comes from
	 * Files.list and keeps the directory open until the caller closes it.
	 */
	public static Stream<Path> list(Configuration configuration) throws IOException {
		return Files.list(configuration.getCases())
				.filter(path -> Files.isDirectory(path));
	}

	/**
	 * Accepts either a case folder or the case.yaml path itself (see getCaseYaml). Any
	 * IOException, including a missing file or YAML that Jackson can't parse or map, turns into an
	 * empty Optional, so callers can't tell the causes apart.
	 */
	public static Optional<Content> getCaseMetaData(Path source) {
		ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
		// Keys in case.yaml that Content has no field for are ignored instead of failing the read.
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		try {
			return Optional.of(mapper.readValue(getCaseYaml(source).toFile(), Content.class));
		} catch (IOException e) {
			return Optional.empty();
		}
	}

	/**
	 * Folder name under the configured cases directory; delete resolves the folder from it. When a
	 * case is loaded, the name comes from the YAML, where save stores the name of the folder it
	 * wrote to.
	 */
	private final String name;
	private State state;
	/**
	 * Only a flag that is stored in case.yaml; setting it removes nothing on disk, which is what
	 * delete does.
	 */
	private boolean deleted;
	/**
	 * Set from the server answer when send succeeds; request needs it to ask for the protocol ids.
	 */
	private String transferTicket;
	private Kontrollmitteilung kontrollmitteilung;
	private Kontrollmitteilung kontrollmitteilungResponse;
	/**
	 * Each request/response pair holds what this case sent and what the server answered; save
	 * writes every one that is non-null.
	 */
	private DatenabholungAnfrage request;
	private DatenabholungAnfrage requestResponse;
	private DatenabholungAbholung receive;
	private DatenabholungAbholung receiveResponse;
	/**
	 * Decoded from the retrieved data package by receive; its error list decides between ACCEPTED
	 * and EDIT.
	 */
	private Protokoll protokoll;
	private Storno storno;
	/**
	 * Set when cancel succeeds and used by stornoRequest the way request uses transferTicket.
	 */
	private String stornoTransferTicket;
	private Storno stornoResponse;
	private DatenabholungAnfrage stornoRequest;
	private DatenabholungAnfrage stornoRequestResponse;
	private DatenabholungAbholung stornoReceive;
	private DatenabholungAbholung stornoReceiveResponse;
	private Protokoll stornoProtokoll;

	/**
	 * A new case starts in EDIT with a Kontrollmitteilung built from the configuration, and every
	 * response, ticket and storno part is null.
	 */
	public Case(String name, Configuration configuration) {
		this.name = name;
		this.state = State.EDIT;
		this.deleted = false;
		this.kontrollmitteilung = new Kontrollmitteilung(configuration);
	}

	/**
	 * Loads a case written by save; source may be the folder or its case.yaml. Unreadable metadata
	 * is reported as an IOException with a German message. The kontrollmitteilung path is resolved
	 * without a null check, so the YAML must name it, while every other part is optional. Request
	 * and receive paths in the YAML are not read here, so those fields start null after loading.
	 */
	public Case(Path source) throws IOException, JAXBException {
		Optional<Content> optionalContent = getCaseMetaData(source);
		if (optionalContent.isEmpty()) {
			throw new IOException("Kann C19-Meldung nicht öffnen");
		}
		Content content = optionalContent.get();
		// Part names are resolved against the YAML's own folder, also when source pointed at the
		// file itself. Example: source cases/a gives cases/a/case.yaml, so "storno.xml" becomes
		// cases/a/storno.xml.
		Path sourceYaml = getCaseYaml(source);
		this.name = content.name;
		this.state = content.state;
		this.deleted = content.deleted;
		this.transferTicket = content.transferTicket;
		this.kontrollmitteilung = new Kontrollmitteilung(sourceYaml.getParent().resolve(content.kontrollmitteilung));
		if (content.kontrollmitteilungResponse != null) {
			this.kontrollmitteilungResponse = new Kontrollmitteilung(sourceYaml.getParent().resolve(content.kontrollmitteilungResponse));
		} else {
			this.kontrollmitteilungResponse = null;
		}
		if (content.protokoll != null) {
			this.protokoll = new Protokoll(sourceYaml.getParent().resolve(content.protokoll));
		} else {
			this.protokoll = null;
		}
		if (content.storno != null) {
			this.storno = new Storno(sourceYaml.getParent().resolve(content.storno));
		} else {
			this.storno = null;
		}
		if (content.stornoResponse != null) {
			this.stornoResponse = new Storno(sourceYaml.getParent().resolve(content.stornoResponse));
		} else {
			this.stornoResponse = null;
		}
		this.stornoTransferTicket = content.stornoTransferTicket;
		if (content.stornoProtokoll != null) {
			this.stornoProtokoll = new Protokoll(sourceYaml.getParent().resolve(content.stornoProtokoll));
		} else {
			this.stornoProtokoll = null;
		}
	}

	/**
	 * A directory gets case.yaml appended. Anything else, including a path that doesn't exist, is
	 * returned unchanged and treated as the YAML file.
	 */
	private static Path getCaseYaml(Path source) {
		if (Files.isDirectory(source)) {
			return source.resolve("case.yaml");
		} else {
			return source;
		}
	}

	/**
	 * Writes the case into destination, creating the folder if needed; a path that is an existing
	 * regular file is rejected with IllegalArgumentException. case.yaml is written first and then
	 * each non-null XML part, so a failure midway can leave a YAML that names files not yet
	 * written. The stored name is the folder's own name rather than this.name, so a case saved
	 * under another folder loads with that folder's name.
	 */
	public void save(Configuration configuration, Path destination) throws IOException, JAXBException {
		if (Files.isRegularFile(destination)) {
			throw new IllegalArgumentException("Destination can't be a regular file");
		}
		Files.createDirectories(destination);

		// File names are fixed per part. Files of parts that are null now are not removed, but the
		// YAML no longer points at them, so loading ignores them.
		Path destinationYaml = destination.resolve("case.yaml");
		Path kontrollmitteilungDestination = destination.resolve("kontrollmitteilung.xml");
		Path kontrollmitteilungResponseDestination = destination.resolve("kontrollmitteilung_response.xml");
		Path requestDestination = destination.resolve("request.xml");
		Path requestResponseDestination = destination.resolve("request_response.xml");
		Path receiveDestination = destination.resolve("receive.xml");
		Path receiveResponseDestination = destination.resolve("receive_response.xml");
		Path protokollDestination = destination.resolve("protokoll.xml");
		Path stornoDestination = destination.resolve("storno.xml");
		Path stornoResponseDestination = destination.resolve("storno_response.xml");
		Path stornoRequestDestination = destination.resolve("storno_request.xml");
		Path stornoRequestResponseDestination = destination.resolve("storno_request_response.xml");
		Path stornoReceiveDestination = destination.resolve("storno_receive.xml");
		Path stornoReceiveResponseDestination = destination.resolve("storno_receive_response.xml");
		Path protokollStornoDestination = destination.resolve("protokoll_storno.xml");

		// Each value is the part's path relative to destination, which is just its file name:
		// relativizing destination/request.xml against destination gives "request.xml". A null
		// value marks the part as absent, and the loading constructor then skips it.
		String kontrollmitteilungResponseValue = null;
		if (kontrollmitteilungResponse != null) {
			kontrollmitteilungResponseValue = destination.relativize(kontrollmitteilungResponseDestination).toString();
		}
		String requestValue = null;
		if (request != null) {
			requestValue = destination.relativize(requestDestination).toString();
		}
		String requestResponseValue = null;
		if (requestResponse != null) {
			requestResponseValue = destination.relativize(requestResponseDestination).toString();
		}
		String receiveValue = null;
		if (receive != null) {
			receiveValue = destination.relativize(receiveDestination).toString();
		}
		String receiveResponseValue = null;
		if (receiveResponse != null) {
			receiveResponseValue = destination.relativize(receiveResponseDestination).toString();
		}
		String protokollValue = null;
		if (protokoll != null) {
			protokollValue = destination.relativize(protokollDestination).toString();
		}
		String stornoValue = null;
		if (storno != null) {
			stornoValue = destination.relativize(stornoDestination).toString();
		}
		String stornoResponseValue = null;
		if (stornoResponse != null) {
			stornoResponseValue = destination.relativize(stornoResponseDestination).toString();
		}
		String stornoRequestValue = null;
		if (stornoRequest != null) {
			stornoRequestValue = destination.relativize(stornoRequestDestination).toString();
		}
		String stornoRequestResponseValue = null;
		if (stornoRequestResponse != null) {
			stornoRequestResponseValue = destination.relativize(stornoRequestResponseDestination).toString();
		}
		String stornoReceiveValue = null;
		if (stornoReceive != null) {
			stornoReceiveValue = destination.relativize(stornoReceiveDestination).toString();
		}
		String stornoReceiveResponseValue = null;
		if (stornoReceiveResponse != null) {
			stornoReceiveResponseValue = destination.relativize(stornoReceiveResponseDestination).toString();
		}
		String protokollStornoValue = null;
		if (stornoProtokoll != null) {
			protokollStornoValue = destination.relativize(protokollStornoDestination).toString();
		}
		// The kontrollmitteilung entry is always filled in, because that part is always saved
		// below.
		Content content = new Content(destination.getFileName().toString(), state, deleted, transferTicket,
				destination.relativize(kontrollmitteilungDestination).toString(), kontrollmitteilungResponseValue,
				requestValue, requestResponseValue, receiveValue, receiveResponseValue, protokollValue,
				stornoValue, stornoTransferTicket, stornoResponseValue, stornoRequestValue, stornoRequestResponseValue,
				stornoReceiveValue, stornoReceiveResponseValue, protokollStornoValue);
		// Written with a fresh mapper that keeps the default settings. The public fields of
		// Content become the YAML keys, and the loader reads them back under the same names.
		ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
		mapper.writeValue(destinationYaml.toFile(), content);
		// While the case is still editable, the transfer header is refreshed from the current
		// configuration and updateKmId runs before the XML is written. In every other state the
		// notification is written as it stands.
		if(state == State.EDIT){
			kontrollmitteilung.getNorrivia().updateTransferHeader(configuration);
			kontrollmitteilung.updateKmId();
		}
		kontrollmitteilung.save(kontrollmitteilungDestination);
		if (kontrollmitteilungResponse != null) {
			kontrollmitteilungResponse.save(kontrollmitteilungResponseDestination);
		}
		if (request != null) {
			request.save(requestDestination);
		}
		if (requestResponse != null) {
			requestResponse.save(requestResponseDestination);
		}
		if (receive != null) {
			receive.save(receiveDestination);
		}
		if (receiveResponse != null) {
			receiveResponse.save(receiveResponseDestination);
		}
		if (protokoll != null) {
			protokoll.save(protokollDestination);
		}
		if (storno != null) {
			// A storno gets the same refresh only while the case is ACCEPTED, taking the
			// notification's KmId, or null if it has none. Once cancel has moved the state on, the
			// storno is written unchanged.
			if(state == State.ACCEPTED){
				storno.getNorrivia().updateTransferHeader(configuration);
				storno.updateKmId(kontrollmitteilung.getKmId().orElse(null));
			}
			storno.save(stornoDestination);
		}
		if (stornoResponse != null) {
			stornoResponse.save(stornoResponseDestination);
		}
		if (stornoRequest != null) {
			stornoRequest.save(stornoRequestDestination);
		}
		if (stornoRequestResponse != null) {
			stornoRequestResponse.save(stornoRequestResponseDestination);
		}
		if (stornoReceive != null) {
			stornoReceive.save(stornoReceiveDestination);
		}
		if (stornoReceiveResponse != null) {
			stornoReceiveResponse.save(stornoReceiveResponseDestination);
		}
		if (stornoProtokoll != null) {
			stornoProtokoll.save(protokollStornoDestination);
		}
	}

	/**
	 * The copy starts over in EDIT with every response, ticket and storno cleared. It gets its own
	 * copy of the Kontrollmitteilung, so saving the copy leaves this case's notification as it is.
	 */
	public Case duplicate(String name, Configuration configuration) throws JAXBException {
		// This constructor builds a Kontrollmitteilung from the configuration, which is replaced
		// by the copy a few lines below.
		Case result = new Case(name, configuration);
		result.state = State.EDIT;
		result.deleted = false;
		result.transferTicket = null;
		// The copy is made by writing this notification to XML and parsing that text again, so the
		// two cases share no objects.
		result.kontrollmitteilung = new Kontrollmitteilung(new NorriviaXml(new StringReader(this.kontrollmitteilung.toXml())));
		result.kontrollmitteilungResponse = null;
		result.request = null;
		result.requestResponse = null;
		result.receive = null;
		result.receiveResponse = null;
		result.protokoll = null;
		result.storno = null;
		result.stornoTransferTicket = null;
		result.stornoResponse = null;
		result.stornoRequest = null;
		result.stornoRequestResponse = null;
		result.stornoReceive = null;
		result.stornoReceiveResponse = null;
		result.stornoProtokoll = null;
		return result;
	}

	/**
	 * Checks the in-memory kontrollmitteilung, not the saved file, against the bundled XSD, which
	 * is loaded and compiled again on each call. A missing schema resource throws a
	 * RuntimeException, and a schema that fails to compile throws SAXException from outside the
	 * try; only failures while validating the document become a failed Result. With no
	 * ErrorHandler set, the validator stops at the first error, so the Result carries that one
	 * message.
	 */
	public Result validate() throws JAXBException, SAXException, IOException {
		SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
		URL resource = Case.class.getResource("/de/norrivia/c19mitteilung/schemas/kmv/elster11_kmv_C19_000001_extern.xsd");
		if (resource == null) {
			throw new RuntimeException("Can't find C19-schemas in resources");
		}
		Schema schema = schemaFactory.newSchema(resource);
		Validator validator = schema.newValidator();
		Source source = new StreamSource(new ByteArrayInputStream(kontrollmitteilung.toXml().getBytes(StandardCharsets.UTF_8)));
		try {
			validator.validate(source);
			return Result.success();
		} catch (IllegalArgumentException | SAXException e) {
			return Result.failure(e.getMessage());
		}
	}

	/**
	 * Convenience overload: Pin.fixed wraps the given string. The other String-pin overloads below
	 * do the same.
	 */
	public Result send(Eric eric, Configuration configuration, String pin) throws JAXBException {
		return send(eric, configuration, Pin.fixed(pin));
	}

	/**
	 * Only a case in EDIT can be sent, and a client certificate must be configured. On return code
	 * 0 the state becomes SEND, the transfer ticket and server answer are stored, and the Result
	 * carries that ticket. Every other code leaves the fields and state as they were, so the call
	 * can be repeated. The token is closed when the try block ends, before the return code is
	 * examined.
	 */
	public Result send(Eric eric, Configuration configuration, Pin pin) throws JAXBException {
		if (state != State.EDIT) {
			return Result.failure("C19-Mitteilung wurde bereits versendet");
		}
		// Without a client certificate nothing is sent and the state stays EDIT.
		if (configuration.getClientCertificate().isPresent()) {
			Eric.VorgangResult norriviaKMV;
			try (Eric.Token token = eric.getToken(configuration.getClientCertificate().get())) {
				// The notification and the storno are sent as "NorriviaKMV". Protocol requests and
				// retrievals use "NorriviaKMVDaten".
				Eric.VorgangBuilder builder = eric.bearbeiteVorgang(kontrollmitteilung.toXml(), "NorriviaKMV").useToken(token);
				// The Pin is only asked when the token needs a signature or encryption password.
				// An empty answer ends the call with a failure, and the try block still closes the
				// token.
				if (token.needsSignaturePin() || token.needsEncryptionPin()) {
					Optional<String> pinInput = pin.get();
					if (!pinInput.isPresent()) {
						return Result.failure("Passwort-Eingabe unterbrochen");
					}
					builder.withPin(pinInput.get());
				}
				norriviaKMV = builder.send();
			} catch (Eric.TokenException e) {
				return Result.failure(e.getMessage());
			}
			// The failure overload is chosen by the argument type. The return buffer yields its
			// rule-check texts, and the server answer yields its header and payload errors
			// together with its transfer ticket. The other listed codes map to fixed German
			// messages, and any unlisted code is reported with its number appended. For the
			// wrong-password group, pin.reset() is called before the failure is returned.
			switch (norriviaKMV.getRc()) {
				case 0 -> {
					state = State.SEND;
					NorriviaXml answer = norriviaKMV.getServerAnswer();
					transferTicket = answer.getTransferTicket();
					kontrollmitteilungResponse = new Kontrollmitteilung(answer);
					return Result.success(norriviaKMV.getServerAnswer().getTransferTicket());
				}
				case 610001002 -> {
					return Result.failure(norriviaKMV.getReturnBuffer());
				}
				case 610101210, 610101292 -> {
					return Result.failure(norriviaKMV.getServerAnswer());
				}
				case 610101276 -> {
					return Result.failure("C19-Mitteilung konnte nicht versendet werden, da keine Verbindung zum Proxy-Server aufgebaut werden konnte");
				}
				case 610101278 -> {
					return Result.failure("C19-Mitteilung konnte nicht versendet werden, da keine Verbindung zum Server aufgebaut werden konnte");
				}
				case 610101280 -> {
					return Result.failure("C19-Mitteilung konnte nicht versendet werden, da die Anmeldedaten für den Proxy-Server nicht korrekt sind");
				}
				case 610101284 -> {
					return Result.failure("C19-Mitteilung konnte nicht versendet werden, da ein ungültiger Port zum Proxy-Server angegeben worden ist");
				}
				case 610201106, 610201107, 610201113, 610201114, 610201115, 610201116, 610201205 -> {
					pin.reset();
					return Result.failure("C19-Mitteilung konnte nicht versendet werden, da ein falsches Passwort eingegeben worden ist");
				}
				default -> {
					return Result.failure("C19-Mitteilung konnte nicht versendet werden: " + norriviaKMV.getRc());
				}
			}
		} else {
			return Result.failure("Es muss zunächst ein NORRIVIA-Client-Zertifikat in den Einstellungen gesetzt werden");
		}
	}

	public Result request(Eric eric, String pin, Configuration configuration) throws JAXBException {
		return request(eric, Pin.fixed(pin), configuration);
	}

	/**
	 * Needs the SEND state and the transfer ticket from send. The DatenabholungAnfrage built from
	 * that ticket is stored in request before sending, so it stays set even if the call fails. On
	 * return code 0 the answer is kept in requestResponse, and its requested ids come back as the
	 * Result messages; receive takes one of these ids. The state is not changed, so request can
	 * run again.
	 */
	public Result request(Eric eric, Pin pin, Configuration configuration) throws JAXBException {
		if (state != State.SEND) {
			return Result.failure("C19-Mitteilung wurde noch nicht versendet");
		} else if (transferTicket == null) {
			return Result.failure("Der C19-Mitteilung wurde noch kein Transfer-Ticket zugeordnet");
		}
		if (configuration.getClientCertificate().isPresent()) {
			request = new DatenabholungAnfrage(transferTicket, configuration);
			Eric.VorgangResult protokollAnfrage;
			try (Eric.Token token = eric.getToken(configuration.getClientCertificate().get())) {
				Eric.VorgangBuilder builder = eric.bearbeiteVorgang(request.toXml(), "NorriviaKMVDaten").useToken(token);
				if (token.needsEncryptionPin() || token.needsSignaturePin()) {
					Optional<String> pinInput = pin.get();
					if (!pinInput.isPresent()) {
						return Result.failure("Passwort-Eingabe unterbrochen");
					}
					builder.withPin(pinInput.get());
				}
				protokollAnfrage = builder.send();
			} catch (Eric.TokenException e) {
				return Result.failure(e.getMessage());
			}
			// Return codes map to Results as in send, with messages about fetching the protocol.
			switch (protokollAnfrage.getRc()) {
				case 0 -> {
					requestResponse = new DatenabholungAnfrage(protokollAnfrage.getServerAnswer());
					return Result.success(requestResponse.getRequestedIds());
				}
				case 610001002 -> {
					return Result.failure(protokollAnfrage.getReturnBuffer());
				}
				case 610101210, 610101292 -> {
					return Result.failure(protokollAnfrage.getServerAnswer());
				}
				case 610101276 -> {
					return Result.failure("Das Protokoll zur C19-Mitteilung konnte nicht abgeholt werden, da keine Verbindung zum Proxy-Server aufgebaut werden konnte");
				}
				case 610101278 -> {
					return Result.failure("Das Protokoll zur C19-Mitteilung konnte nicht abgeholt werden, da keine Verbindung zum Server aufgebaut werden konnte");
				}
				case 610101280 -> {
					return Result.failure("Das Protokoll zur C19-Mitteilung konnte nicht abgeholt werden, da die Anmeldedaten für den Proxy-Server nicht korrekt sind");
				}
				case 610101284 -> {
					return Result.failure("Das Protokoll zur C19-Mitteilung konnte nicht abgeholt werden, da ein ungültiger Port zum Proxy-Server angegeben worden ist");
				}
				case 610201106, 610201107, 610201113, 610201114, 610201115, 610201116, 610201205 -> {
					pin.reset();
					return Result.failure("Das Protokoll zur C19-Mitteilung konnte nicht abgeholt werden, da ein falsches Passwort eingegeben worden ist");
				}
				default -> {
					return Result.failure("Das Protokoll zur C19-Mitteilung konnte nicht abgeholt werden: " + protokollAnfrage.getRc());
				}
			}
		}
		// Reached only when no client certificate is configured, since every path inside the if
		// block returns.
		return Result.failure("Es muss zunächst ein NORRIVIA-Client-Zertifikat in den Einstellungen gesetzt werden");
	}

	public Result receive(Eric eric, String pin, String id, Configuration configuration) throws JAXBException {
		return receive(eric, Pin.fixed(pin), id, configuration);
	}

	/**
	 * Fetches one data package by an id obtained from request and decodes it into the protocol.
	 * Only the SEND state is checked, not the id. Unlike send, the return code is handled inside
	 * the try block, because decoding needs the still open token and the same password. A protocol
	 * without errors makes the case ACCEPTED and returns its XML as the single message. One with
	 * errors moves the case back to EDIT and returns the error texts. Both are successful Results,
	 * so callers tell them apart by getState.
	 */
	public Result receive(Eric eric, Pin pin, String id, Configuration configuration) throws JAXBException {
		if (state != State.SEND) {
			return Result.failure("C19-Mitteilung wurde noch nicht versendet");
		}
		if (configuration.getClientCertificate().isPresent()) {
			receive = new DatenabholungAbholung(id, configuration);
			try (Eric.Token token = eric.getToken(configuration.getClientCertificate().get())) {
				Eric.VorgangBuilder builder = eric.bearbeiteVorgang(receive.toXml(), "NorriviaKMVDaten").useToken(token);
				// Declared outside the if so the decode step gets the password entered here, or
				// null when the token needed none.
				Optional<String> pinInput = Optional.empty();
				if (token.needsEncryptionPin() || token.needsSignaturePin()) {
					pinInput = pin.get();
					if (!pinInput.isPresent()) {
						return Result.failure("Passwort-Eingabe unterbrochen");
					}
					builder.withPin(pinInput.get());
				}
				Eric.VorgangResult protokollAbfrage = builder.send();
				switch (protokollAbfrage.getRc()) {
					case 0 -> {
						receiveResponse = new DatenabholungAbholung(protokollAbfrage.getServerAnswer());
						// protokoll is overwritten even when decoding fails, leaving it null; the
						// state then stays SEND and a later receive can try again.
						protokoll = extractProtokoll(eric, token, pinInput.orElse(null), receiveResponse.getDatenpaket());
						if (protokoll != null) {
							List<String> errors = protokoll.getErrors();
							if (errors.isEmpty()) {
								// ACCEPTED is the state createStorno requires.
								state = State.ACCEPTED;
								return Result.success(Collections.singletonList(protokoll.toXml()));
							} else {
								// Back in EDIT the notification can be corrected and sent again,
								// since send only runs in EDIT, and the next save refreshes its
								// header.
								state = State.EDIT;
								return Result.success(errors);
							}
						} else {
							return Result.failure("Abgeholte Daten entsprechend nicht dem Protokollschema");
						}
					}
					case 610001002 -> {
						return Result.failure(protokollAbfrage.getReturnBuffer());
					}
					case 610101210, 610101292 -> {
						return Result.failure(protokollAbfrage.getServerAnswer());
					}
					case 610101276 -> {
						return Result.failure("Das Protokoll zur C19-Mitteilung konnte nicht abgeholt werden, da keine Verbindung zum Proxy-Server aufgebaut werden konnte");
					}
					case 610101278 -> {
						return Result.failure("Das Protokoll zur C19-Mitteilung konnte nicht abgeholt werden, da keine Verbindung zum Server aufgebaut werden konnte");
					}
					case 610101280 -> {
						return Result.failure("Das Protokoll zur C19-Mitteilung konnte nicht abgeholt werden, da die Anmeldedaten für den Proxy-Server nicht korrekt sind");
					}
					case 610101284 -> {
						return Result.failure("Das Protokoll zur C19-Mitteilung konnte nicht abgeholt werden, da ein ungültiger Port zum Proxy-Server angegeben worden ist");
					}
					case 610201106, 610201107, 610201113, 610201114, 610201115, 610201116, 610201205 -> {
						pin.reset();
						return Result.failure("Das Protokoll zur C19-Mitteilung konnte nicht abgeholt werden, da ein falsches Passwort eingegeben worden ist");
					}
					default -> {
						return Result.failure("Das Protokoll zur C19-Mitteilung konnte nicht abgeholt werden: " + protokollAbfrage.getRc());
					}
				}
			} catch (Eric.TokenException e) {
				return Result.failure(e.getMessage());
			}
		}
		return Result.failure("Es muss zunächst ein NORRIVIA-Client-Zertifikat in den Einstellungen gesetzt werden");
	}

	/**
	 * Allowed only once the protocol has accepted the notification. The storno takes the
	 * notification's KmId, the Meldejahr of its BetroffenerFall, its Verfasser and the
	 * NdhEmpfaenger from getNorrivia(). Any missing piece is passed as null, because Optional.map
	 * turns a null step into empty. A storno made earlier is replaced, and the state stays
	 * ACCEPTED until cancel succeeds.
	 */
	public Result createStorno(Configuration configuration) throws JAXBException {
		if (state == State.ACCEPTED) {
			// This local shadows the field, which is why the field is reached through this.
			Optional<KontrollmitteilungCType> kontrollmitteilung = Optional
					.ofNullable(this.kontrollmitteilung.getKontrollmitteilung());
			storno = new Storno(
					this.kontrollmitteilung.getKmId().orElse(null),
					kontrollmitteilung.map(KontrollmitteilungCType::getBetroffenerFall).map(BetroffenerFallCType::getMeldejahr).orElse(null),
					kontrollmitteilung.map(KontrollmitteilungCType::getVerfasser).orElse(null),
					this.kontrollmitteilung.getNorrivia().getNdhEmpfaenger(),
					configuration);
			return Result.success();
		} else {
			return Result.failure("Nur akzeptierte C19-Mitteilungen können storniert werden");
		}
	}

	/**
	 * Same check as validate, applied to the storno XML; without a storno it returns a failure
	 * instead of throwing.
	 */
	public Result stornoValidate() throws JAXBException, SAXException, IOException {
		if (storno != null) {
			SchemaFactory schemaFactory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
			URL resource = Case.class.getResource("/de/norrivia/c19mitteilung/schemas/kmv/elster11_kmv_C19_000001_extern.xsd");
			if (resource == null) {
				throw new RuntimeException("Can't find C19-schemas in resources");
			}
			Schema schema = schemaFactory.newSchema(resource);
			Validator validator = schema.newValidator();
			Source source = new StreamSource(new ByteArrayInputStream(storno.toXml().getBytes(StandardCharsets.UTF_8)));
			try {
				validator.validate(source);
				return Result.success();
			} catch (IllegalArgumentException | SAXException e) {
				return Result.failure(e.getMessage());
			}
		} else {
			return Result.failure("Es muss zunächst eine Stornierung angelegt werden");
		}
	}

	public Result cancel(Eric eric, String pin, Configuration configuration) throws JAXBException {
		return cancel(eric, Pin.fixed(pin), configuration);
	}

	/**
	 * Sends the storno built by createStorno; the only guard here is that one exists. On return
	 * code 0 the state becomes STORNO_SEND and the storno ticket and answer are stored, mirroring
	 * send. Other codes leave everything unchanged.
	 */
	public Result cancel(Eric eric, Pin pin, Configuration configuration) throws JAXBException {
		if (storno == null) {
			return Result.failure("Es muss zunächst eine Stornierung angelegt werden");
		}
		if (configuration.getClientCertificate().isPresent()) {
			Eric.VorgangResult stornoResult;
			try (Eric.Token token = eric.getToken(configuration.getClientCertificate().get())) {
				Eric.VorgangBuilder builder = eric.bearbeiteVorgang(storno.toXml(), "NorriviaKMV")
						.useToken(token);
				if (token.needsEncryptionPin() || token.needsSignaturePin()) {
					Optional<String> pinInput = pin.get();
					if (!pinInput.isPresent()) {
						return Result.failure("Passwort-Eingabe unterbrochen");
					}
					builder.withPin(pinInput.get());
				}
				stornoResult = builder.send();
			} catch (Eric.TokenException e) {
				return Result.failure(e.getMessage());
			}
			switch (stornoResult.getRc()) {
				case 0 -> {
					state = State.STORNO_SEND;
					NorriviaXml answer = stornoResult.getServerAnswer();
					stornoTransferTicket = answer.getTransferTicket();
					stornoResponse = new Storno(answer);
					return Result.success(stornoResult.getServerAnswer().getTransferTicket());
				}
				case 610001002 -> {
					return Result.failure(stornoResult.getReturnBuffer());
				}
				case 610101210, 610101292 -> {
					return Result.failure(stornoResult.getServerAnswer());
				}
				case 610101276 -> {
					return Result.failure("Die Stornierung der C19-Mitteilung konnte nicht versendet werden, da keine Verbindung zum Proxy-Server aufgebaut werden konnte");
				}
				case 610101278 -> {
					return Result.failure("Die Stornierung der C19-Mitteilung konnte nicht versendet werden, da keine Verbindung zum Server aufgebaut werden konnte");
				}
				case 610101280 -> {
					return Result.failure("Die Stornierung der C19-Mitteilung konnte nicht versendet werden, da die Anmeldedaten für den Proxy-Server nicht korrekt sind");
				}
				case 610101284 -> {
					return Result.failure("Die Stornierung der C19-Mitteilung konnte nicht versendet werden, da ein ungültiger Port zum Proxy-Server angegeben worden ist");
				}
				case 610201106, 610201107, 610201113, 610201114, 610201115, 610201116, 610201205 -> {
					pin.reset();
					return Result.failure("Die Stornierung der C19-Mitteilung konnte nicht versendet werden, da ein falsches Passwort eingegeben worden ist");
				}
				default -> {
					return Result.failure("Die Stornierung der C19-Mitteilung konnte nicht versendet werden: " + stornoResult.getRc());
				}
			}
		} else {
			return Result.failure("Es muss zunächst ein NORRIVIA-Client-Zertifikat in den Einstellungen gesetzt werden");
		}
	}

	public Result stornoRequest(Eric eric, String pin, Configuration configuration) throws JAXBException {
		return stornoRequest(eric, Pin.fixed(pin), configuration);
	}

	/**
	 * Mirrors request for the storno. It needs STORNO_SEND and the ticket set by cancel, stores
	 * the outgoing request before sending, and returns the requested ids on success.
	 */
	public Result stornoRequest(Eric eric, Pin pin, Configuration configuration) throws JAXBException {
		if (state != State.STORNO_SEND) {
			return Result.failure("Stornierung der C19-Mitteilung wurde noch nicht versendet");
		} else if (stornoTransferTicket == null) {
			return Result.failure("Der Stornierung der C19-Mitteilung wurde noch kein Transfer-Ticket zugeordnet");
		}
		if (configuration.getClientCertificate().isPresent()) {
			stornoRequest = new DatenabholungAnfrage(stornoTransferTicket, configuration);
			Eric.VorgangResult protokollAnfrage;
			try (Eric.Token token = eric.getToken(configuration.getClientCertificate().get())) {
				Eric.VorgangBuilder builder = eric.bearbeiteVorgang(stornoRequest.toXml(), "NorriviaKMVDaten")
						.useToken(token);
				if (token.needsEncryptionPin() || token.needsSignaturePin()) {
					Optional<String> pinInput = pin.get();
					if (!pinInput.isPresent()) {
						return Result.failure("Passwort-Eingabe unterbrochen");
					}
					builder.withPin(pinInput.get());
				}
				protokollAnfrage = builder.send();
			} catch (Eric.TokenException e) {
				return Result.failure(e.getMessage());
			}
			switch (protokollAnfrage.getRc()) {
				case 0 -> {
					stornoRequestResponse = new DatenabholungAnfrage(protokollAnfrage.getServerAnswer());
					return Result.success(stornoRequestResponse.getRequestedIds());
				}
				case 610001002 -> {
					return Result.failure(protokollAnfrage.getReturnBuffer());
				}
				case 610101210, 610101292 -> {
					return Result.failure(protokollAnfrage.getServerAnswer());
				}
				case 610101276 -> {
					return Result.failure("Das Protokoll zur Stornierung der C19-Mitteilung konnte nicht abegholt werden, da keine Verbindung zum Proxy-Server aufgebaut werden konnte");
				}
				case 610101278 -> {
					return Result.failure("Das Protokoll zur Stornierung der C19-Mitteilung konnte nicht abegholt werden, da keine Verbindung zum Server aufgebaut werden konnte");
				}
				case 610101280 -> {
					return Result.failure("Das Protokoll zur Stornierung der C19-Mitteilung konnte nicht abegholt werden, da die Anmeldedaten für den Proxy-Server nicht korrekt sind");
				}
				case 610101284 -> {
					return Result.failure("Das Protokoll zur Stornierung der C19-Mitteilung konnte nicht abegholt werden, da ein ungültiger Port zum Proxy-Server angegeben worden ist");
				}
				case 610201106, 610201107, 610201113, 610201114, 610201115, 610201116, 610201205 -> {
					pin.reset();
					return Result.failure("Das Protokoll zur Stornierung der C19-Mitteilung konnte nicht abegholt werden, da ein falsches Passwort eingegeben worden ist");
				}
				default -> {
					return Result.failure("Das Protokoll zur Stornierung der C19-Mitteilung konnte nicht abegholt werden: " + protokollAnfrage.getRc());
				}
			}
		}
		return Result.failure("Es muss zunächst ein NORRIVIA-Client-Zertifikat in den Einstellungen gesetzt werden");
	}

	public Result stornoReceive(Eric eric, String pin, String id, Configuration configuration) throws JAXBException {
		return stornoReceive(eric, Pin.fixed(pin), id, configuration);
	}

	/**
	 * Mirrors receive for the storno. A protocol without errors makes the case CANCELED. One with
	 * errors returns it to ACCEPTED, where createStorno and cancel can run again. A package that
	 * can't be decoded leaves the state at STORNO_SEND with stornoProtokoll set to null.
	 */
	public Result stornoReceive(Eric eric, Pin pin, String id, Configuration configuration) throws JAXBException {
		if (state != State.STORNO_SEND) {
			return Result.failure("Stornierung der C19-Mitteilung wurde noch nicht versendet");
		}
		if (configuration.getClientCertificate().isPresent()) {
			stornoReceive = new DatenabholungAbholung(id, configuration);
			try (Eric.Token token = eric.getToken(configuration.getClientCertificate().get())) {
				Eric.VorgangBuilder builder = eric.bearbeiteVorgang(stornoReceive.toXml(), "NorriviaKMVDaten")
						.useToken(token);
				Optional<String> pinInput = Optional.empty();
				if (token.needsEncryptionPin() || token.needsSignaturePin()) {
					pinInput = pin.get();
					if (!pinInput.isPresent()) {
						return Result.failure("Passwort-Eingabe unterbrochen");
					}
					builder.withPin(pinInput.get());
				}
				Eric.VorgangResult protokollAbfrage = builder.send();
				switch (protokollAbfrage.getRc()) {
					case 0 -> {
						stornoReceiveResponse = new DatenabholungAbholung(protokollAbfrage.getServerAnswer());
						stornoProtokoll = extractProtokoll(eric, token, pinInput.orElse(null),
								stornoReceiveResponse.getDatenpaket());
						if(stornoProtokoll != null){
							List<String> errors = stornoProtokoll.getErrors();
							if(errors.isEmpty()) {
								state = State.CANCELED;
								return Result.success(Collections.singletonList(stornoProtokoll.toXml()));
							} else {
								// ACCEPTED again lets createStorno build a new storno and cancel
								// send it.
								state = State.ACCEPTED;
								return Result.success(errors);
							}
						} else {
							return Result.failure("Abgeholte Daten entsprechen nicht dem Protokollschema");
						}
					}
					case 610001002 -> {
						return Result.failure(protokollAbfrage.getReturnBuffer());
					}
					case 610101210, 610101292 -> {
						return Result.failure(protokollAbfrage.getServerAnswer());
					}
					case 610101276 -> {
						return Result.failure("Das Protokoll zur Stornierung der C19-Mitteilung konnte nicht abegholt werden, da keine Verbindung zum Proxy-Server aufgebaut werden konnte");
					}
					case 610101278 -> {
						return Result.failure("Das Protokoll zur Stornierung der C19-Mitteilung konnte nicht abegholt werden, da keine Verbindung zum Server aufgebaut werden konnte");
					}
					case 610101280 -> {
						return Result.failure("Das Protokoll zur Stornierung der C19-Mitteilung konnte nicht abegholt werden, da die Anmeldedaten für den Proxy-Server nicht korrekt sind");
					}
					case 610101284 -> {
						return Result.failure("Das Protokoll zur Stornierung der C19-Mitteilung konnte nicht abegholt werden, da ein ungültiger Port zum Proxy-Server angegeben worden ist");
					}
					case 610201106, 610201107, 610201113, 610201114, 610201115, 610201116, 610201205 -> {
						pin.reset();
						return Result.failure("Das Protokoll zur Stornierung der C19-Mitteilung konnte nicht abegholt werden, da ein falsches Passwort eingegeben worden ist");
					}
					default -> {
						return Result.failure("Das Protokoll zur Stornierung der C19-Mitteilung konnte nicht abegholt werden: " + protokollAbfrage.getRc());
					}
				}
			} catch (Eric.TokenException e) {
				return Result.failure(e.getMessage());
			}
		}
		return Result.failure("Es muss zunächst ein NORRIVIA-Client-Zertifikat in den Einstellungen gesetzt werden");
	}

	/**
	 * Removes the folder named after this case under the configured cases directory. Returns false
	 * when anything there could not be removed, in which case part of the folder may already be
	 * gone.
	 */
	public boolean delete(Configuration configuration) {
		return deleteDirectoryRecursive(configuration.getCases().resolve(name));
	}

	/**
	 * Deletes the children first, then the folder. allMatch stops at the first entry that fails,
	 * so later entries and the folder itself are kept. An empty folder makes allMatch return true
	 * and is removed; a missing one makes Files.list throw, which returns false.
	 */
	private boolean deleteDirectoryRecursive(Path path) {
		try (Stream<Path> entries = Files.list(path)) {
			return entries
					.allMatch(this::deleteEntry)
					&& Files.deleteIfExists(path);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * A directory is emptied recursively and a regular file is deleted. Anything else returns
	 * false, which stops the parent's deletion, and so does an IOException.
	 */
	private boolean deleteEntry(Path entry) {
		try {
			if (Files.isDirectory(entry)) {
				return deleteDirectoryRecursive(entry);
			} else if(Files.isRegularFile(entry)) {
				return Files.deleteIfExists(entry);
			} else {
				return false;
			}
		} catch (IOException e) {
			return false;
		}
	}

	public State getState() {
		return state;
	}

	public String getTransferTicket() {
		return transferTicket;
	}

	public Kontrollmitteilung getKontrollmitteilung() {
		return kontrollmitteilung;
	}

	public Protokoll getProtokoll() {
		return protokoll;
	}

	public Storno getStorno() {
		return storno;
	}

	public String getStornoTransferTicket() {
		return stornoTransferTicket;
	}

	public Protokoll getStornoProtokoll() {
		return stornoProtokoll;
	}

	/**
	 * Replaces the notification without a state check; save then writes it, refreshing it only
	 * while the case is in EDIT.
	 */
	public void setKontrollmitteilung(Kontrollmitteilung kontrollmitteilung) {
		this.kontrollmitteilung = kontrollmitteilung;
	}

	/**
	 * Changes only the flag; it reaches disk with the next save.
	 */
	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getName() {
		return name;
	}

	public boolean isDeleted() {
		return deleted;
	}

	/**
	 * Decodes the retrieved package with the same token and password that fetched it, then parses
	 * the output as a protocol. A nonzero decode code or output that doesn't parse gives null,
	 * which receive and stornoReceive report as a failure.
	 */
	private static Protokoll extractProtokoll(Eric eric, Eric.Token token, String pin, byte[] input) {
		Eric.DecodeResult result = eric.decode(token, pin, input);
		if (result.getRc() == 0) {
			try {
				return new Protokoll(new ByteArrayInputStream(result.getOutput()));
			} catch (JAXBException e) {
				return null;
			}
		} else {
			return null;
		}
	}

	/**
	 * The YAML form of a case: state, flag, tickets and, for each part, a path relative to the
	 * case folder, or null when the part is absent. Jackson writes and reads the public fields
	 * directly.
	 */
	public static class Content implements Comparable<Content> {
		public String name;
		public State state;
		public boolean deleted;
		public String transferTicket;
		public String kontrollmitteilung;
		public String kontrollmitteilungResponse;
		public String request;
		public String requestResponse;
		public String receive;
		public String receiveResponse;
		public String protokoll;
		public String storno;
		public String stornoTransferTicket;
		public String stornoResponse;
		public String stornoRequest;
		public String stornoRequestResponse;
		public String stornoReceive;
		public String stornoReceiveResponse;
		public String stornoProtokoll;

		public Content(String name, State state, boolean deleted, String transferTicket,
					   String kontrollmitteilung, String kontrollmitteilungResponse,
					   String request, String requestResponse,
					   String receive, String receiveResponse,
					   String protokoll, String storno, String stornoTransferTicket,
					   String stornoResponse, String stornoRequest, String stornoRequestResponse,
					   String stornoReceive, String stornoReceiveResponse, String stornoProtokoll) {
			this.name = name;
			this.state = state;
			this.deleted = deleted;
			this.transferTicket = transferTicket;
			this.kontrollmitteilung = kontrollmitteilung;
			this.kontrollmitteilungResponse = kontrollmitteilungResponse;
			this.request = request;
			this.requestResponse = requestResponse;
			this.receive = receive;
			this.receiveResponse = receiveResponse;
			this.protokoll = protokoll;
			this.storno = storno;
			this.stornoTransferTicket = stornoTransferTicket;
			this.stornoResponse = stornoResponse;
			this.stornoRequest = stornoRequest;
			this.stornoRequestResponse = stornoRequestResponse;
			this.stornoReceive = stornoReceive;
			this.stornoReceiveResponse = stornoReceiveResponse;
			this.stornoProtokoll = stornoProtokoll;
		}

		/**
		 * Used by the YAML object mapper when reading case files.
		 */
		Content() {
		}

		/**
		 * Orders by name using String.compareTo, which is case-sensitive; both names must be
		 * non-null.
		 */
		@Override
		public int compareTo(Content o) {
			return name.compareTo(o.name);
		}
	}

	/**
	 * What the messages hold depends on the factory used: error texts, requested ids, protocol
	 * errors or protocol XML. A transfer ticket is only set by success(String) and
	 * failure(NorriviaXml).
	 */
	public static class Result {
		private final String transferTicket;
		private final boolean successful;
		/**
		 * Filled during construction by the factories; getMessages hands out a read-only view of
		 * it.
		 */
		private final List<String> messages = new ArrayList<>();

		public static Result success() {
			return new Result(true);
		}

		public static Result success(String transferTicket) {
			return new Result(true, transferTicket);
		}

		/**
		 * The given list is copied into messages, so later changes to the argument don't show in
		 * the Result.
		 */
		public static Result success(List<String> ids) {
			return new Result(true, null, ids);
		}

		public static Result failure(String message) {
			Result result = new Result(false, null);
			result.messages.add(message);
			return result;
		}

		/**
		 * Collects the text of each FehlerRegelpruefungTyp in the return buffer. Elements of any
		 * other type fail the cast and are skipped, so the Result can end up with no messages.
		 */
		public static Result failure(EricBearbeiteVorgang returnBuffer) {
			Result result = new Result(false, null);
			for (Object element : returnBuffer.getFehlerRegelpruefungOrHinweis()) {
				try {
					FehlerRegelpruefungTyp fehler = (FehlerRegelpruefungTyp) element;
					result.messages.add(fehler.getText());
				} catch (ClassCastException ignored) {
				}
			}
			return result;
		}

		/**
		 * Keeps the server's transfer ticket. The transfer header error comes first, if there is
		 * one, followed by the payload errors.
		 */
		public static Result failure(NorriviaXml serverResult) {
			Result result = new Result(false, serverResult.getTransferTicket());
			serverResult.getTransferHeaderError().ifPresent(result.messages::add);
			result.messages.addAll(serverResult.getNutzdatenErrors());
			return result;
		}

		private Result(boolean successful) {
			this(successful, null);
		}

		private Result(boolean successful, String transferTicket) {
			this(successful, transferTicket, Collections.emptyList());
		}

		private Result(boolean successful, String transferTicket, List<String> messages) {
			this.successful = successful;
			this.transferTicket = transferTicket;
			this.messages.addAll(messages);
		}

		/**
		 * A view over the list rather than a copy; it can't be changed through this view.
		 */
		public List<String> getMessages() {
			return Collections.unmodifiableList(messages);
		}

		public boolean wasSuccessful() {
			return successful;
		}

		public String getTransferTicket() {
			return transferTicket;
		}
	}
}
