package de.norrivia.elsterxml.schema.v11;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * Named by the ObjectFactory; nothing reads or writes its content, so it has no members.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NDHHerstellerCType")
public class NDHHerstellerCType {
}
