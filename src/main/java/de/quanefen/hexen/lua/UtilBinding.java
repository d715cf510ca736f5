/*
 * Gives Lua scripts an md5 function that hashes a string and returns the digest as lowercase hex,
 * using hashMD5 and toHex.
 */
package de.quanefen.hexen.lua;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.luaj.vm2.LuaTable;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.lib.OneArgFunction;

public class UtilBinding {

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        final String alphabet = "0123456789abcdef";
        for (byte b : bytes) {
            // Each byte becomes two hex digits, high nibble first; masking with 0x0f drops the
            // sign-extended bits, so byte -1 gives hi 15 and lo 15, written as ff.
            int hi = ((b >> 4) & 0x0f);
            int lo = (b & 0x0f);
            sb.append(alphabet.charAt(hi)).append(alphabet.charAt(lo));
        }
        return sb.toString();
    }

    static public String hashMD5(String data) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so non-ASCII input may hash differently
            // on other systems.
            md.update(data.getBytes());
            return toHex(md.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }

    }

    static public void setup(LuaTable env) {
        env.set("md5", new HashMD5());
    }

    static public class HashMD5 extends OneArgFunction {
        @Override
        public LuaValue call(LuaValue data) {
            return LuaValue.valueOf(hashMD5(data.tojstring()));
        }
    }

}
