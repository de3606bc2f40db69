/*
 * Wraps the native ERiC library through JNA: the constructor loads it with UTF-8 string conversion
 * and starts it, and close() ends it. getToken opens a certificate and returns a Token, which is
 * then handed to a VorgangBuilder from bearbeiteVorgang or to decode. Buffers that the native side
 * allocates are copied into Java strings or arrays and then released with ericapi_free, so callers
 * never hold native memory. Token and VorgangBuilder are inner classes that call through the api
 * of the Eric that created them.
 */
package de.norrivia.c19mitteilung.eric;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;

import de.norrivia.c19mitteilung.eric.schemas.EricBearbeiteVorgang;
import de.norrivia.c19mitteilung.model.NorriviaXml;

import java.io.StringReader;
import java.nio.file.Path;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.JAXBIntrospector;

/**
 * Zugriff auf die native ERiC-Bibliothek (ericapi) über JNA. Gebunden sind nur die Funktionen, die
 * die eigenen Methoden dieser Klasse brauchen. Die Bibliothek wird auf jna.library.path gesucht.
 */
public class Eric implements AutoCloseable {

    /** Die gebundenen Funktionen der nativen Bibliothek. */
    private interface EricApi extends Library {
        int ericapi_start(String logDir);

        int ericapi_end();

        int ericapi_set_property(String name, String value);

        int ericapi_token_open(String path, IntByReference handle, IntByReference needsPin);

        int ericapi_token_close(int handle);

        int ericapi_process(String xml, String datenart, int token, String pin,
                PointerByReference returnBuffer, PointerByReference serverAnswer);

        int ericapi_decode(int token, String pin, byte[] input, int length,
                PointerByReference output, IntByReference outputLength);

        int ericapi_check_iban(String iban);

        int ericapi_check_bic(String bic);

        void ericapi_free(Pointer pointer);
    }

    /**
     * Loaded once per instance; every call of the inner classes goes through this same binding.
     */
    private final EricApi api;

    /**
     * Startet ERiC ohne Protokolldatei.
     */
    public Eric() {
        this(null);
    }

    /**
     * Startet ERiC; mit einem Verzeichnis schreibt ERiC dort seine Protokolldatei.
     *
     * @param logDir Verzeichnis für die Protokolldatei oder null
     */
    public Eric(Path logDir) {
        // JNA maps the name "ericapi" to the platform's library file name, and the encoding option
        // converts each Java String argument to a UTF-8 C string.
        this.api = Native.load("ericapi", EricApi.class, Map.of(Library.OPTION_STRING_ENCODING, "UTF-8"));
        // A null Path is passed on as a null string.
        this.api.ericapi_start(logDir != null ? logDir.toString() : null);
    }

    public void setProperty(String name, String value) {
        api.ericapi_set_property(name, value);
    }

    /**
     * Öffnet das Zertifikat (PKCS#12-Datei) eines Tokens.
     */
    public Token getToken(Path zertifikat) throws TokenException {
        IntByReference handle = new IntByReference();
        IntByReference needsPin = new IntByReference();
        // handle and needsPin are out-parameters that the native call fills in.
        int rc = api.ericapi_token_open(zertifikat.toString(), handle, needsPin);
        if (rc != 0) {
            // The native return code is appended to the message so the caller can see why opening
            // failed.
            throw new TokenException("Das Zertifikat " + zertifikat + " kann nicht geöffnet werden: " + rc);
        }
        // Any nonzero needsPin value counts as true.
        return new Token(handle.getValue(), needsPin.getValue() != 0);
    }

    /**
     * Bereitet die Verarbeitung eines Vorgangs vor; send() überträgt ihn.
     */
    public VorgangBuilder bearbeiteVorgang(String xml, String datenart) {
        return new VorgangBuilder(xml, datenart);
    }

    /**
     * Entschlüsselt ein abgeholtes Datenpaket mit dem Token.
     */
    public DecodeResult decode(Token token, String pin, byte[] input) {
        PointerByReference output = new PointerByReference();
        IntByReference length = new IntByReference();
        // The whole input array is passed, so its length is input.length.
        int rc = api.ericapi_decode(token.handle, pin, input, input.length, output, length);
        byte[] result = new byte[0];
        // Bytes are copied only if the native side set an output pointer; otherwise the result
        // holds an empty array next to rc. With a length of 5, exactly 5 bytes are copied before
        // the buffer is freed.
        if (output.getValue() != null) {
            result = output.getValue().getByteArray(0, length.getValue());
            // Freed after copying, because getByteArray has already produced a Java array that no
            // longer refers to the native memory.
            api.ericapi_free(output.getValue());
        }
        return new DecodeResult(rc, result);
    }

