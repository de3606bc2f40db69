/*
 * Binds DatenabholungCType, a container with up to seven optional child elements typed by other
 * classes of this package, plus a required version attribute. JAXB writes the non-null children in
 * the order given by propOrder and fills the matching fields when unmarshalling. Any combination
 * of children may be set at once, since the setters only store their argument.
 */
package de.norrivia.elsterxml.schema.v11;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DatenabholungCType", propOrder = {
        "fingerprint",
        "abholzertifikat",
        "anfrage",
        "abholung",
        "empfangsbestaetigung",
        "statusabfrage",
        "bereitstellungen"
})
public class DatenabholungCType {

    @XmlElement(name = "Fingerprint")
    protected FingerprintCType fingerprint;
    // JAXB maps a byte array to base64Binary by default, so the content appears as base64 text in
    // the XML and as raw bytes here.
    @XmlElement(name = "Abholzertifikat")
    protected byte[] abholzertifikat;
    @XmlElement(name = "Anfrage")
    protected AnfrageCType anfrage;
    @XmlElement(name = "Abholung")
    protected AbholungCType abholung;
    @XmlElement(name = "Empfangsbestaetigung")
    protected EmpfangsbestaetigungCType empfangsbestaetigung;
    @XmlElement(name = "Statusabfrage")
    protected StatusabfrageRequestCType statusabfrage;
    @XmlElement(name = "Bereitstellungen")
    protected StatusabfrageResponseCType bereitstellungen;
    // version is required only in the schema mapping; setVersion accepts null.
    @XmlAttribute(name = "version", required = true)
    protected String version;

    public FingerprintCType getFingerprint() {
        return fingerprint;
    }

    public void setFingerprint(FingerprintCType value) {
        this.fingerprint = value;
    }

    // Returns the stored array itself, so changes the caller makes to it alter this object.
    // setAbholzertifikat likewise keeps a reference to the caller's array instead of copying it.
    public byte[] getAbholzertifikat() {
        return abholzertifikat;
    }

    public void setAbholzertifikat(byte[] value) {
        this.abholzertifikat = value;
    }

    public AnfrageCType getAnfrage() {
        return anfrage;
    }

    public void setAnfrage(AnfrageCType value) {
        this.anfrage = value;
    }

    public AbholungCType getAbholung() {
        return abholung;
    }

    public void setAbholung(AbholungCType value) {
        this.abholung = value;
    }

    public EmpfangsbestaetigungCType getEmpfangsbestaetigung() {
        return empfangsbestaetigung;
    }

    public void setEmpfangsbestaetigung(EmpfangsbestaetigungCType value) {
        this.empfangsbestaetigung = value;
    }

    public StatusabfrageRequestCType getStatusabfrage() {
        return statusabfrage;
    }

    public void setStatusabfrage(StatusabfrageRequestCType value) {
        this.statusabfrage = value;
    }

    public StatusabfrageResponseCType getBereitstellungen() {
        return bereitstellungen;
    }

    public void setBereitstellungen(StatusabfrageResponseCType value) {
        this.bereitstellungen = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }
}
