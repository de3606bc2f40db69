// Stand-in for the Norrivia transfer server, only for tests and development: it answers the
// documents that the ERiC stand-in (stubs/eric) posts and keeps tickets and protocols in memory.
// Start: java stubs/annahme/Annahme.java PORT
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Annahmeserver für Testübertragungen auf 127.0.0.1.
 */
public class Annahme {
	private static final String V11 = "http://www.norrivia.de/elsterxml/schema/v11";
	private static final String PROTOKOLL = "http://www.elsterfachmethodik.de/protokollverfahren/version6/xmlschema";
	private static final String C19 = "http://mivitec.de/rms/kmv/c19/v1";
	private static final String PLATZHALTER = "Bitte den Namen Ihrer Behörde hier eintragen";

	/** Lieferticket -> Ids der Protokolle */
	private static final Map<String, List<String>> protokollIds = new HashMap<>();
	/** Id -> Protokoll als XML */
	private static final Map<String, byte[]> protokolle = new HashMap<>();
	/** KmId einer angenommenen Kontrollmitteilung -> Finanzamt */
	private static final Map<String, String> angenommen = new HashMap<>();

	private record Antwort(int status, byte[] body, String meldung) {
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		// Without an executor the requests are handled one after another, so the maps need no lock.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", Annahme::bearbeite);
		server.start();
		System.out.println("Annahme läuft auf http://127.0.0.1:" + port + "/");
	}

