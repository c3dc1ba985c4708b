/*
 * Keeps images in one static Hashtable keyed by name and shared by every caller. put and remove
 * return false only for null arguments, since Hashtable rejects null keys and values. clear
 * removes every key while enumerating them.
 */
package app.resources;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.NoSuchElementException;

import javax.microedition.lcdui.Image;

public class ImageCache {
    public static Hashtable cache = new Hashtable();

    public static Hashtable getCache() {
        return cache;
    }

    public static boolean put(String name, Image img) {
        if (img == null || name == null) {
            return false;
        }
        cache.put(name, img);
        return true;
    }

    public static boolean remove(String name) {
        if (name == null) {
            return false;
        }
        cache.remove(name);
        return true;
    }

    public static boolean clear() {
        Enumeration enumer = cache.keys();
        if (enumer == null) {
            return false;
        }
        while (enumer.hasMoreElements()) {
            try {
                // Hashtable's key Enumeration is not fail-fast, so removing during the walk does
                // not throw ConcurrentModificationException; a NoSuchElementException is logged
                // and the loop goes on.
                cache.remove(enumer.nextElement());
            } catch (NoSuchElementException ne) {
                System.out.println("resHash Access Error!!");
            }
        }
        return true;
    }
}
