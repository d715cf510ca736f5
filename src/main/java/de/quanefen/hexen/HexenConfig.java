/*
 * Reads app.properties into static settings that main uses before the window starts. Only keys
 * that are present override the defaults. Values are applied only after the whole file is read, so
 * an I/O error while reading leaves every default in place.
 */
package de.quanefen.hexen;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class HexenConfig {
    public static int scale = 1;
    public static boolean showFPS = false;
    public static boolean validatePak = false;
    public static String pak = "pak";
    public static String background = "bathroom-floor-32";

    public static void load(final String path) {
        try {
            final Properties props = new Properties();
            try (FileInputStream in = new FileInputStream(path)) {
                props.load(in);
            }

            if(props.containsKey("scale")) {
                int scaleTemp = Integer.valueOf(props.getProperty("scale"));
                // Scales outside 1..8 are ignored and the previous value is kept.
                if(1 <= scaleTemp && scaleTemp <= 8) {
                    scale = scaleTemp;
                }
            }

            if(props.containsKey("showFPS")) {
                // Boolean.valueOf yields true only for "true" in any letter case; any other text
                // turns the flag off.
                showFPS = Boolean.valueOf(props.getProperty("showFPS"));
            }

            if(props.containsKey("pak")) {
                pak = props.getProperty("pak");
            }

            if(props.containsKey("background")) {
                background = props.getProperty("background");
            }

            if(props.containsKey("validatePak")) {
                validatePak = Boolean.valueOf(props.getProperty("validatePak"));
            }
        }
        catch (FileNotFoundException e) {
            // Fail gracefully without an app.properties.
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
}