	private static void bearbeite(HttpExchange exchange) throws IOException {
		Antwort antwort;
		try {
			antwort = beantworte(exchange.getRequestBody().readAllBytes());
		} catch (Exception e) {
			antwort = new Antwort(409, unlesbar(String.valueOf(e.getMessage())), "unlesbar: " + e);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/xml; charset=UTF-8");
		exchange.sendResponseHeaders(antwort.status(), antwort.body().length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(antwort.body());
		}
		System.out.println(LocalDateTime.now().withNano(0) + " " + exchange.getRequestMethod() + " "
				+ exchange.getRequestURI() + " -> " + antwort.status() + " " + antwort.meldung());
	}

	private static Antwort beantworte(byte[] anfrage) throws Exception {
		Document dokument = lies(anfrage);
		Element header = kind(dokument.getDocumentElement(), "TransferHeader");
		Element nutzdaten = kind(kind(kind(kind(dokument.getDocumentElement(), "DatenTeil"), "Nutzdatenblock"), "Nutzdaten"), null);
		if (header == null || nutzdaten == null) {
			throw new IllegalArgumentException("TransferHeader oder Nutzdaten fehlen");
		}
		String verfahren = text(header, "Verfahren");
		if ("NorriviaKMV".equals(verfahren)) {
			String lieferant = text(header, "DatenLieferant");
			if (lieferant == null || lieferant.equals(PLATZHALTER)) {
				return new Antwort(422, ("<EricBearbeiteVorgang xmlns=\"http://www.norrivia.de/c19mitteilung/eric/schemas\">"
						+ "<FehlerRegelpruefung><Text>Das Feld DatenLieferant muss den Namen der Behörde enthalten</Text>"
						+ "</FehlerRegelpruefung></EricBearbeiteVorgang>").getBytes(StandardCharsets.UTF_8),
						"Regelprüfung: DatenLieferant fehlt");
			}
			return kontrollmitteilung(dokument, header, nutzdaten);
		} else if ("NorriviaDatenabholung".equals(verfahren)) {
			return datenabholung(dokument, header, nutzdaten);
		}
		throw new IllegalArgumentException("Unbekanntes Verfahren " + verfahren);
	}

	/**
	 * Nimmt eine Kontrollmitteilung oder ein KMStorno an und legt das Protokoll dazu ab.
	 */
	private static Antwort kontrollmitteilung(Document dokument, Element header, Element nutzdaten) throws Exception {
		Element ndHeader = kind(kind(kind(dokument.getDocumentElement(), "DatenTeil"), "Nutzdatenblock"), "NutzdatenHeader");
		boolean storno = "KMStorno".equals(nutzdaten.getLocalName());
		String kmId = text(nutzdaten, "KmId");
		String refKmId = text(nutzdaten, "RefKmId");
		List<String[]> fehler = new ArrayList<>();
		if (storno) {
			if (!angenommen.containsKey(refKmId)) {
				fehler.add(new String[] {"KM0002", "Die RefKmId bezeichnet keine angenommene Kontrollmitteilung"});
			} else if (!angenommen.get(refKmId).equals(text(nutzdaten, "EmpfaengerFA"))) {
				fehler.add(new String[] {"KM0003", "Das EmpfaengerFA ist nicht das Finanzamt der Kontrollmitteilung"});
			}
		} else {
			NodeList zahlungen = nutzdaten.getElementsByTagNameNS(C19, "Zahlung");
			for (int i = 0; i < zahlungen.getLength(); i++) {
				String datum = text((Element) zahlungen.item(i), "Datum");
				String entstehung = text((Element) zahlungen.item(i), "Entstehung");
				// yyyyMMdd: the text order is the date order.
				if (datum != null && entstehung != null && entstehung.compareTo(datum) > 0) {
					fehler.add(new String[] {"C19001", "Die Entstehung der Zahlung liegt nach dem Auszahlungsdatum"});
				}
			}
		}
		if (angenommen.containsKey(kmId)) {
			fehler.add(new String[] {"KM0001", "Die KmId wurde bereits verwendet"});
		}
		if (fehler.isEmpty() && storno) {
			angenommen.remove(refKmId);
		} else if (fehler.isEmpty()) {
			angenommen.put(kmId, text(ndHeader, "Empfaenger"));
		}

		String ticket = UUID.randomUUID().toString().replace("-", "");
		String id = UUID.randomUUID().toString().replace("-", "");
		protokolle.put(id, protokoll(text(ndHeader, "NutzdatenTicket"), fehler));
		protokollIds.computeIfAbsent(ticket, t -> new ArrayList<>()).add(id);
		quittiere(header, ticket, "0", "Die Daten wurden erfolgreich angenommen.");
		return new Antwort(200, schreibe(dokument), (storno ? "KMStorno " : "Kontrollmitteilung ") + kmId
				+ ": Ticket " + ticket + ", Protokoll " + id + ", " + fehler.size() + " Fehler");
	}

	/**
	 * Beantwortet eine Anfrage nach den Protokollen eines Lieferticket oder die Abholung eines
	 * Protokolls.
	 */
	private static Antwort datenabholung(Document dokument, Element header, Element datenabholung) throws Exception {
		String ticket = UUID.randomUUID().toString().replace("-", "");
		Element anfrage = kind(datenabholung, "Anfrage");
		Element abholung = kind(datenabholung, "Abholung");
		if (anfrage != null) {
			List<String> ids = protokollIds.getOrDefault(anfrage.getAttribute("lieferticket"), List.of());
			for (String id : ids) {
				Element element = neu(anfrage, "Id", id);
				element.setAttribute("groesse", String.valueOf(protokolle.get(id).length));
				anfrage.appendChild(element);
			}
			quittiere(header, ticket, "0", "Die Anfrage wurde bearbeitet.");
			return new Antwort(200, schreibe(dokument), "Anfrage " + anfrage.getAttribute("lieferticket") + ": " + ids);
		} else if (abholung != null) {
			byte[] protokoll = protokolle.get(abholung.getAttribute("id"));
			if (protokoll == null) {
				String text = "Zur Id " + abholung.getAttribute("id") + " liegen keine Daten vor.";
				quittiere(header, ticket, "0", "Die Daten wurden erfolgreich angenommen.");
				Element ndHeader = kind(kind(kind(dokument.getDocumentElement(), "DatenTeil"), "Nutzdatenblock"), "NutzdatenHeader");
				einfuegen(ndHeader, rc(ndHeader, "1", text), "DatenLieferant");
				return new Antwort(409, schreibe(dokument), "Abholung: " + text);
			}
			abholung.insertBefore(neu(abholung, "Datenpaket", Base64.getEncoder().encodeToString(protokoll)),
					abholung.getFirstChild());
			quittiere(header, ticket, "0", "Die Abholung wurde bearbeitet.");
			return new Antwort(200, schreibe(dokument), "Abholung " + abholung.getAttribute("id"));
		}
		throw new IllegalArgumentException("Weder Anfrage noch Abholung");
	}

	private static byte[] protokoll(String nutzdatenTicket, List<String[]> fehler) throws Exception {
		Document dokument = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element wurzel = dokument.createElementNS(PROTOKOLL, "Protokoll");
		dokument.appendChild(wurzel);
		wurzel.appendChild(neu(wurzel, "ZeitStempel", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))));
		Element datenTeil = (Element) wurzel.appendChild(neu(wurzel, "DatenTeil", null));
		datenTeil.appendChild(neu(datenTeil, "Code", "0"));
		datenTeil.appendChild(neu(datenTeil, "Text", "Die Daten wurden verarbeitet."));
		Element block = (Element) datenTeil.appendChild(neu(datenTeil, "Nutzdatenblock", null));
		block.appendChild(neu(block, "NutzdatenTicket", nutzdatenTicket));
		block.appendChild(neu(block, "Code", fehler.isEmpty() ? "0" : "1"));
		block.appendChild(neu(block, "Text", fehler.isEmpty() ? "Die Nutzdaten wurden angenommen." : "Die Nutzdaten enthalten Fehler."));
		for (String[] f : fehler) {
			Element ndsFehler = (Element) block.appendChild(neu(block, "NdSFehler", null));
			ndsFehler.appendChild(neu(ndsFehler, "FehlerNummer", f[0]));
			ndsFehler.appendChild(neu(ndsFehler, "FehlerText", f[1]));
		}
		return schreibe(dokument);
	}

	/**
	 * Ein Norrivia-Dokument mit Code 1 im TransferHeader, für Anfragen, die nicht zu lesen sind.
	 */
	private static byte[] unlesbar(String text) {
		try {
			Document dokument = lies(("<Norrivia xmlns=\"" + V11 + "\"><TransferHeader version=\"11\"/><DatenTeil/></Norrivia>")
					.getBytes(StandardCharsets.UTF_8));
			quittiere(kind(dokument.getDocumentElement(), "TransferHeader"), UUID.randomUUID().toString().replace("-", ""),
					"1", "Die Daten konnten nicht gelesen werden: " + text);
			return schreibe(dokument);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Ergänzt TransferTicket und RC im TransferHeader. */
	private static void quittiere(Element header, String ticket, String code, String text) {
		einfuegen(header, rc(header, code, text), "DatenLieferant", "VersionClient");
		einfuegen(header, neu(header, "TransferTicket", ticket), "DatenLieferant", "VersionClient");
	}

	private static Element rc(Element header, String code, String text) {
		Element rc = neu(header, "RC", null);
		Element rueckgabe = (Element) rc.appendChild(neu(header, "Rueckgabe", null));
		rueckgabe.appendChild(neu(header, "Code", code));
		rueckgabe.appendChild(neu(header, "Text", text));
		return rc;
	}

	/** Fügt das Element hinter dem letzten der genannten Kinder ein, sonst am Ende. */
	private static void einfuegen(Element eltern, Element element, String... nach) {
		Node vor = null;
		for (Node n = eltern.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && List.of(nach).contains(n.getLocalName())) {
				vor = n.getNextSibling();
			}
		}
		eltern.insertBefore(element, vor);
	}

	/** Ein neues Element im Namensraum und mit dem Präfix des Beispiels. */
	private static Element neu(Element beispiel, String name, String text) {
		String prefix = beispiel.getPrefix() == null ? "" : beispiel.getPrefix() + ":";
		Element element = beispiel.getOwnerDocument().createElementNS(beispiel.getNamespaceURI(), prefix + name);
		if (text != null) {
			element.setTextContent(text);
		}
		return element;
	}

	/** Das erste Kindelement mit dem lokalen Namen (bei null irgendeines) oder null. */
	private static Element kind(Element eltern, String name) {
		for (Node n = eltern == null ? null : eltern.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (name == null || name.equals(n.getLocalName()))) {
				return (Element) n;
			}
		}
		return null;
	}

	/** Der Text des ersten Nachfahren mit dem lokalen Namen oder null. */
	private static String text(Element eltern, String name) {
		NodeList liste = eltern == null ? null : eltern.getElementsByTagNameNS("*", name);
		return liste == null || liste.getLength() == 0 ? null : liste.item(0).getTextContent().trim();
	}

	private static Document lies(byte[] xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
	}

	private static byte[] schreibe(Document dokument) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(dokument), new StreamResult(out));
		return out.toByteArray();
	}
}
