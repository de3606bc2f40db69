/*
 * Stores the application settings in a YAML file that Jackson reads and writes through the private
 * fields, because the annotation hides getters and setters from it. load builds an instance with
 * the no-argument constructor and then overwrites the fields found in the file, so keys missing
 * from the file keep the constructor's defaults; save writes every field back. The accessors
 * convert paths between String and Path, and all String settings come back as Optional.
 */
package de.norrivia.c19mitteilung.config;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Optional;

/**
 * Einstellungen der C19-Mitteilung, gespeichert als YAML (config.yaml). Pfade stehen als einfache
 * Zeichenketten darin, so bleibt die Datei lesbar und von Hand änderbar.
 */
@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, getterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class Configuration {
    /**
     * A static constant, so Jackson neither writes nor reads it; getVersionClient exposes it.
     */
    public static final String VERSION_CLIENT = "1.0.0";

    private String cases;
    private String clientCertificate;
    private String datenlieferant;
    /**
     * All proxy settings are strings, the port included, so the file can hold any text there and
     * no range check happens on load.
     */
    private String proxyHost;
    private String proxyPort;
    private String proxyUsername;
    private String proxyPassword;
    private String proxyAuth;
    private String transferTestUrl;
    private String transferTestClientcert;
    private String testTransferVerschluesselungszertifikat;
    private String testmerkerVersand;
    private String testmerkerAbholung;
    private String zusatzInfo;
    /**
     * A missing key leaves this false, the Java default, because no constructor sets it.
     */
    private boolean lizenzAkzeptiert;

    /**
     * Standardwerte: die C19-Mitteilungen liegen im Ordner cases neben der Standardkonfiguration.
     */
    public Configuration() {
        // Example: with user.home set to /home/a, the cases folder becomes
        // /home/a/.c19mitteilung/cases and no client certificate is set. Jackson also runs this
        // constructor on load, so user.home is read then too.
        this(defaultConfiguration().getParent().resolve("cases"), null);
    }

    public Configuration(Path cases, Path clientCertificate) {
        // cases must not be null, because toString would then throw a NullPointerException.
        this.cases = cases.toString();
        // Uses the setter, which maps a null Path to a null field instead of throwing.
        setClientCertificate(clientCertificate);
    }

    /**
     * ~/.c19mitteilung/config.yaml, taken from the user.home property.
     */
    public static Path defaultConfiguration() {
        // The path depends only on the user.home property, so InstanceLock and the default
        // constructor resolve the same folder within one run.
        return Paths.get(System.getProperty("user.home"), ".c19mitteilung", "config.yaml");
    }

    /**
     * A missing file gives an empty Optional; a file that can't be read or parsed throws.
     */
    public static Optional<Configuration> load(Path source) throws IOException {
        if (!Files.exists(source)) {
            return Optional.empty();
        }
        ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
        // Unknown keys in the file are ignored instead of failing the whole load.
        mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        // readValue throws on malformed YAML or on a value of the wrong type, for example abc for
        // lizenzAkzeptiert.
        return Optional.of(mapper.readValue(source.toFile(), Configuration.class));
    }

    public void save(Path destination) throws IOException {
        // Overwrites the destination. The parent folder must already exist, because this call does
        // not create it, and null fields are written too under Jackson's default inclusion.
        new ObjectMapper(new YAMLFactory()).writeValue(destination.toFile(), this);
    }

    public Path getCases() {
        return Paths.get(cases);
    }

    public Optional<Path> getClientCertificate() {
        // An empty Optional means no certificate was configured.
        return Optional.ofNullable(clientCertificate).map(Paths::get);
    }

    public void setClientCertificate(Path clientCertificate) {
        this.clientCertificate = clientCertificate != null ? clientCertificate.toString() : null;
    }

    public Optional<String> getDatenlieferant() {
        return Optional.ofNullable(datenlieferant);
    }

    public void setDatenlieferant(String datenlieferant) {
        this.datenlieferant = datenlieferant;
    }

    public Optional<String> getProxyHost() {
        return Optional.ofNullable(proxyHost);
    }

    public void setProxyHost(String proxyHost) {
        this.proxyHost = proxyHost;
    }

    public Optional<String> getProxyPort() {
        return Optional.ofNullable(proxyPort);
    }

    public void setProxyPort(String proxyPort) {
        this.proxyPort = proxyPort;
    }

    public Optional<String> getProxyUsername() {
        return Optional.ofNullable(proxyUsername);
    }

    public void setProxyUsername(String proxyUsername) {
        this.proxyUsername = proxyUsername;
    }

    public Optional<String> getProxyPassword() {
        return Optional.ofNullable(proxyPassword);
    }

    public void setProxyPassword(String proxyPassword) {
        this.proxyPassword = proxyPassword;
    }

    public Optional<String> getProxyAuth() {
        return Optional.ofNullable(proxyAuth);
    }

    public void setProxyAuth(String proxyAuth) {
        this.proxyAuth = proxyAuth;
    }

    public Optional<String> getTransferTestUrl() {
        return Optional.ofNullable(transferTestUrl);
    }

    public void setTransferTestUrl(String transferTestUrl) {
        this.transferTestUrl = transferTestUrl;
    }

    public Optional<String> getTransferTestClientcert() {
        return Optional.ofNullable(transferTestClientcert);
    }

    public void setTransferTestClientcert(String transferTestClientcert) {
        this.transferTestClientcert = transferTestClientcert;
    }

    public Optional<String> getTestTransferVerschluesselungszertifikat() {
        return Optional.ofNullable(testTransferVerschluesselungszertifikat);
    }

    public void setTestTransferVerschluesselungszertifikat(String testTransferVerschluesselungszertifikat) {
        this.testTransferVerschluesselungszertifikat = testTransferVerschluesselungszertifikat;
    }

    public Optional<String> getTestmerkerVersand() {
        return Optional.ofNullable(testmerkerVersand);
    }

    public void setTestmerkerVersand(String testmerkerVersand) {
        this.testmerkerVersand = testmerkerVersand;
    }

    public Optional<String> getTestmerkerAbholung() {
        return Optional.ofNullable(testmerkerAbholung);
    }

    public void setTestmerkerAbholung(String testmerkerAbholung) {
        this.testmerkerAbholung = testmerkerAbholung;
    }

    public Optional<String> getZusatzInfo() {
        return Optional.ofNullable(zusatzInfo);
    }

    public void setZusatzInfo(String zusatzInfo) {
        this.zusatzInfo = zusatzInfo;
    }

    /**
     * Reports the compiled-in constant, not a value from the file.
     */
    public String getVersionClient() {
        return VERSION_CLIENT;
    }

    public boolean istLizenzAkzeptiert() {
        return lizenzAkzeptiert;
    }

    /**
     * The field, and so the YAML key, is lizenzAkzeptiert, whatever this setter is called.
     */
    public void setLinzenzAkzeptiert(boolean lizenzAkzeptiert) {
        this.lizenzAkzeptiert = lizenzAkzeptiert;
    }
}