    public boolean pruefeIBAN(String iban) {
        // Only return code 0 counts as valid; every other code yields false.
        return api.ericapi_check_iban(iban) == 0;
    }

    public boolean pruefeBIC(String bic) {
        return api.ericapi_check_bic(bic) == 0;
    }

    @Override
    public void close() {
        api.ericapi_end();
    }

    /** Ein geöffnetes Zertifikat; close() gibt es wieder frei. */
    public class Token implements AutoCloseable {
        private final int handle;
        private final boolean needsPin;

        private Token(int handle, boolean needsPin) {
            this.handle = handle;
            this.needsPin = needsPin;
        }

        public boolean needsSignaturePin() {
            return needsPin;
        }

        public boolean needsEncryptionPin() {
            return needsPin;
        }

        @Override
        public void close() {
            // Passes the handle obtained in getToken back to the native side.
            api.ericapi_token_close(handle);
        }
    }

    public static class TokenException extends Exception {
        public TokenException(String message) {
            super(message);
        }
    }

    public class VorgangBuilder {
        private final String xml;
        private final String datenart;
        /**
         * token and pin stay null unless useToken or withPin was called; send handles both cases.
         */
        private Token token;
        private String pin;

        private VorgangBuilder(String xml, String datenart) {
            this.xml = xml;
            this.datenart = datenart;
        }

        public VorgangBuilder useToken(Token token) {
            this.token = token;
            return this;
        }

        public VorgangBuilder withPin(String pin) {
            this.pin = pin;
            return this;
        }

        public VorgangResult send() {
            PointerByReference returnBuffer = new PointerByReference();
            PointerByReference serverAnswer = new PointerByReference();
            // Without a token, -1 is passed in place of a handle.
            int rc = api.ericapi_process(xml, datenart, token != null ? token.handle : -1, pin, returnBuffer, serverAnswer);
            // Each take copies one buffer into a String and frees that buffer, so neither native
            // buffer outlives send.
            return new VorgangResult(rc, take(returnBuffer), take(serverAnswer));
        }

        private String take(PointerByReference buffer) {
            if (buffer.getValue() == null) {
                // When the native call set no buffer, the result holds an empty string.
                return "";
            }
            // getString reads up to the terminating NUL byte and decodes the bytes as UTF-8.
            String result = buffer.getValue().getString(0, "UTF-8");
            api.ericapi_free(buffer.getValue());
            return result;
        }
    }

    /**
     * Ergebnis eines Vorgangs: Rückgabecode, Rückgabepuffer und Antwort des Servers.
     */
    public static class VorgangResult {
        private final int rc;
        private final String returnBuffer;
        private final String serverAnswer;

        private VorgangResult(int rc, String returnBuffer, String serverAnswer) {
            this.rc = rc;
            this.returnBuffer = returnBuffer;
            this.serverAnswer = serverAnswer;
        }

        public int getRc() {
            return rc;
        }

        public EricBearbeiteVorgang getReturnBuffer() throws JAXBException {
            // Parses the stored text anew on every call; JAXBIntrospector.getValue unwraps a
            // JAXBElement if the unmarshaller returns one.
            return (EricBearbeiteVorgang) JAXBIntrospector.getValue(JAXBContext.newInstance(EricBearbeiteVorgang.class)
                    .createUnmarshaller().unmarshal(new StringReader(returnBuffer)));
        }

        public NorriviaXml getServerAnswer() throws JAXBException {
            // Parses the stored text on every call, so each call returns a new object.
            return new NorriviaXml(new StringReader(serverAnswer));
        }
    }

    public static class DecodeResult {
        private final int rc;
        private final byte[] output;

        private DecodeResult(int rc, byte[] output) {
            this.rc = rc;
            this.output = output;
        }

        public int getRc() {
            return rc;
        }

        public byte[] getOutput() {
            // Returns the stored array itself, so changes by the caller are visible to later
            // callers.
            return output;
        }
    }
}
