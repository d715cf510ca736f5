/*
 * Writes a crash report for a throwable to a new file in the working directory, named "err" plus a
 * second-resolution timestamp and ".log". The report holds the readable timestamp, the party's
 * location and the stack trace, separated by blank lines. The location is read from the RPG
 * singleton and written as "Location (level,x,y)".
 */
package de.quanefen.hexen;

import de.quanefen.hexen.map.Location;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ExceptionLogger {
    public static void log(Throwable e) {
        final Date date = new Date(System.currentTimeMillis());
        final String fileStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(date);
        final String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);

        try {
            File file = new File("err" + fileStamp + ".log");
            PrintWriter writer = new PrintWriter(file);
            writer.write(timeStamp);
            writer.write(System.lineSeparator());
            writer.write(System.lineSeparator());
            // The location comes from game state that may not exist yet, for example during
            // startup. Any RuntimeException there is replaced by "Location unknown", so the stack
            // trace is still written.
            try {
                printLocation(writer);
            } catch (RuntimeException locationError) {
                writer.write("Location unknown");
            }
            writer.write(System.lineSeparator());
            writer.write(System.lineSeparator());
            e.printStackTrace(writer);
            writer.close();
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        }
    }

    private static void printLocation(PrintWriter writer) {
        final RPG rpg = RPG.getInstance();
        final Location location = rpg.party.getLocation();
        writer.write("Location (");
        writer.write(String.valueOf(rpg.party.getLocation().level));
        writer.write(",");
        writer.write(String.valueOf(location.x));
        writer.write(",");
        writer.write(String.valueOf(location.y));
        writer.write(")");
    }
}
