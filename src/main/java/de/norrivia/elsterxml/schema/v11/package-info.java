/**
 * QUALIFIED puts every local element of this package into the v11 namespace.
 */
@XmlSchema(namespace = "http://www.norrivia.de/elsterxml/schema/v11", elementFormDefault = XmlNsForm.QUALIFIED)
package de.norrivia.elsterxml.schema.v11;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
