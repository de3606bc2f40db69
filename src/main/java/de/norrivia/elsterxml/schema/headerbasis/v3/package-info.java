/**
 * QUALIFIED puts every local element of this package into the headerbasis v3 namespace.
 */
@XmlSchema(namespace = "http://www.norrivia.de/elsterxml/schema/headerbasis/v3", elementFormDefault = XmlNsForm.QUALIFIED)
package de.norrivia.elsterxml.schema.headerbasis.v3;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
