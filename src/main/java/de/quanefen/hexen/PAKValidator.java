/*
 * Checks a PAK's XML database against XSD schemas. For each of sixteen category names, validatePak
 * validates every .xml file in <pak>/db/<name> against data/schema/<name>.xsd, read relative to
 * the working directory, and sums the errors. Schema violations are printed with file, line and
 * column and are counted. A bad schema, any other parse failure or an I/O error ends the process
 * instead.
 */
package de.quanefen.hexen;

import java.io.File;
import java.io.IOException;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class PAKValidator {

    /**
     * Validates a single file and throws on its first problem instead of counting it.
     */
    public static void validateXMLSchema(File schema, File xml) throws SAXException, IOException {
        SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
        Schema schemaObj = factory.newSchema(schema);
        Validator validator = schemaObj.newValidator();
        // Do not resolve external DTDs / entities of the validated documents.
        validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        validator.validate(new StreamSource(xml));
    }

    public static int validateXMLSchema(File schema, File[] filenames) {
        // One validator is built from the schema and reused for every file in the array.
        Validator validator = null;
        try {
            SchemaFactory factory = SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
            Schema schemaObj = factory.newSchema(schema);
            validator = schemaObj.newValidator();
            // Do not resolve external DTDs / entities of the validated documents.
            validator.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");
        } catch (SAXException e) {
            e.printStackTrace();
            System.exit(-1);
        }

        int errorCount = 0;
        for(File filename : filenames) {
            // Files in the directory without an .xml suffix are skipped and not counted.
            if(filename.getName().endsWith(".xml")) {
                StreamSource xml = new StreamSource(filename);
                try {
                    validator.validate(xml);
                }
                catch (SAXParseException e) {
                    // xxxxx.xml:20:16: cvc-complex-type.4: Attribute 'gold' must appear on element 'shop'.
                    System.out.println(filename.getAbsolutePath() + ":" + e.getLineNumber() + ":" + e.getColumnNumber() + ":\n   " + e.getMessage() + " [" + schema.getName() + "]");
                    // Each file that fails adds one to the count and is reported with its first
                    // error.
                    errorCount++;
                }
                catch (SAXException e) {
                    e.printStackTrace();
                    System.exit(-1);
                }
                catch (IOException e) {
                    e.printStackTrace();
                    System.exit(-1);
                }
            }
        }
        return errorCount;
    }

    public static int validateDbDirectory(final String pakDirectory, final String name) {
        File schema = new File("data/schema/" + name + ".xsd");
        // For pakDirectory "pak/db" and name "item", this lists pak/db/item and checks it against
        // data/schema/item.xsd.
        File[] filenames = new File(pakDirectory + "/" + name).listFiles();

        return validateXMLSchema(schema, filenames);
    }

    public static boolean validatePak(final String pakDir) {
        final String dbDir = "/db";
        final String[] names = {
            "ability", "combat_action", "condition", "creature", "guild", "inn", "item", "mod", "modder", "quest", "scene", "shop", "temple", "trait", "travel", "workbench"
        };

        int errors = 0;
        for(String name : names) {
            errors += validateDbDirectory(pakDir + dbDir, name);
        }

        if(errors > 0) {
            System.out.println("Found " + errors + " errors.");
        }
        // True only when every category validated with zero counted errors.
        return errors == 0;
    }
}
