/**
 * QUALIFIED puts every local element of this package into the namespace of the ERiC return buffer.
 */
@XmlSchema(namespace = "http://www.norrivia.de/c19mitteilung/eric/schemas", elementFormDefault = XmlNsForm.QUALIFIED)
package de.norrivia.c19mitteilung.eric.schemas;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
