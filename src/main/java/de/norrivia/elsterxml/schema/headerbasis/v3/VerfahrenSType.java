/*
 * Maps each Verfahren string of the v3 header schema to a Java constant for JAXB. Each constant
 * keeps its exact wire string twice, once in @XmlEnumValue, which JAXB uses when marshalling and
 * unmarshalling, and once in the value field, which value() returns and fromValue searches. Storno
 * puts NORRIVIA_KMV into its envelope.
 */
package de.norrivia.elsterxml.schema.headerbasis.v3;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * The type name and namespace bind this enum to the schema simple type. A different namespace
 * string would make JAXB treat it as another type.
 */
@XmlType(name = "VerfahrenSType", namespace = "http://www.norrivia.de/elsterxml/schema/headerbasis/v3")
@XmlEnum
@SuppressWarnings("all")
public enum VerfahrenSType {

	/**
	 * The annotation string and the constructor argument must stay identical. JAXB reads the
	 * annotation, while value() and fromValue read the field, so changing only one makes the two
	 * ways of mapping disagree.
	 */
	@XmlEnumValue("NorriviaSelfServicePortal") NORRIVIA_SELF_SERVICE_PORTAL("NorriviaSelfServicePortal"),
	@XmlEnumValue("NorriviaDIVAOZG") NORRIVIA_DIVAOZG("NorriviaDIVAOZG"),
	@XmlEnumValue("NorriviaVIES") NORRIVIA_VIES("NorriviaVIES"),
	/**
	 * DUMMY_WORKER and OPEN_ZOLL are the only two wire values without the Norrivia prefix.
	 */
	@XmlEnumValue("DummyWorker") DUMMY_WORKER("DummyWorker"),
	@XmlEnumValue("NorriviaAnmeldung") NORRIVIA_ANMELDUNG("NorriviaAnmeldung"),
	@XmlEnumValue("NorriviaALIEN") NORRIVIA_ALIEN("NorriviaALIEN"),
	@XmlEnumValue("NorriviaAuswertung") NORRIVIA_AUSWERTUNG("NorriviaAuswertung"),
	@XmlEnumValue("NorriviaBackupSystem") NORRIVIA_BACKUP_SYSTEM("NorriviaBackupSystem"),
	@XmlEnumValue("NorriviaBereitstellung") NORRIVIA_BEREITSTELLUNG("NorriviaBereitstellung"),
	@XmlEnumValue("NorriviaLavendel") NORRIVIA_LAVENDEL("NorriviaLavendel"),
	@XmlEnumValue("NorriviaInKA") NORRIVIA_IN_KA("NorriviaInKA"),
	@XmlEnumValue("NorriviaBilanz") NORRIVIA_BILANZ("NorriviaBilanz"),
	@XmlEnumValue("NorriviaBRM") NORRIVIA_BRM("NorriviaBRM"),
	@XmlEnumValue("NorriviaBRMOrg") NORRIVIA_BRM_ORG("NorriviaBRMOrg"),
	@XmlEnumValue("NorriviaBrief") NORRIVIA_BRIEF("NorriviaBrief"),
	@XmlEnumValue("NorriviaDatenuebernahmeEOP") NORRIVIA_DATENUEBERNAHME_EOP("NorriviaDatenuebernahmeEOP"),
	@XmlEnumValue("NorriviaDeMail") NORRIVIA_DE_MAIL("NorriviaDeMail"),
	/**
	 * The constant name splits "DVEto" as DV_ETO, but the wire value is "NorriviaDVEtoLKS".
	 */
	@XmlEnumValue("NorriviaDVEtoLKS") NORRIVIA_DV_ETO_LKS("NorriviaDVEtoLKS"),
	@XmlEnumValue("NorriviaDAME") NORRIVIA_DAME("NorriviaDAME"),
	@XmlEnumValue("NorriviaDatenabholung") NORRIVIA_DATENABHOLUNG("NorriviaDatenabholung"),
	@XmlEnumValue("NorriviaDatenbereitstellung") NORRIVIA_DATENBEREITSTELLUNG("NorriviaDatenbereitstellung"),
	@XmlEnumValue("NorriviaDatenversand") NORRIVIA_DATENVERSAND("NorriviaDatenversand"),
	@XmlEnumValue("NorriviaDIVA") NORRIVIA_DIVA("NorriviaDIVA"),
	@XmlEnumValue("NorriviaDRVBund") NORRIVIA_DRV_BUND("NorriviaDRVBund"),
	@XmlEnumValue("NorriviaEARL") NORRIVIA_EARL("NorriviaEARL"),
	@XmlEnumValue("NorriviaEGVP") NORRIVIA_EGVP("NorriviaEGVP"),
	@XmlEnumValue("NorriviaElfe") NORRIVIA_ELFE("NorriviaElfe"),
	/**
	 * EL_ST_AM comes from the capitals in "ELStAM", and the wire string is "NorriviaELStAM".
	 */
	@XmlEnumValue("NorriviaELStAM") NORRIVIA_EL_ST_AM("NorriviaELStAM"),
	@XmlEnumValue("NorriviaEMail") NORRIVIA_E_MAIL("NorriviaEMail"),
	@XmlEnumValue("NorriviaErklaerung") NORRIVIA_ERKLAERUNG("NorriviaErklaerung"),
	@XmlEnumValue("NorriviaExtern") NORRIVIA_EXTERN("NorriviaExtern"),
	@XmlEnumValue("NorriviaFSE") NORRIVIA_FSE("NorriviaFSE"),
	@XmlEnumValue("NorriviaFT") NORRIVIA_FT("NorriviaFT"),
	/**
	 * The constant name splits the wire value at its capitals, which gives NORRIVIA_F_TINTERN for
	 * "NorriviaFTintern". Go by the string, not the name.
	 */
	@XmlEnumValue("NorriviaFTintern") NORRIVIA_F_TINTERN("NorriviaFTintern"),
	@XmlEnumValue("NorriviaGeCoSYN") NORRIVIA_GE_CO_SYN("NorriviaGeCoSYN"),
	@XmlEnumValue("NorriviaIDRecherche") NORRIVIA_ID_RECHERCHE("NorriviaIDRecherche"),
	@XmlEnumValue("NorriviaKapESt") NORRIVIA_KAP_E_ST("NorriviaKapESt"),
	/**
	 * The value Storno sets as Verfahren for its envelopes.
	 */
	@XmlEnumValue("NorriviaKMV") NORRIVIA_KMV("NorriviaKMV"),
	@XmlEnumValue("NorriviaKDialog") NORRIVIA_K_DIALOG("NorriviaKDialog"),
	/**
	 * Several values begin with "NorriviaKMV". fromValue compares whole strings, so "NorriviaKMV"
	 * returns NORRIVIA_KMV and never NORRIVIA_KMV_ZENTRAL.
	 */
	@XmlEnumValue("NorriviaKMVZentraleAuswertung") NORRIVIA_KMV_ZENTRALE_AUSWERTUNG("NorriviaKMVZentraleAuswertung"),
	@XmlEnumValue("NorriviaKMVZentral") NORRIVIA_KMV_ZENTRAL("NorriviaKMVZentral"),
	@XmlEnumValue("NorriviaKMVIdNr") NORRIVIA_KMV_ID_NR("NorriviaKMVIdNr"),
	@XmlEnumValue("NorriviaKMVProtokoll") NORRIVIA_KMV_PROTOKOLL("NorriviaKMVProtokoll"),
	@XmlEnumValue("NorriviaKMVIntern") NORRIVIA_KMV_INTERN("NorriviaKMVIntern"),
	@XmlEnumValue("NorriviaKontakt") NORRIVIA_KONTAKT("NorriviaKontakt"),
	@XmlEnumValue("NorriviaKontoabfrage") NORRIVIA_KONTOABFRAGE("NorriviaKontoabfrage"),
	@XmlEnumValue("NorriviaKontoablage") NORRIVIA_KONTOABLAGE("NorriviaKontoablage"),
	/**
	 * K_STO_KS follows the capitals of "KStoKS". Go by the wire string.
	 */
	@XmlEnumValue("NorriviaKStoKS") NORRIVIA_K_STO_KS("NorriviaKStoKS"),
	@XmlEnumValue("NorriviaLanguste") NORRIVIA_LANGUSTE("NorriviaLanguste"),
	@XmlEnumValue("NorriviaLohn") NORRIVIA_LOHN("NorriviaLohn"),
	/**
	 * The digit gets its own segment in the name, LOHN_2, while the wire value is "NorriviaLohn2".
	 */
	@XmlEnumValue("NorriviaLohn2") NORRIVIA_LOHN_2("NorriviaLohn2"),
	@XmlEnumValue("NorriviaLohnIntern") NORRIVIA_LOHN_INTERN("NorriviaLohnIntern"),
	@XmlEnumValue("NorriviaLohnProtokoll") NORRIVIA_LOHN_PROTOKOLL("NorriviaLohnProtokoll"),
	@XmlEnumValue("NorriviaLKStoDVE") NORRIVIA_LK_STO_DVE("NorriviaLKStoDVE"),
	@XmlEnumValue("NorriviaLKStoZF") NORRIVIA_LK_STO_ZF("NorriviaLKStoZF"),
	@XmlEnumValue("NorriviaLStZerlegung") NORRIVIA_L_ST_ZERLEGUNG("NorriviaLStZerlegung"),
	@XmlEnumValue("NorriviaLStZerlegungProtokoll") NORRIVIA_L_ST_ZERLEGUNG_PROTOKOLL("NorriviaLStZerlegungProtokoll"),
	@XmlEnumValue("NorriviaMAG") NORRIVIA_MAG("NorriviaMAG"),
	@XmlEnumValue("NorriviaMOSS") NORRIVIA_MOSS("NorriviaMOSS"),
	@XmlEnumValue("NorriviaNachricht") NORRIVIA_NACHRICHT("NorriviaNachricht"),
	@XmlEnumValue("NorriviaPdf") NORRIVIA_PDF("NorriviaPdf"),
	@XmlEnumValue("NorriviaPortal") NORRIVIA_PORTAL("NorriviaPortal"),
	@XmlEnumValue("NorriviaPortalAdapter") NORRIVIA_PORTAL_ADAPTER("NorriviaPortalAdapter"),
	@XmlEnumValue("NorriviaSignatur") NORRIVIA_SIGNATUR("NorriviaSignatur"),
	@XmlEnumValue("NorriviaSignaturNachricht") NORRIVIA_SIGNATUR_NACHRICHT("NorriviaSignaturNachricht"),
	@XmlEnumValue("NorriviaSmart") NORRIVIA_SMART("NorriviaSmart"),
	@XmlEnumValue("NorriviaSuch") NORRIVIA_SUCH("NorriviaSuch"),
	@XmlEnumValue("NorriviaSuchExtern") NORRIVIA_SUCH_EXTERN("NorriviaSuchExtern"),
	@XmlEnumValue("NorriviaTransferAsynchron") NORRIVIA_TRANSFER_ASYNCHRON("NorriviaTransferAsynchron"),
	@XmlEnumValue("NorriviaTransferSynchron") NORRIVIA_TRANSFER_SYNCHRON("NorriviaTransferSynchron"),
	@XmlEnumValue("NorriviaVaSt") NORRIVIA_VA_ST("NorriviaVaSt"),
	@XmlEnumValue("NorriviaVerarbeitungsMeldung") NORRIVIA_VERARBEITUNGS_MELDUNG("NorriviaVerarbeitungsMeldung"),
	@XmlEnumValue("NorriviaVollmachtDB") NORRIVIA_VOLLMACHT_DB("NorriviaVollmachtDB"),
	@XmlEnumValue("NorriviaGinsterVDB") NORRIVIA_GINSTER_VDB("NorriviaGinsterVDB"),
	@XmlEnumValue("NorriviaZANS") NORRIVIA_ZANS("NorriviaZANS"),
	@XmlEnumValue("NorriviaZebra") NORRIVIA_ZEBRA("NorriviaZebra"),
	/**
	 * Z_FTO_LKS is split the same way as DV_ETO_LKS, and the wire value is "NorriviaZFtoLKS".
	 */
	@XmlEnumValue("NorriviaZFtoLKS") NORRIVIA_Z_FTO_LKS("NorriviaZFtoLKS"),
	@XmlEnumValue("NorriviaZfaZivit") NORRIVIA_ZFA_ZIVIT("NorriviaZfaZivit"),
	@XmlEnumValue("NorriviaZObEL") NORRIVIA_Z_OB_EL("NorriviaZObEL"),
	@XmlEnumValue("NorriviaGINSTER") NORRIVIA_GINSTER("NorriviaGINSTER"),
    /**
     * The semicolon ends the constant list. Constants added after it would not compile as
     * constants.
     */
    @XmlEnumValue("OpenZoll") OPEN_ZOLL("OpenZoll") ;

	/**
	 * Exact wire string, kept in addition to the annotation so it can be read at runtime without
	 * reflection.
	 */
	private final String value;

	/**
	 * Enum constructors are implicitly private, so only the constants above can create instances.
	 */
	VerfahrenSType(String v) {
		value = v;
	}

	/**
	 * Returns the exact wire string, for example "NorriviaKMV" for NORRIVIA_KMV.
	 */
	public String value() {
		return value;
	}

	/**
	 * Maps a wire string back to its constant by an exact, case-sensitive comparison, so
	 * "elsterkmv" does not match NORRIVIA_KMV.
	 */
	public static VerfahrenSType fromValue(String v) {
		// Checks each constant in declaration order. values() returns a new array copy on each
		// call.
		for (VerfahrenSType c: VerfahrenSType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		// Reached for any string that matches no value. A null argument also ends here, because
		// c.value.equals(null) is false, and the exception message is then null.
		throw new IllegalArgumentException(v);
	}

}
