package de.norrivia.elsterxml.schema.v11;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Named by the ObjectFactory and DatenabholungCType; nothing reads or writes its content, so it
 * has no members.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FingerprintCType")
public class FingerprintCType {
}
