/*
 * Models the transport header that precedes the DatenTeil in a Norrivia document, in the fixed
 * propOrder sequence from Verfahren to Zusatz, with version as a required attribute. The same
 * class serves both directions: a request is built with the setters and written by JAXB, and an
 * answer is read back into it. FIELD access binds the fields directly, so the getters and setters
 * add no checks.
 */
package de.norrivia.elsterxml.schema.v11;

import de.norrivia.elsterxml.schema.headerbasis.v3.VerfahrenSType;
import de.norrivia.elsterxml.schema.headerbasis.v3.VorgangSType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Transport header of a Norrivia document. TransferTicket and RC are filled in by the server's
 * answer; a null field produces no element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TransferHeaderCType", propOrder = {
        "verfahren",
        "datenArt",
        "vorgang",
        "transferTicket",
        "testmerker",
        "empfaenger",
        "herstellerID",
        "datenLieferant",
        "datei",
        "rc",
        "versionClient",
        "zusatz"
})
public class TransferHeaderCType {

    @XmlElement(name = "Verfahren", required = true)
    protected VerfahrenSType verfahren;
    // DatenArt is free text rather than an enum, so any value is written exactly as given.
    @XmlElement(name = "DatenArt", required = true)
    protected String datenArt;
    // VorgangSType declares only SEND_AUTH, so every header written with a Vorgang carries the
    // text send-Auth.
    @XmlElement(name = "Vorgang", required = true)
    protected VorgangSType vorgang;
    @XmlElement(name = "TransferTicket")
    protected String transferTicket;
    // Testmerker is an optional plain String, so leaving it null omits the element.
    @XmlElement(name = "Testmerker")
    protected String testmerker;
    // This recipient is an EmpfaengerCType, with a String id attribute and a Ziel element, unlike
    // the NDHEmpfaengerCType used in each block header.
    @XmlElement(name = "Empfaenger")
    protected EmpfaengerCType empfaenger;
    @XmlElement(name = "HerstellerID", required = true)
    protected String herstellerID;
    @XmlElement(name = "DatenLieferant")
    protected String datenLieferant;
    // Datei holds the encryption and compression settings. Each of its two enums declares a single
    // constant, CMS_ENCRYPTED_DATA and GZIP.
    @XmlElement(name = "Datei")
    protected Datei datei;
    // This is the same RCCType the NutzdatenHeader uses, so a Rueckgabe code can be read the same
    // way at the transfer level and for each block.
    @XmlElement(name = "RC")
    protected RCCType rc;
    @XmlElement(name = "VersionClient")
    protected String versionClient;
    // Zusatz wraps a list of Info strings, which ZusatzCType creates on first access through
    // getInfo.
    @XmlElement(name = "Zusatz")
    protected ZusatzCType zusatz;
    @XmlAttribute(name = "version", required = true)
    protected String version;

    public VerfahrenSType getVerfahren() {
        return verfahren;
    }

    public void setVerfahren(VerfahrenSType value) {
        this.verfahren = value;
    }

    public String getDatenArt() {
        return datenArt;
    }

    public void setDatenArt(String value) {
        this.datenArt = value;
    }

    public VorgangSType getVorgang() {
        return vorgang;
    }

    public void setVorgang(VorgangSType value) {
        this.vorgang = value;
    }

    public String getTransferTicket() {
        return transferTicket;
    }

    public void setTransferTicket(String value) {
        this.transferTicket = value;
    }

    public String getTestmerker() {
        return testmerker;
    }

    public void setTestmerker(String value) {
        this.testmerker = value;
    }

    public EmpfaengerCType getEmpfaenger() {
        return empfaenger;
    }

    public void setEmpfaenger(EmpfaengerCType value) {
        this.empfaenger = value;
    }

    public String getHerstellerID() {
        return herstellerID;
    }

    public void setHerstellerID(String value) {
        this.herstellerID = value;
    }

    public String getDatenLieferant() {
        return datenLieferant;
    }

    public void setDatenLieferant(String value) {
        this.datenLieferant = value;
    }

    public Datei getDatei() {
        return datei;
    }

    public void setDatei(Datei value) {
        this.datei = value;
    }

    // This accessor pair is named RC after the element name, not after the field rc.
    public RCCType getRC() {
        return rc;
    }

    public void setRC(RCCType value) {
        this.rc = value;
    }

    public String getVersionClient() {
        return versionClient;
    }

    public void setVersionClient(String value) {
        this.versionClient = value;
    }

    public ZusatzCType getZusatz() {
        return zusatz;
    }

    public void setZusatz(ZusatzCType value) {
        this.zusatz = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }
}
